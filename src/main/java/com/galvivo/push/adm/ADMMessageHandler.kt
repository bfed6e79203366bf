/*
 * Handles Amazon Device Messaging callbacks for incoming messages, registration and
 * unregistration. Each message's string extras are checked against the sender's MD5 checksum by
 * the inner calculator. The calculator sorts the extras by UTF-8 bytes, joins them as key:value
 * pairs and Base64-encodes the digest, and a mismatch is only logged. The extras are then tagged,
 * given a shifted notice id and passed to PushConfig, whose returned intent decides whether a
 * broadcast is sent.
 */
package com.galvivo.push.adm

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.amazon.device.messaging.ADMMessageHandlerBase
import com.prilerex.hivecore.HiveCoreInitProvider
import com.galvivo.Push
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.push.BaseRemotePush
import com.galvivo.push.PushConfig
import com.galvivo.push.PushImpl
import com.galvivo.push.PushKeys
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Comparator
import java.util.HashMap
import java.util.TreeMap

class ADMMessageHandler : ADMMessageHandlerBase(ADMMessageHandler::class.java.name) {

    //모니터링을 위한 요소
    companion object Companion {
        private const val serialVersionUID = 6169953562234080912L
        var numberOfMissedMessages = 0
            private set
        private val savedMessage: String? = null
        val TAG = "ADM"
        var inBackground = true

        // Reading the most recent missed message resets the missed message count
        val mostRecentMissedMessage: String?
            get() {
                numberOfMissedMessages = 0
                return savedMessage
            }
    }

    //MD5 검증을 위한 요소
    private val ENCODING = "UTF-8"
    private val ALGORITHM = "MD5"

    /**
     * Rebuilds the checksum from every string-valued extra except the checksum itself and the
     * collapse key, then compares it with the received adm_message_md5 value.
     */
    private fun verifyMD5Checksum(intentExtras: Bundle) {
        val keys = intentExtras.keySet()
        val data: MutableMap<String, String> = HashMap()
        // copy over all the data into a Map
        for (key in keys) {
            if (!"adm_message_md5".equals(key) && !"collapse_key".equals(key)) {
                val value: String? = intentExtras.getString(key)
                if (null != value) {
                    data.put(key, value)
                }
            }
        }
        val md5checksum: String = ADMSampleMD5ChecksumCalculator().calculateChecksum(data)
        // Flag 0 is Base64.DEFAULT, whose output ends in a line break, so both sides are trimmed
        // before comparing; a missing received value never matches and only produces this warning.
        if (intentExtras.getString("adm_message_md5")?.trim() != md5checksum.trim()) {
            Log.w(
                TAG,
                "[verifyMD5Checksum] SampleADMMessageHandler:onMessage MD5 checksum verification failure. Message received with errors"
            )
        }
    }

    inner class ADMSampleMD5ChecksumCalculator {
        private fun getMd5Bytes(src: String): ByteArray {
            val input: ByteArray
            input = try {
                src.toByteArray(Charset.forName(ENCODING))
            } catch (e1: UnsupportedEncodingException) {
                throw RuntimeException("$ENCODING not supported!", e1)
            }
            val messageDigest: MessageDigest
            messageDigest = try {
                MessageDigest.getInstance(ALGORITHM)
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("$ALGORITHM not supported!", e)
            }
            messageDigest.update(input)
            return messageDigest.digest()
        }

        private fun getSerializedMap(map: Map<String, String>): String {
            // The TreeMap orders keys by their UTF-8 bytes, so the serialized text does not depend
            // on the bundle's iteration order.
            val map_ = TreeMap<String, String>(UTF8CodeUnitStringComparator())
            map_.putAll(map)
            val builder = StringBuilder()
            var i = 1
            for (entry in map_.entries) {
                val key = entry.key
                val value = entry.value
                val keyValPair = String.format("%s:%s", key, value)
                builder.append(keyValPair)
                // With two entries, i is 1 then 2, so only the first pair gets a comma, giving
                // "a:1,b:2".
                if (i++ < map_.size) {
                    builder.append(",")
                }
            }
            return builder.toString()
        }

        fun calculateChecksum(input: Map<String, String>): String {
            return String(Base64.encode(getMd5Bytes(getSerializedMap(input)), 0), Charsets.UTF_8)
        }

        /**
         * Orders strings byte by byte on their UTF-8 encodings; the first differing byte decides,
         * and a string that is a prefix of the other sorts first.
         */
        private inner class UTF8CodeUnitStringComparator : Comparator<String>, Serializable {
            override fun compare(str1: String, str2: String): Int {
                val a: ByteArray
                val b: ByteArray
                a = try {
                    str1.toByteArray(Charset.forName(ENCODING))
                } catch (e1: UnsupportedEncodingException) {
                    throw RuntimeException("$ENCODING not supported!", e1)
                }
                b = try {
                    str2.toByteArray(Charset.forName(ENCODING))
                } catch (e1: UnsupportedEncodingException) {
                    throw RuntimeException("$ENCODING not supported!", e1)
                }
                val length = Math.min(a.size, b.size)
                for (i in 0 until length) {
                    // compare the UTF-8 code units as unsigned values
                    val cha = a[i].toInt() and 0xFF
                    val chb = b[i].toInt() and 0xFF
                    // A byte such as 0xC3 counts as 195 rather than -61, so bytes of multi-byte
                    // characters sort after ASCII bytes.
                    if (cha != chb) {
                        return cha - chb
                    }
                }
                // When one string is a prefix of the other, length decides: "ab" against "a" gives
                // 2 - 1 = 1.
                return a.size - b.size
            }
        }
    }

