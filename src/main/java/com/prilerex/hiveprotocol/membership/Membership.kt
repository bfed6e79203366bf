/*
 * Sends a JSON body that is signed and AES-128 encrypted, and unwraps replies encrypted the same
 * way. The signature is the hex SHA-256 of the plaintext, and the key is derived from the
 * TIMESTAMP value. MembershipResponse rebuilds the key from the reply's TIMESTAMP header,
 * decrypts, and keeps the text only when its digest matches the SIGNATURE header.
 */
package com.prilerex.hiveprotocol.membership

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class Membership internal constructor() : ProtocolRequest() {
    override fun toCoreRequest(): Request {
        putCI(jsonBody)
        // The body is serialized first because the signature and encryption steps below read
        // coreRequest.body.
        coreRequest.body = jsonBody.toString().toByteArray()

        // set timestamp
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // Unix seconds as text, e.g. 12345678 ms gives "12345"; this one string feeds both the
        // header and the key below.
        coreRequest.header["TIMESTAMP"] = timestamp
        // set signature
        val SIGNATURE = Crypto.sha256(coreRequest.body)
        SIGNATURE?.let {
            StringUtil.toHexString(it)?.let { hex ->
                coreRequest.header["SIGNATURE"] = hex
            }
        }

        coreRequest.header["ISCRYPT"] = "1"

        // encrypt
        val key = Crypto.sha256(timestamp.toByteArray())?.let { StringUtil.toHexString(it) }
            ?.substring(0..15)?.toByteArray()

        // The key is the first 16 hex characters of SHA-256(timestamp), which is 16 bytes for
        // AES-128; if encryption or Base64 encoding returns null, the body stays plaintext.
        val encBytes = Crypto.encrypt(Crypto.CryptoType.AES128, key, coreRequest.body)
        encBytes?.let {
            StringUtil.toBase64Encode(it)?.let { encoded ->
                coreRequest.body = encoded
            }
        }
        return super.toCoreRequest()
    }

    open class MembershipResponse internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var resultCode = -1
        var resultMsg: String = ""
        init {
            try {
                if (coreResponse.isSuccess) {
                    val timestamp = coreResponse.header["TIMESTAMP"] as? String
                    val hashSIGNATURE = coreResponse.header["SIGNATURE"] as? String
                    val key = Crypto.sha256(timestamp?.toByteArray())?.let { StringUtil.toHexString(it) }
                        ?.substring(0..15)?.toByteArray()
                    coreResponse.content?.let {
                        val decodeBytes = StringUtil.toBase64Decode(it)?.let { bytes ->
                            Crypto.decrypt(Crypto.CryptoType.AES128, key, bytes)
                        }
                        decodeBytes?.let {
                            val resHashSIGNATURE = Crypto.sha256(it)?.let { hash -> StringUtil.toHexString(hash) }
                            // A mismatch or a failed decryption sets DecryptionFailed and leaves
                            // contentString unset.
                            if (hashSIGNATURE == resHashSIGNATURE) {
                                contentString = String(it)
                            } else {
                                coreResponse.result =
                                    Result(Result.Code.DecryptionFailed, "decrypt failed.")
                            }
                        } ?: run { coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.") }
                    }
                    // getInt throws if result_code is absent, and the catch then reports -1.
                    resultCode = contentJSONObject.getInt("result_code")
                    resultMsg = contentJSONObject.optString("result_msg")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString())
                resultCode = -1
                resultMsg = "[Exception] $e"
            }
        }

        /**
         * Zero counts as success; -1, the default and error value, does not.
         */
        override val isSuccess get() = resultCode >= 0
    }

    override fun toResponse(coreResponse: Response) {
    }
}
