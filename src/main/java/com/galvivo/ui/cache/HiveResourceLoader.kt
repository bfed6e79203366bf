/*
 * Loads resources by URL through a two-level cache and a request queue fed by one background
 * thread. Cache keys are the SHA-256 hex of the URL. A byte-sized in-memory LRU cache sits in
 * front of files in a disk cache directory, whose total size is tracked and trimmed by access
 * count. Load calls post tasks to the loader thread; those tasks enqueue request data and, for
 * normal loads, call work on every worker. Cache writes, access counting and disk trimming are
 * posted to the loader thread, while cache reads run on the caller's thread.
 */
package com.galvivo.ui.cache

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.LruCache
import com.galvivo.ui.Configuration
import com.galvivo.ui.Logger.dL
import com.galvivo.ui.Logger.eL
import com.galvivo.ui.Logger.iL
import com.galvivo.ui.Logger.wL
import java.io.File
import java.security.MessageDigest
import java.util.LinkedList

object HiveResourceLoader {

    /**
     * Selects how offerTaskQueue posts a request: First goes to the front of the loader queue and
     * only enqueues, OfferWork enqueues and then calls the workers, and OfferOnly enqueues without
     * calling them.
     */
    private enum class Offer {
        First, OfferWork, OfferOnly
    }

    // setting cache
    private const val DISK_CACHE_MAX_SIZE = 1024L * 1024L * 512L  //512MB
    private val AVAILABLE_THREAD_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * One eighth of the heap limit in bytes; with a 256 MB maxMemory this is 33,554,432 bytes.
     */
    private val MEMORY_CACHE_MAX_SIZE = Runtime.getRuntime().maxMemory() / 8


    /**
     * Measures entries by byte length, so the LRU limit is a byte budget rather than an entry
     * count.
     */
    private class HiveLruCache(maxSize: Int) : LruCache<String, ByteArray>(maxSize) {
        override fun sizeOf(key: String, value: ByteArray): Int {
            return value.size
        }
    }

    private val memoryCache: HiveLruCache = HiveLruCache(MEMORY_CACHE_MAX_SIZE.toInt())
    private val DISK_CACHE_PATH =
        "${com.galvivo.ui.Configuration.resourceContext?.cacheDir?.path}/hiveresourceloader"
    private val diskCacheDir: File = File(DISK_CACHE_PATH)

    /**
     * Running byte total of the disk cache: seeded by the startup scan, adjusted on each write and
     * deletion, and rescanned after each trim.
     */
    private var diskCacheSize: Long = 0
    /**
     * Access count per cache file name (the URL hash). Entries are added only by the directory
     * scan, so a file written after a scan is not counted until a later scan adds it.
     */
    private val diskCacheAccessCount: LinkedHashMap<String, Int> = LinkedHashMap()

    /**
     * Background thread whose looper runs every posted cache and queue task in order.
     */
    private val loader: HandlerThread
    private val taskQueue: LinkedList<HiveResourceRequestData> = LinkedList()
    private val workers = Array(AVAILABLE_THREAD_COUNT) { HiveResourceWorker(this) }

    // delayed init
    @get:JvmName("isDelayed\$hive_ui_release")
    internal var isDelayed: Boolean = false
        get() = delayCount > 0
        private set
    /**
     * Number of delays not yet ended; changed inside synchronized blocks on this object and read
     * through isDelayed.
     */
    @Volatile
    private var delayCount :Int = 0
    /**
     * The loader thread is started last, after the disk scan has filled diskCacheAccessCount.
     */
    init {
        loader = HandlerThread("HiveResourceLoader")

        val message = """
            
            [HiveResourceLoader] Created.
            Available Thread Count: $AVAILABLE_THREAD_COUNT
            / Memory Cache Available: ${MEMORY_CACHE_MAX_SIZE / 1024 / 1024} MB
            
        """.trimIndent()
        iL(message)

        // disk cache init
        try {
            // An existing directory is scanned for its total size; a missing one is created and
            // the size stays zero.
            if (diskCacheDir.exists()) {
                diskCacheSize = diskCacheSize(diskCacheDir)
            } else {
                diskCacheDir.mkdirs()
            }
            iL("[HiveResourceLoader] Make disk cache dir success: $DISK_CACHE_PATH")
        } catch (e: Exception) {
            eL("[HiveResourceLoader] Make disk cache dir failed: $e")
        }


        loader.start()
    }

