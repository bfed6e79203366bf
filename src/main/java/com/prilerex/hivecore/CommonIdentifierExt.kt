package com.prilerex.hivecore

import org.json.JSONObject

// Kotlin forms of the JSON helpers in CommonIdentifierKt: as extensions, json.putCI(), and as
// calls, putCI(json), which is how the Kotlin callers use them.

fun JSONObject.put(key: HiveKeys): JSONObject = CommonIdentifierKt.put(this, key)

fun JSONObject.put(key: HiveKeys, value: Any?): JSONObject = CommonIdentifierKt.put(this, key, value)

fun JSONObject.putCI(): JSONObject = CommonIdentifierKt.putCI(this)

fun JSONObject.putCheck(name: String, value: Any?): JSONObject = CommonIdentifierKt.putCheck(this, name, value)

@JvmName("putOf")
fun put(json: JSONObject, key: HiveKeys, value: Any?): JSONObject = CommonIdentifierKt.put(json, key, value)

@JvmName("putCIOf")
fun putCI(json: JSONObject): JSONObject = CommonIdentifierKt.putCI(json)

@JvmName("putCheckOf")
fun putCheck(json: JSONObject, name: String, value: Any?): JSONObject = CommonIdentifierKt.putCheck(json, name, value)
