/*
 * Buffers JSON log entries in an in-memory deque and persists them as files in a directory under
 * the app's files dir. saveLogFile writes the whole deque as one JSON array to a freshly named
 * file, optionally encrypted, and clears the deque only if the write succeeds. loadLogFile reads
 * saved files in name order, appends their entries, and deletes each file it parses.
 * getLogTransaction pops entries from the front into a registered HiveLogTransaction. That
 * transaction's rollback puts them back at the front, and its commit just unregisters it. Every
 * method except getSavedLogFileList locks the persister instance.
 */
package com.galvivo.analytics

import android.text.format.Time
import android.util.Log
import com.prilerex.hivecore.HiveCoreInitProvider
import com.galvivo.base.Crypto
import com.galvivo.ui.Resource
import java.io.File
import java.util.Arrays
import java.util.Deque
import java.util.HashMap
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject

class AnalyticsLogPersisterV2(var logPath: String)  {
    /**
     * Upper bound on how many saved file names loadLogFile takes per call.
     */
    private val LOG_MAX_COUNT = 1000

    var logDeque: Deque<JSONObject> = LinkedList<JSONObject>()
    /**
     * Cycles through 0..99 and is appended to the millisecond time, so names generated within the
     * same millisecond differ.
     */
    @Volatile private var tickCounter: Int
    /**
     * Open transactions keyed by their generated id; removed by commit or rollback.
     */
    internal var transactions: HashMap<String, Any>

    @Synchronized
    fun deleteLogFile(filePath: String): Boolean {
        val context = HiveCoreInitProvider.initContext
        if (!Resource.isExistFile(context, filePath)) {
            return false
        }

        val f = File(context.getFilesDir(), filePath)
        return f.delete()
    }

    @Synchronized
    fun generateLogFileName(): String {
        val tempTime = Time()
        tempTime.setToNow()
        val t = tempTime.toMillis(false)
        // The sequence runs 1, 2, …, 99, 0, 1: at 99 the increment gives 100, which resets to 0.
        tickCounter += 1
        if (tickCounter > 99)
            tickCounter = 0

        // For example, time 5000 and counter 7 give the name "50007".
        return "" + t + tickCounter
    }

    val logCount: Int
        @Synchronized get() {
            return logDeque.size
        }

    @Synchronized
    fun getLogTransaction(maxLog: Int): HiveLogTransaction {
        var maxLog = maxLog
        val transactionId = generateLogFileName()
        val transaction = HiveLogTransaction(this, transactionId)
        transactions.put(transactionId, transaction)

        val popedDeque = LinkedList<JSONObject>()
        // Clamps the request to the current size, so the loop pops at most the entries present;
        // zero or a negative value pops nothing.
        if (maxLog >= logCount)
            maxLog = logCount

        for (i in 0 until maxLog) {
            val element = popLogs()
            // popLogs yields null on an empty deque; such results are skipped rather than added.
            if (element != null)
                popedDeque.add(element)
        }

        transaction.setLogDeque(popedDeque)

        return transaction
    }

    fun getSavedLogFileList(maxCount: Int): Array<String> { // sorting 된 리스트 giving
        val context = HiveCoreInitProvider.initContext
        val nowLogPath = File(context.getFilesDir(), logPath)
        if (!nowLogPath.exists())
            return arrayOf<String>()

        var fileList = nowLogPath.list()
        if (fileList == null)
            return arrayOf<String>()
        // Names compare as strings, and only the first maxCount in that order are kept.
        Arrays.sort(fileList)
        if (fileList.size > maxCount) {
            fileList = Arrays.copyOf(fileList, maxCount)
        }

        return fileList!!
    }