    override fun onMessage(intent: Intent?) {
        LoggerImpl.d(Push.TAG, "onMessage : " + intent?.extras?.toString())
        // A null intent, or one without extras, is processed as an empty bundle, so the checksum
        // check warns and the notice id falls back to its default.
        val extras = intent?.extras ?: Bundle()

        // Uses the provider's stored context when one is set; otherwise it stores this service's
        // application context there and uses the base context for this call.
        val context = if (HiveCoreInitProvider.isInitContextInitialized()) {
            HiveCoreInitProvider.getInitContext()
        } else {
            val baseContext = getBaseContext()
            HiveCoreInitProvider.setInitContext(baseContext.applicationContext)
            baseContext
        }

        verifyMD5Checksum(extras)

        // Log extra key and value for verification
        for (key in extras.keySet()) {
            LoggerImpl.i(TAG, "$key = ${extras.get(key)}")
        }

        // This flag and the rewritten noticeID travel in the bundle that is copied into the intent
        // given to PushConfig.
        extras.putBoolean("isRemotePush", true)

        var nID: Int
        nID = 1100001
        try{
            // For example, noticeID "42" becomes 1000042; the empty catch keeps the 1100001
            // default when parsing fails.
            nID = (extras.getString("noticeID") ?: "1").toInt() + 1000000
        }catch (e:Exception){}

        extras.putInt("noticeID", nID)  //key가 없다면 1000001, 숫자가 아니면 1100001

        // setReceiveData may return null, in which case nothing further happens.
        val receiveIntent : Intent? = PushConfig.setReceiveData(context, Intent().putExtras(extras))
        receiveIntent?.let {
            // An absent isRemotePushOperation extra counts as true, so only an explicit false
            // stops processing before the push type is set.
            if (!it.getBooleanExtra("isRemotePushOperation", true)) {
                return
            }
            LoggerImpl.i(TAG, "setPushType")
            PushConfig.setPushType(context,it)
            val broadcastAction = it.getStringExtra("broadcastAction")
            broadcastAction?.let { action  ->
                if(action.isNotBlank()){
                    LoggerImpl.i(TAG,"start broadcasting")
                    // The broadcast carries every extra of the returned intent and is sent only
                    // when broadcastAction is present and not blank.
                    val broadcastIntent = Intent(action)
                    broadcastIntent.putExtras(it)
                    LoggerImpl.i(TAG, "context.getPackageName() : ${context.packageName}")
                    context.sendBroadcast(broadcastIntent)
                }
            }
        }
    }

    /**
     * Ensures the provider has a context, then saves and writes the new registration id. Only
     * after that is each ADM-type remote push asked to register its token, with a null first
     * argument and "initialize".
     */
    override fun onRegistered(registrationId: String) {
        Log.i(TAG, "onRegistered : $registrationId")

        if (!HiveCoreInitProvider.isInitContextInitialized()) {
            val baseContext = getBaseContext()
            HiveCoreInitProvider.setInitContext(baseContext.applicationContext)
        }

        Property.INSTANCE.setValue(PushKeys.REGID_AMAZON, registrationId)
        Property.INSTANCE.writeProperties()

        for(push:BaseRemotePush in PushImpl.remotePushList){
            if(push.getRemotePushType() == PushImpl.RemotePushType.ADM){
                push.registerToken(
                        null,
                        "initialize")
            }
        }
    }

    override fun onRegistrationError(string: String) {
        Log.e(TAG, "onRegistrationError : $string")
    }

    override fun onUnregistered(registrationId: String) {
        Log.i(TAG, "onUnregistered : $registrationId")
    }

    /**
     * Logs the class name, which is also the name passed to the base class constructor.
     */
    init {
        LoggerImpl.d(Push.TAG, "ADMMessageHandler : " + ADMMessageHandler::class.java.name)
    }
}
