/*
 * Builds an encrypted request and decrypts and checks its response. The request side hashes the
 * plaintext JSON body into REQ-AUTHKEY, derives an AES-128 key from the REQ-TIMESTAMP header, then
 * encrypts and Base64-encodes the body. The response side reads those two headers back from the
 * core response, derives the same key, decodes and decrypts the content, and accepts it only when
 * its MD5 hex equals REQ-AUTHKEY. A failed decode, decryption or hash check sets a
 * DecryptionFailed result on the core response.
 */
package com.prilerex.hiveprotocol.activeuser

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

/**
 * 示例：類似這樣的 request，返回的 response 如果解密失敗，應在 response 內設定 result
 */
open class ActiveUser internal constructor() : ProtocolRequest() {

    override fun toCoreRequest(): Request {
        jsonBody.putCI()

        // encrypt
        coreRequest.body = jsonBody.toString().toByteArray()
        // Seconds since the epoch as a decimal string; the response side rebuilds the key from
        // this header value, so the two must match.
        val timestamp = (System.currentTimeMillis() / 1000).toString().also { coreRequest.header["REQ-TIMESTAMP"] = it }
        // Hashes the plaintext body before it is encrypted below; the response compares this with
        // the MD5 of the decrypted bytes, so moving this after encryption would break that check.
        Crypto.md5(coreRequest.body)?.let { with(StringUtil) { it.toHexString() } }?.let { coreRequest.header["REQ-AUTHKEY"] = it }
        // MD5 yields 32 hex characters; keeping the first 16 and taking their bytes gives a
        // 16-byte key, the size AES-128 needs.
        val aesKeyHex = Crypto.md5(timestamp.toByteArray())?.let { with(StringUtil) { it.toHexString() } }?.substring(0, 16)?.toByteArray()

        // If encryption or encoding returns null, the body is left as the plaintext JSON.
        Crypto.encrypt(Crypto.CryptoType.AES128, aesKeyHex, coreRequest.body)?.let { with(StringUtil) { it.toBase64Encode() } }?.let { coreRequest.body = it }

        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {}

    /**
     * 示例：類似這樣的 response，如果解密失敗，應在傳入的 coreResponse 內設定 result
     */
    open class ActiveUserResponse internal constructor(coreResponse: Response) : ProtocolResponse(coreResponse) {

        var errno = -1    // your own properties
        var error = ""    // your own properties

        init {
            try {
                // When the core response is not a success, nothing is parsed and errno stays -1,
                // so isSuccess is false.
                if (coreResponse.isSuccess) {
                    val timestamp = coreResponse.header["REQ-TIMESTAMP"] as String?
                    val reqAuthKey = coreResponse.header["REQ-AUTHKEY"] as String?
                    val aesKeyHex = Crypto.md5(timestamp?.toByteArray())?.let { with(StringUtil) { it.toHexString() } }?.substring(0, 16)?.toByteArray()

                    // Any null along this chain, from missing content, bad Base64 or failed
                    // decryption, falls through to the run block that sets DecryptionFailed.
                    coreResponse.content?.let { with(StringUtil) { it.toBase64Decode() } }?.let { Crypto.decrypt(Crypto.CryptoType.AES128, aesKeyHex, it) }?.let { decryptedBytes ->
                        if (reqAuthKey == Crypto.md5(decryptedBytes)?.let { with(StringUtil) { it.toHexString() } }) {
                            contentString = String(decryptedBytes)
                        } else {
                            coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                        }
                    } ?: run { coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.") }

                    // A missing or non-numeric errno makes getInt throw, which lands in the catch
                    // below and resets errno to -1.
                    errno = contentJSONObject.getInt("errno")
                    error = contentJSONObject.optString("error")
                }
            } catch (e: Exception) {
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                errno = -1
                error = "[Exception] $e"
            }
        }

        /**
         * Success depends only on the parsed errno, so any value of 0 or above counts as
         * successful.
         */
        override val isSuccess: Boolean get() = errno >= 0
    }
}
