package com.galvivo.base

import org.json.JSONObject

/**
 * A data object of the SDK: its public properties give its JSON form.
 */
open class DataModel {
    fun toJSON(): JSONObject = Android.fieldToJSON(this)
}
