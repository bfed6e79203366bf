package com.prilerex.hivecore

import android.util.Base64
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Crypto
 * 암호화 처리 관련 기능 모음
 */
object Crypto {

    /**
     * Block Type
     */
    enum class BlockType(val value: String) {
        CBC("CBC")
    }

    /**
     * Padding Type
     */
    enum class PaddingType(val value: String) {
        PKCS7Padding("PKCS7Padding"),
        PKCS5Padding("PKCS5Padding"),
        NoPadding("NoPadding")
    }

    /**
     * Hash Type
     */
    enum class HashType(val value: String) {
        MD5("MD5"),
        SHA1("SHA-1"),
        SHA256("SHA-256"),
        SHA384("SHA-384"),
        SHA512("SHA-512")
    }

    /**
     * Crypto Type
     */
    enum class CryptoType {
        AES128,
        AES256
    }

    /**
     * 알고리즘 파라미터 생성
     *
     * @param blockType [BlockType] 블럭타입
     * @return 알고리즘 데이터
     */
    private fun createAlgorithmParameter(blockType: BlockType = BlockType.CBC): AlgorithmParameterSpec {
        val data = ByteArray(16)
        SecureRandom().nextBytes(data)

        // XOR (각 바이트를 자기 자신과 XOR 하므로 결과는 0)
        for (index in data.indices) {
            data[index] = (data[index].toInt() xor data[index].toInt()).toByte()
        }
        return when (blockType) {
            else -> IvParameterSpec(data)
        }
    }

    /**
     * Crypt
     * 암호화 및 복호화 처리
     *
     * @param cryptMode [Int] 암호 타입
     * (decrypt : [Cipher.DECRYPT_MODE], encrypt : [Cipher.ENCRYPT_MODE])
     * @param type [CryptoType] 암호화 타입
     * @param keyData [ByteArray] 키 정보
     * @param data [ByteArray] 데이터 정보
     * @param blockType [BlockType] 블럭 타입
     * @param paddingType [PaddingType] 패딩 타입
     * @return 암호화 또는 복호화된 데이터
     */
    private fun crypt(
        cryptMode: Int,
        type: CryptoType?,
        keyData: ByteArray?,
        data: ByteArray?,
        blockType: BlockType = BlockType.CBC,
        paddingType: PaddingType = PaddingType.PKCS7Padding
    ): ByteArray? {
        // Parameter validation
        type ?: run {
            Logger.coreLog("Crypt failed. keyData=$keyData, data=$data, $type/$blockType/$paddingType",
                Logger.LogType.Error)
            return null
        }
        keyData ?: run {
            Logger.coreLog("Crypt failed. keyData=$keyData, data=$data, $type/$blockType/$paddingType",
                Logger.LogType.Error)
            return null
        }
        data ?: run {
            Logger.coreLog("Crypt failed. keyData=$keyData, data=$data, $type/$blockType/$paddingType",
                Logger.LogType.Error)
            return null
        }

        // cipher
        val cipher = when (type) {
            CryptoType.AES128 -> {
                if (keyData.isEmpty() || keyData.size != 16) {
                    Logger.coreLog("Crypt AES128 failed. key data is invaild", Logger.LogType.Error)
                    return null
                }
                Cipher.getInstance("AES/${blockType.value}/${paddingType.value}")
            }
            CryptoType.AES256 -> {
                if (keyData.isEmpty() || keyData.size != 32) {
                    Logger.coreLog("Crypt AES256 failed. key data is invaild", Logger.LogType.Error)
                    return null
                }
                Cipher.getInstance("AES/${blockType.value}/${paddingType.value}")
            }
        }

        // encrypt / decrypt
        return try {
            cipher.init(
                cryptMode,
                SecretKeySpec(keyData, "AES"),
                createAlgorithmParameter()
            )
            cipher.doFinal(data)
        } catch (exception: Exception) {
            if (Logger.coreLogEnable) {
                exception.printStackTrace()
            }
            null
        }
    }

    /**
     * AES 복호화
     *
     * @param type [CryptoType] 암호화 타입
     * @param keyData [ByteArray] 키 정보
     * @param data [ByteArray] 데이터 정보
     * @param blockType [BlockType] 블럭 타입
     * @param paddingType [PaddingType] 패딩 타입
     * @return 복호화된 데이터
     */
    fun decrypt(
        type: CryptoType?,
        keyData: ByteArray?,
        data: ByteArray?,
        blockType: BlockType = BlockType.CBC,
        paddingType: PaddingType = PaddingType.PKCS7Padding
    ): ByteArray? {
        return crypt(
            Cipher.DECRYPT_MODE,
            type,
            keyData,
            data,
            blockType,
            paddingType
        )
    }

