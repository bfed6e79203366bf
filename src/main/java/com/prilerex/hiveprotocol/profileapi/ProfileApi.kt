/*
 * Signs and AES-128 encrypts a JSON request body with a key derived from the current Unix time in
 * seconds, and reverses the same scheme on the reply. Both directions carry TIMESTAMP and
 * SIGNATURE headers. The key is the first 16 hex characters of the SHA-256 of the timestamp, and
 * the signature is the hex SHA-256 of the plaintext body. toCoreRequest writes the plaintext body
 * before hashing and encrypting it, since both steps read coreRequest.body.
 */
package com.prilerex.hiveprotocol.profileapi

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class ProfileApi internal constructor() : ProtocolRequest() {
    open class ProfileApiResponse internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {
        var resultCode = -1
        var resultMsg = ""

        override val isSuccess: Boolean get() {
            // Zero and positive codes count as success. The -1 default remains on transport
            // failure, and a missing result_code makes getInt throw, which the catch also maps to
            // -1.
            return resultCode >= 0
        }

        init {
            try {
                if(coreResponse.isSuccess) {
                    val timestamp = coreResponse.header["TIMESTAMP"]
                    val signature = coreResponse.header["SIGNATURE"]
                    // AES key: first 16 hex characters of the SHA-256 of the timestamp
                    val key = Crypto.sha256(timestamp?.toByteArray())?.let { StringUtil.toHexString(it) }?.substring(0,16)?.toByteArray()
                    // Falls to the DecryptionFailed branch below when there is no content, or when
                    // base64 decoding or decryption returns null.
                    coreResponse.content?.let { StringUtil.toBase64Decode(it) }?.let { encrypted_content_bytes ->
                        Crypto.decrypt(Crypto.CryptoType.AES128, key, encrypted_content_bytes)?.let { content ->
                            val content_signature = Crypto.sha256(content)?.let { StringUtil.toHexString(it) }
                            // On a mismatch the decrypted bytes are never stored in contentString.
                            if(signature == content_signature) {
                                contentString = content.toString(Charsets.UTF_8)
                            }
                            else {
                                coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                            }
                        }
                    } ?: run { coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.") }

                    resultCode = contentJSONObject.getInt("result_code")
                    resultMsg = contentJSONObject.optString("result_msg")
                }
            }
            catch(e: Exception) {
                Logger.protocolLog(e.toString())
                resultCode = -1
                resultMsg = "[Exception] $e"
            }
        }
    }

    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        coreRequest.body = jsonBody.toString().toByteArray()
        // Whole seconds since the epoch, for example 1234567 ms becomes "1234"; this one string
        // feeds both the header and the key.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        coreRequest.header["TIMESTAMP"] = timestamp
        // The signature covers the plaintext JSON, so it is taken before the body is replaced by
        // ciphertext.
        Crypto.sha256(coreRequest.body)?.let { StringUtil.toHexString(it) }?.let{
            coreRequest.header["SIGNATURE"] = it
        }
        coreRequest.header["ISCRYPT"] = "1"
        // AES key: first 16 hex characters of the SHA-256 of the timestamp
        val key = Crypto.sha256(timestamp.toByteArray())?.let { StringUtil.toHexString(it) }?.substring(0,16)?.toByteArray()

        // If encryption or base64 encoding returns null, the body stays as plaintext.
        Crypto.encrypt(Crypto.CryptoType.AES128, key, coreRequest.body)?.let{
            StringUtil.toBase64Encode(it)?.let { encoded ->
                coreRequest.body = encoded
            }
        }
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }
}
