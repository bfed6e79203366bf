/*
 * Builds encrypted, signed login requests and decodes their encrypted replies. LoginCenter seeds a
 * JSON body with app, device, language, country and timezone keys. In toCoreRequest it calls
 * putCI, serializes the body, adds Timestamp and Hash headers and AES-encrypts the body before
 * passing the request to the parent class. LoginCenterResponse reverses these steps: it derives
 * the key from the reply's Timestamp header, decrypts the Base64 content, checks it against the
 * Hash header, then reads errno, error and any block details.
 */
package com.prilerex.hiveprotocol.logincenter

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse

open class LoginCenter : ProtocolRequest()
{
    init
    {
        jsonBody.put(HiveKeys.KEY_appid)
        jsonBody.put(HiveKeys.KEY_did)
        jsonBody.put(HiveKeys.KEY_game_language)
        jsonBody.put(HiveKeys.KEY_hive_country)
        jsonBody.put(HiveKeys.KEY_timezone)
    }

    /**
     * The Hash header is the SHA-1 of the plaintext body, taken before encryption, so the reply
     * side can verify the content after decrypting it. If hashing yields null, no Hash header is
     * set.
     */
    override fun toCoreRequest() : Request
    {
        jsonBody.putCI()

        coreRequest.body = jsonBody.toString().toByteArray()

        // Seconds since the epoch; this one string is used both as the header value and as the key
        // source.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        timestamp.also {
            coreRequest.header.put("Timestamp", it)
            Crypto.sha1(coreRequest.body)?.run {
                StringUtil.toHexString(this)?.also {
                    coreRequest.header.put("Hash", it)
                }
            }

            // AES key: first 16 hex characters of the SHA-1 of the timestamp; body is replaced only on success
            Crypto.encrypt(Crypto.CryptoType.AES128, timestamp.toByteArray()
                .run{ Crypto.sha1(this) }
                ?.run{ StringUtil.toHexString(this)?.substring(0, 16)?.toByteArray() }
                , coreRequest.body)
                ?.run{ StringUtil.toBase64Encode(this) }
                ?.also { coreRequest.body = it }
        }

        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response)
    {
    }

    open class LoginCenterResponse(coreResponse: Response) : ProtocolResponse(coreResponse)
    {
        /**
         * Stays -1 until the decrypted JSON is read, and is reset to -1 on any exception.
         */
        var errno : Int = -1
        var error : String = ""
        var block_title : String = ""
        var block_message : String = ""
        var block_html_message : String = ""
        var block_button : String = ""
        var block_action : Int = -1
        var block_customerButton : String = ""
        var block_customerLink : String = ""

        init
        {
            try
            {
                if(coreResponse.isSuccess)
                {
                    val timestamp = coreResponse.header["Timestamp"] as String?
                    val hash = coreResponse.header["Hash"] as String?
                    // AES key derived the same way as for the request, from the response timestamp
                    val aes = timestamp?.run { toByteArray() }
                        .run{ Crypto.sha1(this) }
                        ?.run{ StringUtil.toHexString(this)?.substring(0, 16)?.toByteArray() }
                    // A null at any step (no content, bad Base64, failed decryption) reaches the
                    // elvis branch and marks DecryptionFailed. A hash mismatch does the same but
                    // leaves contentString unset.
                    coreResponse.content?.run { StringUtil.toBase64Decode(this) }
                        ?.run { Crypto.decrypt(Crypto.CryptoType.AES128, aes, this) }
                        ?.also {
                            // the decrypted content must match the SHA-1 sent in the Hash header
                            it.run { Crypto.sha1(it) }
                                ?.run { StringUtil.toHexString(this) }
                                .also { result ->
                                    if( result == hash)
                                    {
                                        contentString = String(it)
                                    }
                                    else
                                    {
                                        coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.")
                                    }
                                }
                        } ?: run { coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.") }

                    // This still runs after a decryption failure. getInt throws when errno is
                    // absent, and the catch then records the exception.
                    errno = contentJSONObject.getInt("errno")
                    error = contentJSONObject.optString("error")
                    // For errno 2000, block fields keep their empty or -1 defaults when "block" is
                    // missing.
                    if( errno == 2000)
                    {
                        contentJSONObject.optJSONObject("block")?.also {
                            block_title = it.optString("title")
                            block_message = it.optString("message")
                            block_html_message = it.optString("html_message")
                            block_button = it.optString("button")
                            block_action = it.optInt("action", -1)
                            block_customerButton = it.optString("customerButton")
                            block_customerLink = it.optString("customerLink")
                        }
                    }
                }
            }
            catch (e :Exception)
            {
                com.prilerex.hivecore.Logger.protocolLog(e.toString(), com.prilerex.hivecore.Logger.LogType.Warning)
                this.errno = -1
                this.error = "[Exception] $e"
            }
        }

        /**
         * Only errno decides success, so a reply marked successful by the transport still fails
         * unless the decrypted JSON reports errno 0.
         */
        override val isSuccess: Boolean
            get() { return this.errno == 0 }
    }
}
