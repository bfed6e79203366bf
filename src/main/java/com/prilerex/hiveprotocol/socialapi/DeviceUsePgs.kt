/*
 * Builds the device PGS social API request and parses its reply, reading use_pgs and maxretrypgs.
 * toCoreRequest lets the base class serialize the JSON body. It then adds a seconds timestamp
 * header and an MD5 hex header of the plain body, and replaces the body with Base64 AES-128
 * ciphertext keyed from the timestamp's MD5. The response reverses this: it derives the key from
 * the echoed timestamp header, decodes and decrypts the content, and compares the plaintext's MD5
 * with the auth key header before setting contentString. toResponse must run before response is
 * read.
 */
package com.prilerex.hiveprotocol.socialapi

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil.toBase64Decode
import com.prilerex.hivecore.StringUtil.toBase64Encode
import com.prilerex.hivecore.StringUtil.toHexString
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.UrlManager

class DeviceUsePgs : SocialApi() {
    init {
        // These keys are added at construction, so they are in jsonBody when super.toCoreRequest
        // serializes it.
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_retrypgs)
    }

    override fun toCoreRequest(): Request {
        coreRequest.url = UrlManager.SocialApi.deviceUsePGS

        // This must come after the url is set and before hashing, because it fills
        // coreRequest.body with the serialized JSON that the steps below digest and encrypt.
        super.toCoreRequest()

        // Whole seconds since the epoch as a decimal string; integer division truncates, so 5999
        // ms gives "5".
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        coreRequest.header!!["REQ-TIMESTAMP"] = timestamp

        // The digest is taken over the plaintext body, so it must run before the body is replaced
        // with ciphertext below.
        val bodyString = Crypto.md5(coreRequest.body!!)?.toHexString()
        if (bodyString != null) {
            coreRequest.header!!["REQ-AUTHKEY"] = bodyString
        }

        // AES key: first 16 hex chars of the MD5 of the timestamp
        val md5 = Crypto.md5(timestamp.toByteArray())?.toHexString()?.substring(0, 16)?.toByteArray()
        // The key is 16 ASCII hex characters, which gives the 16 bytes AES-128 needs; the same
        // derivation is repeated on the response side.
        val encString = Crypto.encrypt(Crypto.CryptoType.AES128, md5, coreRequest.body!!)?.toBase64Encode()
        // If encryption returns null, the body is left as the plaintext JSON.
        if (encString != null) {
            coreRequest.body = encString
        }

        return coreRequest!!
    }

    override fun toResponse(coreResponse: Response) {
        super.toResponse(coreResponse)
        response = DeviceUsePgsResponse(coreResponse)
    }

    /**
     * This is assigned only in toResponse; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response: DeviceUsePgsResponse
        private set

    class DeviceUsePgsResponse(coreResponse: Response) : SocialApiResponse(coreResponse) {
        /**
         * These defaults stay when the call fails or the content is not success.
         */
        var usePgs = false
        var maxRetryPgs = 1

        init {
            try {
                if (coreResponse.isSuccess) {
                    // The key is derived from the timestamp header returned in the response, not
                    // from the one sent.
                    val timestamp = coreResponse.header!!["REQ-TIMESTAMP"]
                    val authKey = coreResponse.header!!["REQ-AUTHKEY"]

                    val decKey = Crypto.md5(timestamp?.toByteArray())?.toHexString()?.substring(
                        0,
                        16
                    )?.toByteArray()
                    val baseDecryptString = coreResponse.content?.toBase64Decode()
                    if (baseDecryptString != null) {
                        val decryptString = Crypto.decrypt(Crypto.CryptoType.AES128, decKey, baseDecryptString)
                        if (decryptString != null) {
                            val resultAuthKey = Crypto.md5(decryptString)?.toHexString()
                            // Content is accepted only when the MD5 hex of the decrypted bytes
                            // equals the REQ-AUTHKEY header.
                            if (authKey == resultAuthKey) {
                                contentString = decryptString.toString(Charsets.UTF_8)
                            } else {
                                coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                            }
                        } else {
                            coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                        }
                    } else {
                        coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                    }
                    // getInt throws when error_code is absent, which sends control to the catch
                    // below.
                    errorCode = contentJSONObject.getInt("error_code")
                    errorMsg = contentJSONObject.optString("error_msg")

                    if (isSuccess) {
                        usePgs = contentJSONObject.optBoolean("use_pgs", false)
                        maxRetryPgs = contentJSONObject.optInt("maxretrypgs", 1)
                    }
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                errorCode = -1
                errorMsg = "[Exception] $e"
            }
        }
    }
}