    // Counts as delayed until the given time has passed on the loader thread
    fun delayed(delayMillis: Long = ((Configuration.connectTimeoutSeconds ?: 30) * 1000L)) {
        // The count is raised before the runnable is posted, so isDelayed is already true when
        // this returns. With no configured timeout the delay is 30 * 1000 = 30000 ms.
        iL("[HiveResourceLoader] delayed. (${delayMillis} millis) / Count: ${synchronized(this) { ++delayCount }}")
        // Each call posts its own message, so two calls raise the count to 2, and isDelayed stays
        // true until both have run.
        Handler(loader.looper).postDelayed(DelayedRunnable,delayMillis)
    }

    private object DelayedRunnable : Runnable {
        override fun run() {
            iL("[HiveResourceLoader] Complete delay.")
            isDelayed = true
            synchronized(HiveResourceLoader) { delayCount-- }
        }
    }

    /**
     * Queues the URL behind earlier requests, then calls work on every worker; handler defaults to
     * the main looper and is stored with the request.
     */
    fun loadResource(
        url: String,
        listener: HiveResourceLoadingListener?,
        handler: Handler = Handler(Looper.getMainLooper())
    ) {
        offerTaskQueue(Offer.OfferWork, url, listener, handler)
    }

    /**
     * Posted ahead of waiting loader tasks, but it does not call the workers itself.
     */
    fun loadResourceFirst(
        url: String,
        listener: HiveResourceLoadingListener?,
        handler: Handler = Handler(Looper.getMainLooper())
    ) {
        offerTaskQueue(Offer.First, url, listener, handler)
    }

    // Returns cached data; on a miss, queues the url without starting the workers
    fun loadResourceImmediately(
        url: String
    ): ByteArray? {
        // Runs on the caller's thread, so a memory or disk hit is returned at once.
        val cached = readCache(url)
        if (cached == null) {
            // A miss is queued with no listener and the main-looper handler.
            offerTaskQueue(Offer.OfferOnly, url, null)
        }
        return cached
    }

    /**
     * Returns at once; hashing and both writes happen later on the loader thread, so a readCache
     * right after this may still miss.
     */
    @JvmName("writeCache\$hive_ui_release")
    internal fun writeCache(url: String, data: ByteArray?) {
        Handler(loader.looper).post(WriteCacheTask(data,url))
    }

    private class WriteCacheTask(val data: ByteArray?,
                                    val url: String) : Runnable {
        override fun run() {
            // A null payload is dropped without touching either cache.
            val bytes = data ?: return
            makeToSHA256(url)?.let {
                writeMemoryCache(it, bytes)
                writeDiskCache(url, it, bytes)
            }
        }
    }

    /**
     * Checks memory, then disk; a disk hit is copied into memory, so the next read of that URL
     * comes from memory. Blank URLs and failed hashes return null.
     */
    @JvmName("readCache\$hive_ui_release")
    internal fun readCache(url: String): ByteArray? {
        if (url.isBlank()) return null

        val key = makeToSHA256(url)
        if (key.isNullOrBlank()) {
            wL("[HiveResourceLoader] readDiskCache invaild hash string: $key")
            return null
        }

        // The count update is posted so it runs on the same thread as cache writes and trims.
        Handler(loader.looper).post(ReadCacheTask(key))

        return readMemoryCache(key)?.let { data -> data } ?: run {
            readDiskCache(key, url)
        }
    }

    private class ReadCacheTask(val key: String) : Runnable {
        override fun run() {
            // Only keys already in the map are incremented; unknown keys are not added.
            diskCacheAccessCount[key]?.let {
                diskCacheAccessCount[key] = it + 1
            }
        }
    }

