/*
 * Scores the running device against several Android emulator profiles and can also build a long
 * text report describing the device. Each check method creates a fresh Emulator record with a
 * fixed weight. It then probes Build fields, input device names, sensor names, marker files or
 * network state, and calls increaseRate once per matching clue. checkEmulator runs every check,
 * sorts the seven specific profiles by weighted rate and returns the highest one that scored. If
 * none scored, it falls back to the two weaker heuristics, and it returns null when nothing
 * matched. Results are not stored between calls, so checks can be repeated in any order.
 */
package com.galvivo.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.opengl.GLES20
import android.os.Build
import android.os.Environment
import android.view.InputDevice

import java.io.File
import java.net.NetworkInterface
import java.util.Arrays
import java.util.Collections
import java.util.logging.Logger

/**
 * The Activity is kept only to reach system services, permission checks and app directories.
 */
class EmulatorDetector(private val _activity: Activity) {
    /**
     * Several of these labels are also the substrings searched for in Build fields and device
     * names. Editing Andy, Genymotion or BlueStacks changes both the reported name and what gets
     * detected. Default, Unknown and Network serve only as labels.
     */
    companion object {
        private val TAG = "EmulatorDetector"
        val Genymotion = "Genymotion"
        val BlueStacks = "BlueStacks"
        val Andy = "Andy"
        val Nox = "Nox"
        val MEmu = "MEmu"
        val KoPlayer = "KoPlayer"
        val Default = "DefaultAndroid"
        val Unknown = "Unknown"
        val Network = "IrregularNetwork"
    }

    /**
     * Stays null if both logger lookups in init throw.
     */
    private var _logger: Logger? = null

    /**
     * A score record for one profile. iRate counts matched clues, iWeight scales them, and cause
     * collects a readable trail of what matched.
     */
    inner class Emulator(private val iWeight: Int, name: String) : Comparable<Any> {
        private var iRate = 0
        var cause = ""
        var emulatorName = ""

        /**
         * Orders records by descending rate, so a sort puts the strongest match at index 0. Equal
         * rates return -1 rather than 0, and any non-Emulator argument compares as 0.
         */
        override fun compareTo(arg0: Any): Int {
            return if (arg0 is Emulator) {
                if (rate < arg0.rate) 1 else -1
            } else {
                0
            }
        }

        /**
         * Weighted score. Example: BlueStacks (weight 10) with 2 clues gives 20, which beats
         * Genymotion (weight 5) with 3 clues at 15.
         */
        val rate: Int
            get() = iRate * iWeight

        /**
         * Each call adds exactly one clue, no matter how strong it is. The description is appended
         * after a newline, so cause reads like "Andy\nBuild.PRODUCT = ...".
         */
        fun increaseRate(cause: String) {
            iRate++
            this.cause += "\n$cause"
        }

        init {
            emulatorName = name
            // Seeds cause with the profile name, so a record with no clues still reports its name.
            this.cause = "" + name
        }
    }

