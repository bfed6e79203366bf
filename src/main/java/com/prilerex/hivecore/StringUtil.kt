/*
 * Converts between byte arrays, hex strings, Base64 and URL-encoded text, as extension functions
 * on ByteArray and String plus call-form wrappers that forward to them. Each conversion that can
 * fail catches the exception, prints its stack trace and returns null, so callers chain results
 * with ?. instead of handling errors.
 */
package com.prilerex.hivecore

import android.util.Base64
import java.net.URLDecoder
import java.net.URLEncoder

object StringUtil {

    fun isEmptyString(value: String?): Boolean {
        return value.isNullOrBlank()
    }

    /**
     * Bad padding or illegal characters make decode throw, which becomes null; the default flag
     * matches toBase64Encode, so one's output can feed the other.
     */
    fun ByteArray.toBase64Decode(base64Flag: Int = Base64.CRLF): ByteArray? {
        return try {
            Base64.decode(this, base64Flag)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun ByteArray.toBase64Encode(base64Flag: Int = Base64.CRLF): ByteArray? {
        return try {
            Base64.encode(this, base64Flag)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun String.toHexByteArray(): ByteArray? {
        return try {
            // An odd-length string leaves a one-character last chunk read as a single digit, so
            // "0aF" gives 0x0a, 0x0f; "ff" parses to 255, which toByte wraps to -1; any non-hex
            // character makes toInt throw and the result is null.
            chunked(2).map { it.uppercase().toInt(16).toByte() }.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun ByteArray.toHexString(): String {
        // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff" rather than
        // "ffffffff", giving exactly two lowercase digits per byte.
        return joinToString(separator = "") { String.format("%02x", (it.toInt() and 0xff)) }
    }

    // The same helpers in call form, StringUtil.toHexString(bytes), as the protocol calls them
    @JvmName("hexStringOf")
    fun toHexString(bytes: ByteArray): String = bytes.toHexString()

    @JvmName("base64EncodeOf")
    fun toBase64Encode(bytes: ByteArray, base64Flag: Int = Base64.CRLF): ByteArray? = bytes.toBase64Encode(base64Flag)

    @JvmName("base64DecodeOf")
    fun toBase64Decode(bytes: ByteArray, base64Flag: Int = Base64.CRLF): ByteArray? = bytes.toBase64Decode(base64Flag)

    fun urlDecode(value: String?): String? {
        return try {
            // A null value or a malformed % escape makes decode throw, so either case returns
            // null.
            URLDecoder.decode(value, Charsets.UTF_8.name())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Spaces become "+", as in form encoding; a null value makes encode throw and returns null.
     */
    fun urlEncode(value: String?): String? {
        return try {
            URLEncoder.encode(value, Charsets.UTF_8.name())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