    /**
     * These three accessors work on the head and tail of the shared LinkedList with no locking of
     * their own.
     */
    @JvmName("offerTaskQueue\$hive_ui_release")
    internal fun offerTaskQueue(requestData: HiveResourceRequestData) {
        taskQueue.offer(requestData)
    }

    @JvmName("peekTaskQueue\$hive_ui_release")
    internal fun peekTaskQueue(): HiveResourceRequestData? {
        return taskQueue.peek()
    }

    @JvmName("pollTaskQueue\$hive_ui_release")
    internal fun pollTaskQueue(): HiveResourceRequestData? {
        return taskQueue.poll()
    }

    // Deletes cache files until the cache size drops below 60% of the maximum
    private fun diskCacheRecycle() {
        iL("[HiveResourceLoader] Disk cache size overflow. Now delete cache files.")

        // sorted by access count
        val sortedCacheAccessList =
            diskCacheAccessCount.toList().sortedBy { it.second }.toMap()

        // Keys are walked from lowest to highest access count, so rarely read files are deleted
        // first.
        for (key in sortedCacheAccessList.keys) {
            try {
                val cache = File("$DISK_CACHE_PATH/$key")
                if (cache.exists()) {
                    val cacheLength = cache.length()
                    cache.delete()
                    // The entry stays in the map at zero, so a later file with the same hash
                    // starts from zero.
                    diskCacheAccessCount[key] = 0
                    diskCacheSize -= cacheLength
                    iL("[HiveResourceLoader] Disk cache recycling. : $cacheLength")
                }
            } catch (e: Exception) {
                wL("[HiveResourceLoader] DiskCacheRecycle failed: $e")
                continue
            }
            // The stop point is 60% of 512 MB, about 322,122,547 bytes; it is checked after every
            // key, even when that key's file was already gone.
            if (diskCacheSize < DISK_CACHE_MAX_SIZE * 0.6) {
                break
            }
        }
        iL("[HiveResourceLoader] Disk cache recycled. cache size: $diskCacheSize Byte")
        // The tracked total is replaced by a fresh scan, which also re-adds zero-count entries for
        // files lacking one.
        diskCacheSize = diskCacheSize(diskCacheDir)
    }

    /**
     * Sums file lengths recursively and registers each file by bare name with a zero count if it
     * has none. A listing error ends the scan and returns the sum so far.
     */
    private fun diskCacheSize(fileDir: File): Long {
        var size: Long = 0
        if (fileDir.isDirectory) {
            try {
                fileDir.listFiles()?.let { fileList ->
                    for (f in fileList) {
                        if (f.isDirectory) {
                            size += diskCacheSize(f)
                        } else {
                            if (!diskCacheAccessCount.containsKey(f.name)) {
                                diskCacheAccessCount[f.name] = 0
                            }
                            size += f.length()
                        }
                    }
                }
            } catch (e: Exception) {
                eL("[HiveResourceLoader] Disk cache size error: $e")
            }
        }
        iL("[HiveResourceLoader] Disk cache size: $size (${size / 1024 / 1024} MB)")
        return size
    }

    private fun doWork() {
        for (worker in workers) {
            worker.work()
        }
    }

    /**
     * Being at the front of the loader queue only makes it run before waiting tasks; offer still
     * appends the request at the tail of taskQueue.
     */
    private class FirstTask(
        private val requestUrl: String,
        private val handler: Handler,
        private val listener: HiveResourceLoadingListener?
    ) : Runnable {
        override fun run() {
            offerTaskQueue(HiveResourceRequestData(requestUrl, handler, listener))
        }
    }

    private class WorkTask(
        val requestUrl: String,
        val handler: Handler,
        val listener: HiveResourceLoadingListener?
    ) : Runnable {
        override fun run() {
            offerTaskQueue(HiveResourceRequestData(requestUrl, handler, listener))
            doWork()
        }

    }

