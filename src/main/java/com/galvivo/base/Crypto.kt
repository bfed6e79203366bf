package com.galvivo.base

import android.util.Base64
import com.prilerex.hivecore.Crypto.CryptoType
import com.prilerex.hivecore.Crypto.HashType
import com.prilerex.hivecore.StringUtil.toHexByteArray
import com.prilerex.hivecore.StringUtil.toHexString
import com.prilerex.hivecore.Crypto as CoreCrypto

/**
 * Hashes as hex text, and AES over text keyed by such a hash: the key's hex digits are its bytes (an MD5 key gives
 * AES-128, a longer hash AES-256); the cipher text is Base64.
 */
object Crypto {
    fun createHash(hashType: HashType, data: ByteArray): String = CoreCrypto.createHash(hashType, data)?.toHexString() ?: ""

    private fun keyOf(hashType: HashType, key: String): Pair<CryptoType, ByteArray?> =
        if (hashType == HashType.MD5) CryptoType.AES128 to key.toHexByteArray()?.copyOf(16)
        else CryptoType.AES256 to key.toHexByteArray()?.copyOf(32)

    /** data encrypted, as Base64; "" when it can't be. */
    fun encryptAES(hashType: HashType, key: String, data: String): String {
        val (type, keyData) = keyOf(hashType, key)
        val encrypted = CoreCrypto.encrypt(type, keyData, data.toByteArray(Charsets.UTF_8)) ?: return ""
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /** The text encrypted by encryptAES with the same key; "" when it can't be decrypted. */
    fun decryptAES(hashType: HashType, key: String, data: String): String {
        val (type, keyData) = keyOf(hashType, key)
        val encrypted = try {
            Base64.decode(data, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            return ""
        }
        return CoreCrypto.decrypt(type, keyData, encrypted)?.toString(Charsets.UTF_8) ?: ""
    }
}
