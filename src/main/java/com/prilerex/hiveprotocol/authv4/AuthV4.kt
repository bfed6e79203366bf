/*
 * Builds an encrypted, signed authentication request and decodes the matching reply. AuthV4
 * serializes its JSON body and stamps a seconds timestamp. It signs the plain body with a hex
 * SHA-256 and then swaps the body for Base64 AES-128 ciphertext whose key comes from that
 * timestamp. AuthV4Response repeats the key derivation from the reply's TIMESTAMP header, decrypts
 * the content, checks it against SIGNATURE and reads result_code. setBlacklistData then parses the
 * optional "data" block on demand.
 */
package com.prilerex.hiveprotocol.authv4

import com.prilerex.hivecore.Crypto
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Request
import com.prilerex.hivecore.Response
import com.prilerex.hivecore.Result
import com.prilerex.hivecore.StringUtil
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.ProtocolResponse
import com.galvivo.ui.Configuration
import java.util.Locale

open class AuthV4: ProtocolRequest() {
    override fun toCoreRequest(): Request {
        jsonBody.putCI()
        put(jsonBody, HiveKeys.KEY_hive_theme, Configuration.hiveTheme.lowerCaseValue)

        coreRequest.apply {
            this.body = this@AuthV4.jsonBody.toString().toByteArray(Charsets.UTF_8)

            // timestamp
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // Whole seconds since the epoch, so 1700000000123 ms becomes "1700000000"; the same
            // string feeds the key derivation below.
            this.header["TIMESTAMP"] = timestamp

            // signature
            Crypto.sha256(this.body)?.let {
                // The hash covers the plaintext JSON, before encryption, so the receiver must hash
                // after decrypting; if hashing or hex conversion yields null the header is simply
                // not set.
                StringUtil.toHexString(it)?.let { signatureStr ->
                    coreRequest.header["SIGNATURE"] = signatureStr
                }
            }

            this.header["ISCRYPT"] = "1"
            // AES key: first 16 hex chars of the SHA-256 of the timestamp
            val key = Crypto.sha256(timestamp.toByteArray(Charsets.UTF_8))?.let {
                // The 64-char hex digest is cut to 16 ASCII characters, giving the 16-byte key
                // that AES128 needs.
                StringUtil.toHexString(it)?.substring(0, 16)?.toByteArray(Charsets.UTF_8)
            }
            // The body is replaced only when both encryption and Base64 encoding return non-null.
            Crypto.encrypt(Crypto.CryptoType.AES128, key, this.body)?.let {
                StringUtil.toBase64Encode(it)?.let { content ->
                    this.body = content
                }
            }
        }

        // Runs after the body and headers are final, so the base class sees the encrypted body.
        return super.toCoreRequest()
    }

    override fun toResponse(coreResponse: Response) {
    }

    open class AuthV4Response(coreResponse: Response): ProtocolResponse(coreResponse) {
        var resultCode : Int = -1 // 0=正常 其他=異常
        var resultMsg : String = ""
        var blockTitle : String = ""
        var blockMsg: String = ""
        var blockHtmlMsg : String = ""
        var blockUrl: String = ""
        /**
         * Default 2 matches the fallback used when parsing block_category_action.
         */
        var blockAction : Int = 2
        var remainingTime = -1
        var remainingTimeMsg = ""
        var blockButton: String = ""
        var blockCustomerButton: String = ""
        var blockCustomerLink: String = ""
        /**
         * Success depends only on result_code from the decrypted JSON, not on the transport
         * result.
         */
        override val isSuccess: Boolean
            get() = resultCode == 0

        init {
            try {
                // do decrypt here
                if (coreResponse.isSuccess) {
                    // do decrypt
                    var key : ByteArray? = null
                    // The key is rebuilt from the reply's own TIMESTAMP header exactly as the
                    // request built it.
                    val timestamp = coreResponse.header["TIMESTAMP"] as String?
                    val signature = coreResponse.header["SIGNATURE"] as String?
                    key = Crypto.sha256(timestamp?.toByteArray(Charsets.UTF_8))?.let {
                        StringUtil.toHexString(it)?.substring(0, 16)?.toByteArray(Charsets.UTF_8)
                    }
                    // If content is null or Base64 decoding or decryption yields null, the chain
                    // yields null and the elvis branch records DecryptionFailed.
                    coreResponse.content?.let { string ->
                        StringUtil.toBase64Decode(string)?.let { ba ->
                            Crypto.decrypt(Crypto.CryptoType.AES128, key, ba)?.let { bytes ->
                                if (signature == Crypto.sha256(bytes)?.let { StringUtil.toHexString(it) }) {
                                    // contentString is set only when the hex SHA-256 of the
                                    // decrypted bytes equals the SIGNATURE header.
                                    contentString = String(bytes, Charsets.UTF_8)
                                } else {
                                    coreResponse.result = Result(
                                        Result.Code.DecryptionFailed,
                                        "decrypt failed." )
                                }
                            }
                        }
                    } ?: run { coreResponse.result = Result(Result.Code.DecryptionFailed, "decrypt failed.") }

                    // getInt throws when result_code is missing or not numeric; the catch below
                    // then leaves resultCode at -1.
                    this.resultCode = this.contentJSONObject.getInt("result_code")
                    this.resultMsg = this.contentJSONObject.optString("result_msg")
                }
            } catch (e: Exception) {
                // Any failure in the decrypt-and-parse path ends here with resultCode -1 and the
                // exception text in resultMsg.
                Logger.protocolLog(e.toString(), Logger.LogType.Warning)
                this.resultCode = -1
                this.resultMsg = "[Exception] $e"
            }
        }

        /**
         * Set only after a full successful parse, so later calls return true without re-reading.
         */
        private var isSetBlacklistData = false
        fun setBlacklistData(): Boolean {
            if (isSetBlacklistData) {
                return true
            }
            // isNull is true both for an absent key and for a JSON null, leaving every block field
            // at its default.
            if (this.contentJSONObject.isNull("data")) {
                isSetBlacklistData = false
                return false
            }

            try {
                val data = this.contentJSONObject.getJSONObject("data")
                this.blockTitle = data.optString("block_category_title")
                this.blockMsg = data.optString("block_msg")
                this.blockHtmlMsg = data.optString("block_html_msg")
                this.blockUrl = data.optString("block_category_url")
                this.blockAction = data.optInt("block_category_action", 2)
                this.remainingTime = data.optInt("remaining_time", -1)
                this.remainingTimeMsg = data.optString("remaining_time_msg", "")
                this.blockButton = data.optString("block_button")
                this.blockCustomerButton = data.optString("customerButton")
                this.blockCustomerLink = data.optString("customerLink")

                if (this.blockButton.isBlank()) {
                    // Falls back to the platform's localized OK label in upper case, or to "OK"
                    // when that label is blank.
                    var buttonOK = HiveCoreInitProvider.initContext.resources.getString(android.R.string.ok)
                    if (buttonOK.isBlank()) {
                        buttonOK = "OK"
                    } else {
                        buttonOK = buttonOK.uppercase(Locale.US)
                    }
                    this.blockButton = buttonOK
                }

                if (this.blockMsg.isBlank()) {
                    this.blockMsg = data.optString("block_msg")
                    this.blockMsg = this.blockMsg.replace("\n", "<br>")
                }

                isSetBlacklistData = true
                return true
            } catch (e: Exception) {
                Logger.protocolLog("invaild blacklist data: $e", Logger.LogType.Warning)
                isSetBlacklistData = false
                // A malformed "data" still returns true, but the flag stays false, so the next
                // call parses again.
                return true
            }
        }
    }
}