    /**
     * AES 암호화
     *
     * @param type [CryptoType] 암호화 타입
     * @param keyData [ByteArray] 키 정보
     * @param data [ByteArray] 데이터 정보
     * @param blockType [BlockType] 블럭 타입
     * @param paddingType [PaddingType] 패딩 타입
     * @return 암호화된 데이터
     */
    fun encrypt(
        type: CryptoType?,
        keyData: ByteArray?,
        data: ByteArray?,
        blockType: BlockType = BlockType.CBC,
        paddingType: PaddingType = PaddingType.PKCS7Padding
    ): ByteArray? {
        return crypt(
            Cipher.ENCRYPT_MODE,
            type,
            keyData,
            data,
            blockType,
            paddingType
        )
    }

    /**
     * Hash 생성
     *
     * @param hashType [HashType] 해시 타입
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun createHash(hashType: HashType, data: ByteArray?): ByteArray? {
        return createHash(hashType.value, data)
    }

    /**
     * Hash 생성
     *
     * @param hashType [String] 해시 타입
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun createHash(hashType: String, data: ByteArray?): ByteArray? {
        data ?: run { return null }
        return try {
            val digest = MessageDigest.getInstance(hashType)
            digest.update(data)
            digest.digest()
        } catch (exception: NoSuchAlgorithmException) {
            if (Logger.coreLogEnable) {
                exception.printStackTrace()
            }
            null
        } catch (exception: Exception) {
            if (Logger.coreLogEnable) {
                exception.printStackTrace()
            }
            null
        }
    }

    /**
     * RSA 암호화
     *
     * @param data [String] 암호화 할 대상 데이터
     * @param key [String] 키 생성을 위한 공개키 데이터
     * @return 암호화 된 데이터
     */
    fun encryptRSA(data: String, key: String): String {
        val rsaPublicKey = key.toRsaPublicKey()

        val rsaCipher = Cipher.getInstance("RSA/None/PKCS1Padding")
        rsaCipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)
        val encryptedData = rsaCipher.doFinal(data.toByteArray())
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP)
    }

    /**
     * 키값 추출
     *
     * @param key [String] 대상 공개키 문자열
     * @return [String] 추출된 문자열
     */
    fun getOnlyKey(key: String): String {
        return key.replace("-----BEGIN PUBLIC KEY-----".toRegex(), "")
            .replace("-----END PUBLIC KEY-----".toRegex(), "")
            .replace("\n", "")
            .trim()
    }

    /**
     * String 확장 함수
     *
     * String 형태의 키값을 PublicKey 형태로 변경
     */
    fun String.toRsaPublicKey(): PublicKey {
        val publicKeyContent = getOnlyKey(this)
        val publicKeyBytes = Base64.decode(publicKeyContent, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * GZip
     *
     * @param content [String] 압축을 수행할 데이터
     * @return [ByteArray] 압축된 데이터
     */
    fun gzip(content : String): ByteArray {
        val bos = ByteArrayOutputStream()
        GZIPOutputStream(bos).bufferedWriter().use { it.write(content) }
        return bos.toByteArray()

    }

    /**
     * UnGZip
     *
     * @param content [ByteArray] 압축 해제를 수행할 데이터
     * @return [String] 압축 해제된 데이터
     */
    fun ungzip(content : ByteArray): String {
        return GZIPInputStream(content.inputStream())
            .bufferedReader()
            .use { it.readText() }
    }

    /**
     * MD5 생성
     *
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun md5(data: ByteArray?): ByteArray? {
        return createHash(HashType.MD5, data)
    }

    /**
     * SHA-1 생성
     *
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun sha1(data: ByteArray?): ByteArray? {
        return createHash(HashType.SHA1, data)
    }

    /**
     * SHA-256 생성
     *
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun sha256(data: ByteArray?): ByteArray? {
        return createHash(HashType.SHA256, data)
    }

    /**
     * SHA-384 생성
     *
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun sha384(data: ByteArray?): ByteArray? {
        return createHash(HashType.SHA384, data)
    }

    /**
     * SHA-512 생성
     *
     * @param data [ByteArray] 해시 처리할 데이터
     * @return [ByteArray] 해시 처리된 데이터
     */
    fun sha512(data: ByteArray?): ByteArray? {
        return createHash(HashType.SHA512, data)
    }
}