    @Synchronized fun loadLogFile(isCrypt: Boolean) {
        Log.w("ANALYTICSLOG", " loadLogFile Called ")
        val filelist = getSavedLogFileList(LOG_MAX_COUNT)
        for (fn in filelist) {
            // The stored name is appended directly to logPath to form the path relative to the
            // files dir.
            val filename = logPath + fn
            val context = HiveCoreInitProvider.initContext
            if (!Resource.isExistFile(context, filename))
                // A missing file stops the whole loop, not just this file.
                break

            try {
                val f = File(context.getFilesDir(), filename)
                val readBytes = Resource.readFile(f) ?: break
                var result = String(readBytes, Charsets.UTF_8)

                if (isCrypt) {
                    // The key is the MD5 hash of the bare file name, the same derivation
                    // saveLogFile uses when writing, so each file decrypts only under its own
                    // name.
                    var passwd =  fn
                    passwd = Crypto.createHash(com.prilerex.hivecore.Crypto.HashType.MD5, passwd.toByteArray())
                    result = Crypto.decryptAES(com.prilerex.hivecore.Crypto.HashType.MD5, passwd, result)
                }
                val jsonArray = JSONArray(result)
                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)

                    // Loaded entries go to the back, after anything already buffered.
                    logDeque.add(item)
                }
                // Reached only if every item parsed, so a file that throws is kept on disk and the
                // loop moves to the next one.
                deleteLogFile(filename)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    @Synchronized fun popLogs(): JSONObject? {
        var result: JSONObject? = null
        try {
            // Popping an empty LinkedList throws, and the empty catch turns that into a null
            // result.
            result = logDeque.pop()
        } catch (e: Exception) {
        }

        return result
    }

    @Synchronized
    fun pushBackLogs(jsonLogData: JSONObject): Boolean {
        logDeque.addLast(jsonLogData)

        return true
    }

    @Synchronized
    fun pushFrontLogs(jsonLogData: JSONObject): Boolean {
        logDeque.addFirst(jsonLogData)

        return true
    }

    @Synchronized fun removeTransaction(transactionId: String) {
        transactions.remove(transactionId)
    }

    @Synchronized fun saveLogFile(isCrypt: Boolean): Boolean {
        var result = false
        val filename = generateLogFileName()
        val context = HiveCoreInitProvider.initContext
        val logFileName = logPath + filename
        try {
            // Builds the array from the deque's entries, front to back.
            val jsonArray = JSONArray(logDeque)
            for (i in 0 until jsonArray.length()) {
                val element = jsonArray.getJSONObject(i) // 필요시 전처리
            }
            var contents = jsonArray.toString()
            if (isCrypt) {
                var passwd = filename
                passwd = Crypto.createHash(com.prilerex.hivecore.Crypto.HashType.MD5, passwd.toByteArray())
                // Encrypted with a key hashed from the same generated name that becomes the file
                // name.
                contents = Crypto.encryptAES(com.prilerex.hivecore.Crypto.HashType.MD5, passwd, contents)
            }
            val f = File(context.getFilesDir(), logFileName)
            Resource.writeFile(f, contents)

            result = true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // On failure the entries stay buffered, so nothing is lost from memory.
        if (result) { // Clear deque
            logDeque.clear()
        }

        return result
    }

    init {
        // Creates the log directory if needed and sets up the fields declared without
        // initializers.
        val context = HiveCoreInitProvider.initContext
        val nowLogPath = File(context.getFilesDir(), logPath)
        if (!nowLogPath.exists())
            nowLogPath.mkdirs()
        tickCounter = 0
        transactions = HashMap<String, Any>()
    }

    inner class HiveLogTransaction( // logDeque.pop() 한 것들. 전송 실패시 다시 logDeque 넣어야 한다.
        private var mLogPersister: AnalyticsLogPersisterV2, internal var key: String) {

        /**
         * Replaced wholesale by setLogDeque with the entries popped for this transaction.
         */
        var logs : Deque<JSONObject> = LinkedList<JSONObject>() // 실패시 Rollback 이 진행됨.

        fun setLogDeque(argDeque: Deque<JSONObject>) {
            logs = argDeque
        }

        fun commit() {
            // Drops the registration only; the popped entries are not returned to the persister.
            mLogPersister.removeTransaction(key)
        }

        fun rollback() {
            // Pushing from last to first restores the original order: logs a, b, c push c, then b,
            // then a, so the deque again starts a, b, c.
            for (logData in logs.descendingIterator()) {
                mLogPersister.pushFrontLogs(logData)
            }
            mLogPersister.removeTransaction(key)
        }
    }
}