    init {
        try {
            // The null second argument means no resource bundle is attached to the named logger.
            _logger = Logger.getLogger(TAG, null)
        } catch (ex: Exception) {
            try {
                _logger = Logger.getAnonymousLogger()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Any Throwable, such as a SecurityException on a restricted path, is reported as the file
     * being absent.
     */
    private fun FileExist(fileName: String): Boolean {
        return try {
            File(fileName).exists()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Exceptions from the reflective lookup or call are not caught here and propagate to the
     * caller.
     */
    @Throws(Exception::class)
    private fun getSystemProperty(key: String): String {
        // Reaches the hidden platform class by name through reflection, since it is not part of
        // the public SDK.
        val propsClass = Class.forName("android.os.SystemProperties")
        val getMethod = propsClass.getMethod("get", String::class.java)
        // get is static, so the receiver passed to invoke is ignored. The result is cast to
        // String.
        return getMethod.invoke(propsClass, key) as String
    }

    /**
     * Andy Emulator
     */
    protected fun checkAndyEmulator(): Emulator {
        // Weight 5 with seven possible clues, so the highest possible rate is 35.
        val andyEmulator = Emulator(5, Andy)
        // PRODUCT, MANUFACTURER, BRAND and FINGERPRINT use substring matching, while DEVICE and
        // MODEL below must equal the name exactly.
        if (Build.PRODUCT.contains(Andy)) {
            andyEmulator.increaseRate("Build.PRODUCT = " + Build.PRODUCT)
        }
        if (Build.MANUFACTURER.contains(Andy)) {
            andyEmulator.increaseRate("Build.MANUFACTURER = " + Build.MANUFACTURER)
        }
        if (Build.BRAND.contains(Andy)) {
            andyEmulator.increaseRate("Build.BRAND = " + Build.BRAND)
        }
        if (Build.DEVICE == Andy) {
            andyEmulator.increaseRate("Build.DEVICE = " + Build.DEVICE)
        }
        if (Build.MODEL == Andy) {
            andyEmulator.increaseRate("Build.MODEL = " + Build.MODEL)
        }
        if (Build.FINGERPRINT.contains(Andy)) {
            andyEmulator.increaseRate("Build.FINGERPRINT = " + Build.FINGERPRINT)
        }
        // Looks for the emulator's init script at the filesystem root.
        if (FileExist("/init.andy.rc")) {
            andyEmulator.increaseRate("/init.andy.rc is Exist")
        }
        return andyEmulator
    }

    protected fun checkBlueStacks(): Emulator {
        // Weight 10 means one BlueStacks clue (10) outranks one clue from any weight-5 profile (5)
        // and ties with two of them.
        val bStacksEmulator = Emulator(10, BlueStacks)
        try {
            // The renderer string may be null, and the call itself can fail, for example without a
            // usable GL context. Both cases simply skip this clue.
            val glRender = GLES20.glGetString(GLES20.GL_RENDERER)
            if (glRender != null && glRender.contains("Bluestacks")) {
                bStacksEmulator.increaseRate("GLES20.GL_RENDERER = $glRender")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            // Builds the path as the external storage root followed by windows/BstSharedFolder.
            // Any exception while resolving it just skips the clue.
            val bstFolder = File(
                Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder"
            )
            if (bstFolder.exists()) {
                bStacksEmulator.increaseRate("Environment.getExternalStorageDirectory() has \"windows/BstShredFolder\"")
            }
        } catch (e: Exception) {
        }
        // Each matching input device counts separately. Two devices whose names contain BlueStacks
        // add 2 clues, which is 20 points.
        for (deviceId in InputDevice.getDeviceIds()) {
            val device = InputDevice.getDevice(deviceId)
            if (device != null) {
                val name = device.name
                if (name.contains(BlueStacks)) {
                    bStacksEmulator.increaseRate("InputDevice contain " + device.name)
                }
            }
        }
        return bStacksEmulator
    }

    protected fun checkDefaultAndroidEmulator(): Emulator {
        // Weight 5. This profile targets SDK-style builds.
        val defaultAndroidEmulator = Emulator(5, Default)
        if (Build.PRODUCT.contains("sdk")) {
            defaultAndroidEmulator.increaseRate("Build.PRODUCT = " + Build.PRODUCT)
        }
        // Both prefixes must match together, and that adds two clues at once, raising the rate by
        // 10.
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            defaultAndroidEmulator.increaseRate("Build.BRAND = " + Build.BRAND)
            defaultAndroidEmulator.increaseRate("Build.DEVICE = " + Build.DEVICE)
        }
        // Any one of these model values adds a single clue. All of them are exact matches except
        // the substring test for "Emulator".
        if (Build.MODEL == "sdk"
               || Build.MODEL == "google_sdk"
               || Build.MODEL == "Android SDK built for x86_64" || Build.MODEL == "Android SDK built for x86" || Build.MODEL.contains("Emulator")
        ) {
            defaultAndroidEmulator.increaseRate("Build.MODEL = " + Build.MODEL)
        }
        return defaultAndroidEmulator
    }

    /**
     * Returns the best-scoring profile, or null when no check found any clue. All nine checks run
     * every time, even though only one result is returned.
     */
    fun checkEmulator(): Emulator? {

        // these should be checked first
        val genymotionEmulator = checkGenymotion()
        val BStacksEmulator2 = checkBlueStacks()
        val andyEmulator2 = checkAndyEmulator()
        val noxEmulator = checkNoxEmulator()
        val memuEmulator = checkMemuEmulator()
        val koPlayerEmulator = checkKoPlayerEmulator()
        val defaultAndroidEmulator2 = checkDefaultAndroidEmulator()

        // these are not sure
        val irregularNetEmulator2 = checkIrreguarNetwork()
        val unknownEmulator2 = checkUnknownEmulator()
        // Arrays.asList returns a fixed-size list backed by the array, which still allows the
        // in-place sort below.
        val tempList = Arrays.asList(
            genymotionEmulator,
            BStacksEmulator2,
            andyEmulator2,
            noxEmulator,
            memuEmulator,
            koPlayerEmulator,
            defaultAndroidEmulator2
        )
        // After sorting, index 0 holds the highest weighted rate among the specific profiles.
        Collections.sort(tempList)
        // The weaker heuristics are consulted only when every specific profile scored 0.
        val tempList2 = Arrays.asList(unknownEmulator2, irregularNetEmulator2)
        Collections.sort(tempList2)
        var foundEmulator: Emulator
        // A positive rate is required. For example, if all seven specific profiles have rate 0 but
        // Network has 3, the Network record is returned.
        if (tempList[0].rate > 0) {
            foundEmulator = tempList[0]
        } else if (tempList2[0].rate > 0) {
            foundEmulator = tempList2[0]
        } else return null
        return foundEmulator
    }

    protected fun checkGenymotion(): Emulator {
        // Weight 5. Clues come from Build fields, input device names, sensor names and two init
        // scripts.
        val gyEmulator = Emulator(5, Genymotion)
        // PRODUCT, DEVICE and HARDWARE must equal these values exactly, while FINGERPRINT only
        // needs to contain one.
        if (Build.PRODUCT == "vbox86p") {
            gyEmulator.increaseRate("Build.PRODUCT = " + Build.PRODUCT)
        }
        if (Build.MANUFACTURER.contains(Genymotion)) {
            gyEmulator.increaseRate("Build.MANUFACTURER = " + Build.MANUFACTURER)
        }
        if (Build.DEVICE == "vbox86p") {
            gyEmulator.increaseRate("Build.DEVICE = " + Build.DEVICE)
        }
        if (Build.HARDWARE == "vbox86") {
            gyEmulator.increaseRate("Build.HARDWARE = " + Build.HARDWARE)
        }
        if (Build.FINGERPRINT.contains("vbox86p")) {
            gyEmulator.increaseRate("Build.FINGERPRINT = " + Build.FINGERPRINT)
        }
        // Each input device whose name contains Genymotion adds one clue.
        for (deviceId in InputDevice.getDeviceIds()) {
            val device = InputDevice.getDevice(deviceId)
            if (device != null) {
                val name = device.name
                if (name.contains(Genymotion)) {
                    gyEmulator.increaseRate("InputDevice contain " + device.name)
                }
            }
        }
        // Lists every sensor type. Each sensor whose name contains Genymotion adds one clue.
        val sensorManager = _activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val deviceSensors: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)
        for (sensor in deviceSensors) {
            if (sensor != null) {
                val name = sensor.name
                if (name.contains(Genymotion)) {
                    gyEmulator.increaseRate("Sensor contain " + sensor.name)
                }
            }
        }
        // The two init script names are checked separately, so both together add 2 clues.
        if (FileExist("/init.vbox86.rc")) {
            gyEmulator.increaseRate("/init.vbox86.rc is Exist")
        }
        if (FileExist("/init.vbox86p.rc")) {
            gyEmulator.increaseRate("/init.vbox86p.rc is Exist")
        }
        return gyEmulator
    }

    protected fun checkIrreguarNetwork(): Emulator {
        // Weight 3. Only one clue exists here, so the rate is either 0 or 3.
        val irregularNetEmulator = Emulator(3, Network)
        var hasEth0 = false
        var hasWlan0 = false
        try {
            // Scans interface names. An enumeration failure leaves both flags false, so this clue
            // cannot fire.
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement() as NetworkInterface
                if (networkInterface.name.startsWith("eth")) {
                    hasEth0 = true
                }
                if (networkInterface.name.startsWith("wlan")) {
                    hasWlan0 = true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        var isWifiConnected = false
        // Without ACCESS_NETWORK_STATE, isWifiConnected stays false and the clue below never
        // fires.
        if (_activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
            val connectivity =
                _activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivity != null) {
                val tempArr = connectivity.allNetworkInfo
                val size = tempArr.size
                for (i in 0 until size) {
                    val tempInfo = tempArr[i]
                    when (tempInfo.type) {
                        // A Wi-Fi network counts while it is still connecting, not only once fully
                        // connected.
                        ConnectivityManager.TYPE_WIFI -> if (tempInfo.isConnectedOrConnecting) {
                            isWifiConnected = true
                        }
                        ConnectivityManager.TYPE_ETHERNET -> if (tempInfo.isConnectedOrConnecting) {
                        }
                    }
                }
            }
        }
        // Fires when an interface named eth... exists while Wi-Fi is connected or connecting.
        // Example: eth0 plus connected Wi-Fi gives a rate of 3.
        if (hasEth0 && isWifiConnected) {
            irregularNetEmulator.increaseRate("Connect WIFI on Ethernet Adapter")
        }
        return irregularNetEmulator
    }

    protected fun checkKoPlayerEmulator(): Emulator {
        // Weight 5. Clues come from input devices, sensors and three marker file names.
        val koPlayerEmulator2 = Emulator(5, KoPlayer)
        for (deviceId in InputDevice.getDeviceIds()) {
            val device = InputDevice.getDevice(deviceId)
            if (device != null) {
                // Upper-casing the name makes the TTVM match case-insensitive. The sensor match
                // below stays case-sensitive.
                val name = device.name.uppercase()
                if (name.contains("TTVM")) {
                    koPlayerEmulator2.increaseRate("InputDevice contain " + device.name)
                }
            }
        }
        val sensorManager = _activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val deviceSensors: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)
        for (sensor in deviceSensors) {
            if (sensor != null) {
                val name = sensor.name
                if (name.contains("TiantianVM")) {
                    koPlayerEmulator2.increaseRate("Sensor contain " + sensor.name)
                }
            }
        }
        val fileNames = arrayOf(
            "/ueventd.ttVM_x86.rc",
            "/init.ttVM_x86.rc",
            "fstab.ttVM_x86"
        )
        // Each marker file that is found adds its own clue.
        for (fname in fileNames) {
            if (FileExist(fname)) {
                koPlayerEmulator2.increaseRate("$fname is Exist")
            }
        }
        return koPlayerEmulator2
    }

    protected fun checkMemuEmulator(): Emulator {
        // Weight 5. Only input device names are checked, one clue per matching device.
        val memuEmulator2 = Emulator(5, MEmu)
        for (deviceId in InputDevice.getDeviceIds()) {
            val device = InputDevice.getDevice(deviceId)
            if (device != null) {
                val name = device.name.uppercase()
                if (name.contains("MEMU")) {
                    memuEmulator2.increaseRate("InputDevice contain " + device.name)
                }
            }
        }
        return memuEmulator2
    }

    protected fun checkNoxEmulator(): Emulator {
        val noxEmulator2 = Emulator(5, Nox)
        for (deviceId in InputDevice.getDeviceIds()) {
            val device = InputDevice.getDevice(deviceId)
            if (device != null) {
                // Upper-casing makes the match case-insensitive, so names like "nox" or "Nox" also
                // count.
                val name = device.name.uppercase()
                if (name.contains("NOX")) {
                    noxEmulator2.increaseRate("InputDevice contain " + device.name)
                }
            }
        }
        // Looks for the emulator's init script at the filesystem root.
        if (FileExist("/init.nox.rc")) {
            noxEmulator2.increaseRate("/init.nox.rc is Exist")
        }
        // The SSID clue is tried only when this call returns a non-null value.
        val androidID = Android.internalGetAndroidId()
        if (androidID != null) {
            // Requires ACCESS_WIFI_STATE and Wi-Fi being enabled. Otherwise the SSID clue is
            // skipped.
            if (_activity.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")
                == PackageManager.PERMISSION_GRANTED) {
                val wifiMan = _activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiMan.isWifiEnabled) {
                    val wifiInfo = wifiMan.connectionInfo
                    val ssID = wifiInfo.ssid
                    if (ssID.contains(androidID)) {
                        noxEmulator2.increaseRate("wifi SSID contain ANDROID_ID")
                    }
                }
            }
        }
        return noxEmulator2
    }

    protected fun checkUnknownEmulator(): Emulator {
        // Weight 1, so each clue adds a single point. Three clues here tie with the one Network
        // clue, at 3 each.
        val unknownEmulator2 = Emulator(1, Unknown)
        if (Build.PRODUCT.contains("ttVM_Hdragon") || Build.PRODUCT.contains("Droid4X")) {
            unknownEmulator2.increaseRate("Build.PRODUCT = " + Build.PRODUCT)
        }
        // A substring match, so any manufacturer string containing "unknown" counts.
        if (Build.MANUFACTURER.contains("unknown") || Build.MANUFACTURER.contains("TiantianVM")) {
            unknownEmulator2.increaseRate("Build.MANUFACTURER = " + Build.MANUFACTURER)
        }
        if (Build.BRAND == "generic" || Build.BRAND == "generic_x86") {
            unknownEmulator2.increaseRate("Build.BRAND = " + Build.BRAND)
        }
        if (Build.DEVICE == "Droid4X" || Build.DEVICE == "ttVM_Hdragon") {
            unknownEmulator2.increaseRate("Build.DEVICE = " + Build.DEVICE)
        }
        if (Build.MODEL == "Droid4X" || Build.MODEL == "TiantianVM") {
            unknownEmulator2.increaseRate("Build.MODEL = " + Build.MODEL)
        }
        if (Build.HARDWARE == "goldfish" || Build.HARDWARE.contains("ttVM_x86")) {
            unknownEmulator2.increaseRate("Build.HARDWARE = " + Build.HARDWARE)
        }
        // Any one of the three substrings adds a single clue. A fingerprint containing "generic"
        // and "test-keys" still counts only once.
        if (Build.FINGERPRINT.contains("ttVM_Hdragon") || Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("test-keys")) {
            unknownEmulator2.increaseRate("Build.FINGERPRINT = " + Build.FINGERPRINT)
        }
        try {
            val osVer = System.getProperty("os.version")
            osVer?.contains("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return unknownEmulator2
    }

    /**
     * 빌드, 입력 장치, 센서, 네트워크, 파일, 경로, 시스템 기능, 환경 변수 및 시스템 속성 정보를 모아 문자열로 반환
     */
    val deviceListing: String
        get() {
            // Builds the report by repeated string concatenation. Sections are added in order:
            // build, input, sensors, Wi-Fi, root files, app paths, storage, features, GL,
            // environment, properties.
            var deviceInfo = ""
            deviceInfo += "\n BuildInfo\n"
            deviceInfo += "\n  Build.PRODUCT: " + Build.PRODUCT
            deviceInfo += "\n  Build.MANUFACTURER: " + Build.MANUFACTURER
            deviceInfo += "\n  Build.BRAND: " + Build.BRAND
            deviceInfo += "\n  Build.DEVICE: " + Build.DEVICE
            deviceInfo += "\n  Build.MODEL: " + Build.MODEL
            deviceInfo += "\n  Build.HARDWARE: " + Build.HARDWARE
            deviceInfo += "\n  Build.FINGERPRINT: " + Build.FINGERPRINT
            deviceInfo += "\n InputDevice Lists\n"
            // Adds one line per input device that still resolves. Device IDs without a device are
            // skipped.
            for (deviceId in InputDevice.getDeviceIds()) {
                val device = InputDevice.getDevice(deviceId)
                if (device != null) {
                    deviceInfo += "\n  InputDevice name [" + device.name + "]" + "\n"
                }
            }
            deviceInfo += "\n SensorDevice Lists\n"
            val sensorManager = _activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val deviceSensors: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)
            for (sensor in deviceSensors) {
                deviceInfo += "\n  SensorDevice name [" + sensor.name + "]"
            }
            deviceInfo += "\n Network WIFI Info\n"
            // SSID and BSSID are printed only when the permission is granted and Wi-Fi is fully
            // enabled.
            if (_activity.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                deviceInfo += "\n  ACCESS_WIFI_STATE : " + "PERMISSION_GRANTED"
                val wifiMan = _activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiMan.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    val wifiInfo = wifiMan.connectionInfo
                    deviceInfo += "\n  SSID : " + wifiInfo.ssid
                    deviceInfo += "\n  BSSID : " + wifiInfo.bssid
                }
            } else deviceInfo += "\n  ACCESS_WIFI_STATE : " + "PERMISSION_DENIED"
            deviceInfo += "\n RootFile Lists\n"
            // If a directory listing returns null, iterating it throws, and the catch silently
            // ends this section.
            try {
                val rootDir = Environment.getRootDirectory()
                for (fileName in rootDir.list()) {
                    deviceInfo += "  " + rootDir.path + "/" + fileName + "\n"
                }
                // The system root is usually not "/", so the real filesystem root is listed as
                // well.
                if (!rootDir.path.equals("/")) {
                    try {
                        val absolutePath = File("/")
                        for (fileName in absolutePath.list()) {
                            // The path of File("/") is "/", so each entry prints as "/name".
                            deviceInfo += "  " + absolutePath.path + fileName + "\n"
                        }
                    } catch (ignore: Exception) {
                    }
                }
            } catch (ignore: Throwable) {
            }
            deviceInfo += "\n Context Path Lists\n"
            deviceInfo += "\n  Context.getFilesDir() : " + _activity.filesDir
            // dataDir is read only when SDK_INT is above 24.
            if (Build.VERSION.SDK_INT > 24) deviceInfo += "\n  Context.getDataDir() : " + _activity.dataDir
            deviceInfo += "\n  Context.getCacheDir() : " + _activity.cacheDir
            if (Build.VERSION.SDK_INT >= 21) {
                // Prints one line per external media directory. This step runs only on API 21 and
                // above.
                for (extFile in _activity.externalMediaDirs) {
                    deviceInfo += "\n  Context.getExternalMediaDirs() : $extFile"
                }
            }
            deviceInfo += "\n  Context.getExternalCacheDir()  : " + _activity.externalCacheDir
            deviceInfo += "\n  Context.getExternalFilesDir(null) : " + _activity.getExternalFilesDir(null)
            deviceInfo += "\n  Context.getExternalFilesDir(DIRECTORY_PICTURES) : " + _activity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            )
            deviceInfo += "\n  Context.getExternalFilesDir(DIRECTORY_DCIM) : " + _activity.getExternalFilesDir(
                Environment.DIRECTORY_DCIM
            )
            deviceInfo += "\n Environment Path Lists\n"
            val isPermissionCheck: Boolean
            // The result of this one permission check decides both the status line and whether the
            // storage listings below run.
            isPermissionCheck =
                _activity.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") ==
                PackageManager.PERMISSION_GRANTED
            if (isPermissionCheck) deviceInfo += "\n  READ_EXTERNAL_STORAGE : " + "PERMISSION_GRANTED" else deviceInfo += "\n  READ_EXTERNAL_STORAGE : " + "PERMISSION_DEINED"
            if (isPermissionCheck) {
                deviceInfo += "\n Environment.getDownloadCacheDirectory() : " + Environment.getDownloadCacheDirectory()
                deviceInfo += "\n Environment.getExternalStorageState() : " + Environment.getExternalStorageState()
                val picDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                deviceInfo += "\n Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : " + picDirectory
                if (Build.VERSION.SDK_INT >= 21) {
                    deviceInfo += "\n Environment.getExternalStorageState(DIRECTORY_PICTURES) : " + Environment.getExternalStorageState(
                        picDirectory
                    )
                }
                if (picDirectory.exists()) {
                    // A null listing, for example from an unreadable directory, is replaced by an
                    // empty array.
                    for (pictureFile in picDirectory.listFiles() ?: emptyArray()) {
                        deviceInfo += "\n  " + pictureFile.name
                    }
                }
                val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                deviceInfo += "\n Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : " + dcimDirectory
                if (Build.VERSION.SDK_INT >= 21) {
                    deviceInfo += "\n Environment.getExternalStorageState(DIRECTORY_DCIM) : " + Environment.getExternalStorageState(
                        dcimDirectory
                    )
                }
                if (dcimDirectory.exists()) {
                    // Lists DCIM entries and descends exactly one level into subfolders. Deeper
                    // levels are not shown.
                    for (dcimFile in dcimDirectory.listFiles() ?: emptyArray()) {
                        deviceInfo += "\n  " + dcimFile.name
                        if (dcimFile.isDirectory) {
                            for (picFile in dcimFile.listFiles() ?: emptyArray()) {
                                deviceInfo += "\n  " + picFile.name
                            }
                        }
                    }
                }
            }
            deviceInfo += "\n PackageManager.getSystemAvailableFeatures()"
            val packageMgr = _activity.packageManager
            // Each advertised feature is classified by its FLAG_REQUIRED bit as Requested or Not
            // Requested.
            for (feature in packageMgr.systemAvailableFeatures) {
                if (feature.name != null && packageMgr.hasSystemFeature(feature.name)) {
                    if ((feature.flags and android.content.pm.FeatureInfo.FLAG_REQUIRED) != 0) {
                        deviceInfo += "\n  " + "Requested " + feature.name
                    } else {
                        deviceInfo += "\n  " + "Not Requested " + feature.name
                    }
                } else {
                    // Entries with a null name describe the OpenGL ES version rather than a named
                    // feature, so their version fields are printed instead.
                    deviceInfo += "\n  " + "OpenGL ES : " + feature.reqGlEsVersion + "/" + feature.glEsVersion
                }
            }
            val am = _activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val cfg = am.deviceConfigurationInfo
            val glEsVer = cfg.reqGlEsVersion
            // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low
            // 16. Example: 0x00030002 prints as "3.2".
            val major = (glEsVer and -0x10000).shr(16).toString()
            val minor = (glEsVer and 0x0000ffff).toString()
            deviceInfo += "\n  OpenGL ES Version: $major.$minor"
            deviceInfo += "\n System.getenv()"
            // Prints every environment variable of the app process.
            val envMap = System.getenv()
            for ((key, value) in envMap) {
                deviceInfo += "\n  $key = $value"
            }
            deviceInfo += "\n System.getProperties()"
            val sysProps = System.getProperties()
            // Prints every Java system property whose key and value are strings.
            for (envKey in sysProps.stringPropertyNames()) {
                deviceInfo += "\n  " + envKey + " = " + sysProps.getProperty(envKey)
            }
            return deviceInfo
        }
}