    /**
     * Same as FirstTask, but posted in normal order.
     */
    private class OnlyTask(
        val requestUrl: String,
        val handler: Handler,
        val listener: HiveResourceLoadingListener?
    ) : Runnable {
        override fun run() {
            offerTaskQueue(HiveResourceRequestData(requestUrl, handler, listener))
        }
    }

    /**
     * Reports a blank URL by posting a failure runnable from the loader thread to the caller's
     * handler.
     */
    private class BlankUrlTask(
        val handler: Handler,
        val listener: HiveResourceLoadingListener?,
        val requestUrl: String
    ) : Runnable {
        override fun run() {
            handler.post(HiveResourceLoadingFailedRunnable(
                listener,
                requestUrl,
                "[HiveResourceLoader] invalid requestUrl(blank)."
            ))
        }

    }

    private fun offerTaskQueue(
        offer: Offer = Offer.OfferWork,
        requestUrl: String,
        listener: HiveResourceLoadingListener?,
        handler: Handler = Handler(Looper.getMainLooper())
    ) {
        if (requestUrl.isBlank()) {
            Handler(loader.looper).post(BlankUrlTask(handler, listener, requestUrl))
            return
        }

        // Posted at the front of the loader queue
        if (offer == Offer.First) {
            Handler(loader.looper).postAtFrontOfQueue(
                FirstTask(
                    requestUrl,
                    handler,
                    listener
                )
            )
            return
        }
        // The remaining case, OfferOnly, enqueues without waking workers.
        val task = if (offer == Offer.OfferWork) {
            WorkTask(requestUrl, handler, listener)
        } else {
            OnlyTask(requestUrl, handler, listener)
        }
        Handler(loader.looper).post(task)
    }

    /**
     * Hashes the UTF-8 bytes of str. Each of the 32 digest bytes becomes two lowercase hex digits,
     * giving a 64-character key. Returns null if the digest cannot be obtained.
     */
    private fun makeToSHA256(str: String): String? {
        var sha256 = ""
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(str.toByteArray())

            val hash = digest.digest()
            for (a in hash) sha256 += String.format("%02x", a)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return sha256
    }

    private fun readDiskCache(file: String, requestUrl: String): ByteArray? {
        val cacheFile = File("$DISK_CACHE_PATH/$file")

        if (!cacheFile.exists()) {
            dL("[HiveResourceLoader] not found disk cache file (not exception) : $requestUrl")
            return null
        }

        var data: ByteArray? = null
        try {
            val bytes = cacheFile.readBytes()
            // The loaded bytes are also placed in memory, so later reads skip the disk.
            writeMemoryCache(file, bytes)
            data = bytes
        } catch (e: Exception) {
            wL("[HiveResourceLoader] read file failed: $e")
        }
        return data
    }

    private fun readMemoryCache(file: String): ByteArray? {
        return memoryCache.get(file)
    }

    /**
     * Creates the file and any missing parent first, trims the cache if the tracked size is
     * already over the limit, then writes.
     */
    private fun writeDiskCache(requestUrl: String, file: String, data: ByteArray) {
        val cacheFile = File("$DISK_CACHE_PATH/$file")

        try {
            cacheFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
        } catch (e: Exception) {
            wL("[HiveResourceLoader] create file failed: $e")
            return
        }

        // This checks the size before the write, so a write can push the total past 512 MB; the
        // trim then happens on the next write.
        if (diskCacheSize > DISK_CACHE_MAX_SIZE) {
            diskCacheRecycle()
        }

        try {
            val oldLength = cacheFile.length()
            cacheFile.writeBytes(data)
            // Only the change in length is added: replacing a 100-byte file with 300 bytes adds
            // 200. A new file adds its full size, because it was just created empty.
            diskCacheSize += data.size.toLong() - oldLength
            dL("[HiveResourceLoader] write file cached: $requestUrl")
        } catch (e: Exception) {
            wL("[HiveResourceLoader] write file failed: $e")
        }
    }

    /**
     * Replaces any entry for the key; LruCache evicts least recently used entries once the byte
     * total passes its limit.
     */
    private fun writeMemoryCache(file: String, data: ByteArray) {
        memoryCache.put(file, data)
    }
}
