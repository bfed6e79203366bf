/*
 * Gathers device, locale, display and app facts, many of them behind a per-identifier age gate,
 * and bundles general helpers: a thread pool with timed cancellation, reflection-based conversion
 * between objects, maps and org.json values, Java serialization to hex, and immersive system UI
 * upkeep. Advertising data is fetched asynchronously by updateAdvertisingId and cached in private
 * fields that getAdvertisingId and isLimitAdTracking read later. The hwIds map, filled by callers
 * under the HW_IDS_* keys, decides per identifier whether getAgeGateU13 hides it; absent keys fall
 * back to Configuration.ageGateU13. UI-thread work goes through the main Looper, either with the
 * shared handler or with runOnMainThread.
 */
package com.galvivo.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View

import androidx.annotation.MainThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.Logger
import com.prilerex.hivecore.Platform
import com.prilerex.hivecore.Product
import com.galvivo.HiveActivity
import com.galvivo.standalone.HiveLifecycle

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigInteger
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlin.reflect.KProperty1
import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberProperties
import kotlin.system.exitProcess

object Android {
  /**
   * Request code passed to the Play services error dialog so the resulting activity result can be
   * matched.
   */
  const val REQUEST_CODE_GPS_ERROR_DIALOG = 11442

  val executorService get() = mExecutorService

  /**
   * Per-identifier permission flags read by getAgeGateU13: true lets that identifier through,
   * false gates it, and a missing key defers to the global configuration.
   */
  val hwIds: HashMap<String,Boolean> = HashMap()

  val TAG = Android::class.java.simpleName

  var HW_IDS_ADVERTISING_ID = "advertisingId"
    private set

  var HW_IDS_ANDROID_ID = "androidId"
    private set

  var HW_IDS_IMEI = "imei"
    private set

  var HW_IDS_IS_LIMIT_AD_TRACKING = "isLimitAdTracking"
    private set

  var HW_IDS_VENDOR_ID = "vendorId"
    private set

  var HW_IDS_DEVICE_TOKEN = "deviceToken"
    private set

  var HW_IDS_DEVICE_MODEL = "deviceModel"
    private set

  var HW_IDS_MDN = "mdn"
    private set

  var HW_IDS_MCC = "mcc"
    private set

  var HW_IDS_MNC = "mnc"
    private set

  private val mUiThreadHandler = Handler(Looper.getMainLooper())

  /**
   * Read once while the object is initialised to size the pool below; assigning it later does not
   * resize the already created pool.
   */
  var NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors()

  /**
   * Fixed pool with one thread per available core; executeAsync submits here and cancels through
   * the main-thread handler.
   */
  private var mExecutorService: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_CORES)

  /**
   * Cache filled only by the updateAdvertisingId callback; stays null until the first asynchronous
   * fetch returns a non-null id.
   */
  private var advertisingId: String? = null
  /**
   * Guards against overlapping fetches; set before Platform.getAdvertisingInfo is called and
   * cleared inside its callback.
   */
  private var isUpdating: Boolean = false
  private var isLimitAdTracking: Boolean = false

  /**
   * Returns true when the identifier must be hidden. Example: hwIds["androidId"] = true gives
   * !true = false, so getAndroidId returns a value; a null, blank or unknown key returns
   * Configuration.ageGateU13 instead.
   */
  private fun getAgeGateU13(hwIdsKey: String?) : Boolean {
    if (hwIdsKey.isNullOrBlank() || !hwIds.contains(hwIdsKey)) {
      return Configuration.ageGateU13
    }
    return !(hwIds[hwIdsKey] ?: false)
  }

  /**
   * Custom system UI flag mask; 0 means none was set, so getHiveUiFlags supplies the defaults.
   */
  var systemUI = 0

  // Falls back to immersive fullscreen flags when no custom value was set.
  private fun getHiveUiFlags(): Int {
    var flags = systemUI
    if (flags == 0) {
      // KitKat added IMMERSIVE_STICKY, so only that branch includes it; the other five flags are
      // the same on both branches.
      flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        (    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
      } else {
        (    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
      }
    }
    return flags
  }

  /**
   * Applies the current flag mask; a null view is only logged.
   */
  private fun setSystemUiVisibility(view: View?) {
    if(view == null) {
      Logger.i(TAG, "setSystemUiVisibility() view is null.")
      return
    }
    @Suppress("DEPRECATION")
    view.systemUiVisibility = getHiveUiFlags()
  }

  /**
   * Applies the flags at once, then re-applies them whenever the reported visibility differs from
   * the mask, e.g. after the user swipes the bars in. The listener keeps a reference to the view.
   */
  fun setOnSystemUiVisibilityChangeListener(view: View?) {
    if(view == null) {
      Logger.i(TAG, "setOnSystemUiVisibilityChangeListener() view is null.")
      return
    }

    @Suppress("DEPRECATION")
    setSystemUiVisibility(view)
    view.setOnSystemUiVisibilityChangeListener(object : View.OnSystemUiVisibilityChangeListener {
      override fun onSystemUiVisibilityChange(visibility: Int) {
        @Suppress("DEPRECATION")
        if(visibility != getHiveUiFlags()) {
          setSystemUiVisibility(view)
        }
      }
    })
  }

  @SuppressLint("NewApi")
  fun copyToClipboard(context: Context, label: String, text: String) {
    val sdk = Build.VERSION.SDK_INT
    // Before Honeycomb the old text-only clipboard is used and the label is dropped.
    if (sdk < Build.VERSION_CODES.HONEYCOMB) {
      @Suppress("DEPRECATION")
      (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager).text = text
    } else {
      (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
    }
  }

  /**
   * Reverses serialize: parses the hex string as a BigInteger, takes its two's-complement bytes
   * and reads one Java-serialised object from them. Any failure, including a malformed hex string
   * or an unknown class, yields null.
   */
  fun deserialize(hexString: String): Any? {
    try {
      val byteArray = BigInteger(hexString, 16).toByteArray()

      val byteArrayInputStream = ByteArrayInputStream(byteArray)
      val objectInputStream = ObjectInputStream(byteArrayInputStream)

      return objectInputStream.readObject()
    } catch (e: Exception) {
      return null
    }
  }

  /**
   * Runs the callable on the shared pool and schedules a main-thread check at 95% of maxTimeout,
   * e.g. 2000 ms becomes 1900 ms. If the task is still running then, it is cancelled with
   * interruption and onTimeout runs on the main thread. Returns null only when submission itself
   * throws.
   */
  fun <T> executeAsync(callable: Callable<T>, maxTimeout: Long, onTimeout: Runnable?): Future<T>? {
    // Cancel a little before the caller's own timeout expires.
    val adjustedTimeout = (maxTimeout.toDouble() * 0.95).toLong()

    val future: Future<T> = try {
      executorService.submit(callable)
    } catch (ex: Exception) {
      return null
    }

    mUiThreadHandler.postDelayed({
      if (!future.isDone && !future.isCancelled) {
        future.cancel(true)
        onTimeout?.run()
      }
    }, adjustedTimeout)

    return future
  }

  /**
   * Builds a JSONObject from the public Kotlin properties of obj, found through reflection. Arrays
   * and iterables become JSONArrays with null items dropped and DataModel items converted through
   * their toJSON; enums are stored by name. A null value leaves the key absent, because
   * JSONObject.put with null removes the key.
   */
  fun fieldToJSON(obj: Any): JSONObject {
    val jsonObject = JSONObject()

    val publicFields: List<KProperty1<Any, *>> = obj.javaClass.kotlin.memberProperties.filter { it.visibility == KVisibility.PUBLIC }
    publicFields.forEach {
      try {
        val field = it
        val name = field.name
        val value = field.get(obj)

        if (value is Array<*> || value is List<*> || value is Iterable<*>) {
          val jsonArray = JSONArray()
          val items: Iterable<*> = if (value is Array<*>) value.asIterable() else value as Iterable<*>
          for (item in items) {
            if (item != null) {
              // Non-DataModel items go in unchanged, so nested plain objects rely on JSONArray's
              // own handling.
              jsonArray.put(if (item is DataModel) item.toJSON() else item)
            }
          }
          try {
            jsonObject.put(name, jsonArray)
          } catch (ignored: JSONException) {
          }
        } else {
          try {
            jsonObject.put(name, if (value is Enum<*>) value.name else value)
          } catch (ignored: JSONException) {
          }
        }
      } catch (e: IllegalAccessException) {
        e.printStackTrace()
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
      }
    }
    return jsonObject
  }

  /**
   * Map counterpart of fieldToJSON: arrays and iterables are stored as the same objects, enums by
   * name, other non-null values as they are, and null properties are left out.
   */
  fun fieldToMap(obj: Any): Map<String,Any> {
    val hashMap = HashMap<String, Any>()

    val publicFields: List<KProperty1<Any, *>> = obj.javaClass.kotlin.memberProperties.filter { it.visibility == KVisibility.PUBLIC }
    publicFields.forEach {
      try {
        val field = it
        val name = field.name
        val value = field.get(obj)

        if (value is Array<*> || value is List<*> || value is Iterable<*>) {
          hashMap[name] = value as Any
        }
        else if (value is Enum<*>) {
          hashMap[name] = value.name
        }
        else if(value != null) {
          hashMap[name] = value
        }
      } catch (e: IllegalAccessException) {
        e.printStackTrace()
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
      }
    }
    return hashMap
  }

  /**
   * Order matters: lifecycle reset first, then every activity in the task of the most recent
   * activity is finished, finalizers are requested, and exitProcess ends the process, so this call
   * never returns.
   */
  fun finish() {
    HiveLifecycle.onReset()
    ActivityCompat.finishAffinity(HiveActivity.recentActivity)

    System.runFinalization()
    exitProcess(0)
  }

  /**
   * Fills a new instance of returnType from json through Java reflection over declared fields, so
   * private fields are included but inherited ones are not. The class needs an accessible
   * no-argument constructor, otherwise null is returned. Per-field type mismatches are printed and
   * that field keeps its default.
   */
  fun <T> fromJSON(json: JSONObject, returnType: Class<T>): T? {
    val fields = returnType.declaredFields

    val obj: T?

    try {
      obj = returnType.newInstance()
    } catch (e: IllegalAccessException) {
      e.printStackTrace()
      return null
    } catch (e: InstantiationException) {
      e.printStackTrace()
      return null
    }

    for (field in fields) {
      try {
        field.isAccessible = true

        val name = field.name
        // Read before the has check; for an absent key opt returns null, but the loop skips that
        // key anyway.
        var value:Any? = json.opt(name)
        val type = field.type

        if (!json.has(name)) {
          continue
        }

        // Builds a typed array of the field's component type; elements that cannot be stored are
        // skipped and keep the array default, e.g. 0 for an int array.
        if (type.isArray) {
          val jArray = json.optJSONArray(name)

          // An empty or non-array JSON value leaves the field untouched rather than setting an
          // empty array.
          if (jArray == null || jArray.length() <= 0) {
            continue
          }

          value = java.lang.reflect.Array.newInstance(field.type.componentType, jArray.length())
          for (i in 0 until jArray.length()) {
            try {
              java.lang.reflect.Array.set(value, i, jArray[i])
            } catch (e: Exception) {
              continue
            }

          }
        } else if (type.isAssignableFrom(List::class.java) || type.isAssignableFrom(ArrayList::class.java)) {
          val jArray = json.optJSONArray(name)
          if (jArray == null || jArray.length() <= 0) {
            continue
          }

          value = ArrayList<Any>()
          for (i in 0 until jArray.length()) {
            try {
              val item = jArray[i]
              if (item != null) {
                value.add(item)
              }
            } catch (e: JSONException) {
              continue
            }

          }
        } else if (type.isEnum && !type.isInstance(value) && value !is String) {
          continue
        } else if (type.isEnum && value is String) {
          // Name match is exact and case-sensitive; no match skips the field instead of setting
          // null.
          value = type.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: continue
        } else if (Boolean::class.javaPrimitiveType == type) {
          value = json.optBoolean(name)
        }

        // All other types receive the raw JSON value; e.g. a JSON integer in a long field fails
        // here and is caught below.
        field.set(obj, value)
      } catch (e: IllegalAccessException) {
        e.printStackTrace()
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
      } catch (e: ClassCastException) {
        e.printStackTrace()
      }

    }

    return obj
  }

  /**
   * Map counterpart of fromJSON with the same declared-field and constructor rules. A failure
   * while setting a field is skipped silently; null is returned only when instantiation fails.
   */
  fun <T> fromMap(mapData: Map<String, Any>, returnType: Class<T>): T? {
    val fields = returnType.declaredFields

    var obj: T? = null

    try {
      obj = returnType.newInstance()

      for (field in fields) {
        try {
          field.isAccessible = true

          val name = field.name

          if (!mapData.containsKey(name)) {
            continue
          }


          var value = mapData[name]
          val type = field.type
          // Only String[] fields get conversion: a String value is split on commas, e.g. "a,b,c"
          // becomes ["a","b","c"]. Any other non-array value is skipped, and other array types
          // fall through to a plain set.
          if (type.isArray && Array<String>::class.java == type) {
            if (value !is Array<*>) {
              if (value is String) {
                field.set(obj, TextUtils.split(value, ","))
              }
              continue
            }
          } else if (type.isEnum) {
            if (!type.isInstance(value) && value !is String) {
              continue
            }
            if (value is String) {
              value = type.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: continue
            }
          } else if (Boolean::class.javaPrimitiveType == type && value !is Boolean) {
            if (value is String) {
              value = value.toBoolean()
            } else {
              continue
            }
          }

          field.set(obj, value)
        } catch (e: IllegalAccessException) {
          continue
        } catch (e: IllegalArgumentException) {
          continue
        } catch (e: ClassCastException) {
          continue
        }

      }
    } catch (e: IllegalAccessException) {
      e.printStackTrace()
    } catch (e: InstantiationException) {
      e.printStackTrace()
    }

    return obj

  }

  /**
   * Returns the cached id. While none is cached, the call starts an asynchronous fetch and returns
   * null, so a first call returns null and later calls see the id once the callback has stored it.
   */
  fun getAdvertisingId(): String? {
    if (getAgeGateU13(HW_IDS_ADVERTISING_ID)) {
      return null
    }

    return if (advertisingId != null) {
      advertisingId
    } else {
      updateAdvertisingId()
      null
    }
  }

  fun getAndroidId(): String? {
    if (getAgeGateU13(HW_IDS_ANDROID_ID)) {
      return null
    }

    return internalGetAndroidId()
  }

  internal fun internalGetAndroidId(): String? {
    return Platform.getAndroidId()
  }

  fun getAppVersion(): String? {
    return Product.INSTANCE.getBuildVersion()
  }

  fun getAppVersionCode(): Int {
    return Product.INSTANCE.getAppVersionCode()
  }

  fun getApplicationName(): String {
    return Product.INSTANCE.getApplicationName()
  }

  /**
   * Renders the drawable into an ARGB_8888 bitmap of its intrinsic size; returns null only when
   * the resource cannot be loaded.
   */
  fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap? {
    var drawable: Drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
    // Before Lollipop the drawable is wrapped for tint support and mutated so drawing does not
    // alter the shared cached state.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      drawable = DrawableCompat.wrap(drawable).mutate()
    }
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
  }

  fun getCPUType(): String {
    return Platform.getCpuType()
  }

  fun getCountry(): String? {
    return Platform.getCountry()
  }

  fun getDeviceID(): String? {
    return null
  }

  fun getDeviceModel(): String? {
    if (getAgeGateU13(HW_IDS_DEVICE_MODEL)) {
      return null
    }

    return Platform.getDeviceModel()
  }

  fun getDeviceSerialNumber(): String? {
    var serialNumber: String? = null
    // Older releases read the "ro.serialno" system property through reflection on the hidden
    // SystemProperties class; a reflection failure leaves the result null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        serialNumber = get.invoke(c, "ro.serialno") as String
      } catch (ignored: Exception) {
      }
    } else {
      serialNumber = Build.SERIAL
    }

    return serialNumber
  }

  @SuppressLint("NewApi")
  fun getDisplaySize(activity: Activity): Point {
    val size = Point()

    val w = activity.windowManager
    val d = w.defaultDisplay

    val displayWidth: Int
    val displayHeight: Int
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      d.getSize(size)
      displayWidth = size.x
      displayHeight = size.y
    } else {
      val metrics = DisplayMetrics()
      d.getMetrics(metrics)

      displayWidth = metrics.widthPixels
      displayHeight = metrics.heightPixels
    }
    return Point(displayWidth, displayHeight)
  }

  fun getLanguage(): String? {
    return Platform.getLanguage()
  }

  /**
   * Maps a language code to one of the supported codes, adding a Chinese script variant. Lookups
   * run in order: language-script, then language_COUNTRY, then the language alone. "exception"
   * marks "zh" entries that need a further choice. Unknown languages come back unchanged.
   */
  fun getLanguageAddScriptCode(argLanguage: String?): String? {
    var result = argLanguage
    val map: JSONObject
    try {
      map = JSONObject("{\"ko\":\"ko\",\"en\":\"en\",\"ja\":\"ja\",\"zh-hans\":\"zh-hans\",\"zh-hant\":\"zh-hant\",\"ru\":\"ru\",\"de\":\"de\",\"fr\":\"fr\",\"es\":\"es\",\"id\":\"id\",\"th\":\"th\",\"tr\":\"tr\",\"vi\":\"vi\",\"it\":\"it\",\"pt\":\"pt\",\"zh\":\"exception\",\"zh_HK\":\"zh-hant\",\"zh_TW\":\"zh-hant\",\"zh_MO\":\"zh-hant\",\"zh_CN\":\"zh-hans\",\"zh_SG\":\"zh-hans\"}")
    } catch (e: JSONException) {
      e.printStackTrace()
      return argLanguage
    }

    var exceptionMap: JSONObject? = null
    try {
      exceptionMap= JSONObject("{\"zh\":\"zh-hant\"}")
    } catch (ignored: JSONException) {
      ignored.printStackTrace()
    }
    val lowerCaseLocale = argLanguage?.lowercase(Locale.US)
    var script: String? = null
    // Locale.getScript exists from Lollipop; it returns an empty string when the locale has no
    // script, and that empty string is still used in the lookup below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        script = Locale.getDefault().script
      } catch (e: Exception) {
        e.stackTrace
      }
    }
    var CID: String? = Locale.getDefault().country.uppercase(Locale.US)
    // A country outside the ISO list, e.g. a numeric region "419", is reused as the script when
    // none was found and is dropped as a country.
    if (!listOf(*Locale.getISOCountries()).contains(CID)) {
      if (script == null && CID != null) {
        script = CID.lowercase(Locale.US)
      }
      CID = null
    }
    if (script != null) {
      // Example: "zh" with script "Hant" gives "zh-hant", found directly. With an empty script the
      // key is "zh-", which misses, so the country step runs.
      val scriptOnly = String.format("%s-%s", lowerCaseLocale, script).lowercase(Locale.US)
      try {
        val scriptOnlyResult = map.optString(scriptOnly, null)
        if (scriptOnlyResult != null && scriptOnlyResult != "exception") {
          return scriptOnlyResult
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }
    if (CID != null) {
      // Example: "zh" in locale zh_CN gives "zh_CN", which maps to "zh-hans"; "ko" with country KR
      // gives "ko_KR", which misses and falls through to "ko".
      val AndCID = String.format("%s_%s", lowerCaseLocale, CID)
      try {
        val AndCIDResult = map.optString(AndCID, null)
        if (AndCIDResult != null && AndCIDResult != "exception") {
          return AndCIDResult
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }

    val ByOnly = argLanguage?.lowercase(Locale.US)
    var ByOnlyResult: String?
    try {
      ByOnlyResult = map.optString(ByOnly, null)
    } catch (e: Exception) {
      e.stackTrace
      ByOnlyResult = null
    }

    if (ByOnlyResult == null) {
      return argLanguage
    } else if (ByOnlyResult == "exception") {
      if (exceptionMap != null) {
        try {
          result = exceptionMap.optString(ByOnly, null)
        } catch (ignored: Exception) {
        }
      }
    } else {
      result = ByOnlyResult
    }

    if (result == null) {
      result = argLanguage
    }

    return result
  }

  fun getLanguageCode(): String? {
    return getLanguageAddScriptCode(getLanguage())
  }

  fun getMacAddress(): String? {
    return Platform.getMacAddress()
  }

  fun getMobileCountryCode(): String? {
    return null
  }

  fun getMobileDeviceNumber(): String? {
    if (getAgeGateU13(HW_IDS_MDN)) {
      return null
    }

    return internalGetMobileDeviceNumber()
  }

  fun internalGetMobileDeviceNumber(): String? {
    return Platform.getMdn()
  }

  fun getMobileNetworkCode(): String? {
    return null
  }

  fun getNetworkCountryIso(context: Context): String? {
    return null
  }

  fun getOSVersion(): String? {
    return Platform.getOsVersion()
  }

  fun getOSVersionCode(): Int {
    return Platform.getOsAPILevel()
  }

  fun getPackageName(): String? {
    return Product.INSTANCE.getAppIdentifier()
  }

  /**
   * From JELLY_BEAN_MR1 on, getRealSize reports the full display including system bars; older
   * versions fall back to getDisplaySize.
   */
  fun getRealDisplaySize(activity: Activity): Point {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      val size = Point()

      val w = activity.windowManager
      val d = w.defaultDisplay
      d.getRealSize(size)

      val displayWidth = size.x
      val displayHeight = size.y

      return Point(displayWidth, displayHeight)
    } else {
      return getDisplaySize(activity)
    }
  }

  /**
   * Looks up the generated <package>.R$styleable class by reflection and returns the static int
   * array named name; any failure, including a missing class or field, gives null.
   */
  fun getResourceDeclareStyleableIntArray(context: Context, name: String): IntArray? {
    try {
      val rStyleableClass = Class.forName(context.packageName + ".R\$styleable")
      for (rClass in rStyleableClass.fields) {
        if (rClass.name == name) {
          return rClass[null] as IntArray
        }
      }
    } catch (ignored: Throwable) {
    }

    return null
  }

  /**
   * Collects the attribute index constants of a styleable, e.g. name "MyView" picks up
   * "MyView_color" but not "MyView" itself. Any Throwable ends the scan and returns what was
   * collected so far.
   */
  fun getResourceDeclareStyleableIntIndexArray(context: Context, name: String): HashMap<String, Int> {
    val result = HashMap<String, Int>()
    try {
      val rStyleableClass = Class.forName(context.packageName + ".R\$styleable")
      for (rClass in rStyleableClass.fields) {
        if (rClass.name == name || !rClass.name.startsWith(name)) {
          continue
        }
        result[rClass.name] = rClass[null] as Int
      }
    } catch (ignored: Throwable) {
    }

    return result
  }

  fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    val screenSizeType = resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
    // Extra-large screens report 0, as does a missing "status_bar_height" dimension.
    if (screenSizeType != android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE) {
      val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
      if (resourceId > 0) {
        return context.resources.getDimensionPixelSize(resourceId)
      }
    }
    return 0
  }

  /**
   * True when any requested permission belongs to one of the listed runtime permission groups.
   * Permissions whose info or group cannot be read are skipped, and the loop checks all of them
   * without stopping early.
   */
  fun hasDangerousPermissions(context: Context): Boolean {
    var result = false
    val permissions: Array<String>
    try {
      val packageInfo = context.applicationContext.packageManager
              .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
      permissions = packageInfo.requestedPermissions ?: return false
    } catch (e: Exception) {
      e.printStackTrace()
      return false
    }
    for (permission in permissions) {
      try {
        val permissionInfo = context.packageManager.getPermissionInfo(permission, 0) ?: continue
        val group = permissionInfo.group
        if (group != null) {
          val permissionGroupInfo = context.packageManager.getPermissionGroupInfo(group, 0)
          if (permissionGroupInfo != null) {
            when (permissionGroupInfo.name) {
              "android.permission-group.PHONE",
              "android.permission-group.STORAGE",
              "android.permission-group.CONTACTS",
              "android.permission-group.MICROPHONE",
              "android.permission-group.LOCATION",
              "android.permission-group.CAMERA",
              "android.permission-group.CALENDAR",
              "android.permission-group.SMS",
              "android.permission-group.SENSORS" -> result = true
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        continue
      }

    }

    return result
  }

  /**
   * Calls the first public method, inherited ones included, whose name matches, whatever its
   * parameter list. Void methods give null; a missing class or method, or any failure during
   * invocation, gives an empty string.
   */
  fun invokeStaticMethod(className: String, methodName: String, objList: Array<Any>?): Any? {
    try {
      val clazz = Class.forName(className)
      for (method in clazz.methods) {
        if (method.name == methodName) {
          val clazzReturnType = method.returnType
          if (clazzReturnType.name == "void") {
            method.invoke(null, *(objList ?: arrayOf()))
            return null
          }
          return method.invoke(null, *(objList ?: arrayOf()))
        }
      }
    } catch (ignored: Exception) {
    }

    return ""
  }

  internal var cachedEmulatorResult: String? = null

  @MainThread
  fun isEmulator(): String {
    if (cachedEmulatorResult != null) {
      return cachedEmulatorResult as String
    }
    var simulator = ""
    try {
      val result = EmulatorDetector(HiveActivity.recentActivity).checkEmulator()
      simulator = if (result == null) {
        cachedEmulatorResult = ""
        ""
      } else {
        cachedEmulatorResult = result.emulatorName
        result.emulatorName
      }
    } catch (e: Exception) {
      cachedEmulatorResult = ""
      Logger.w(e.toString())
    }

    return simulator
  }

  fun isGooglePlayServicesAvailable(activity: Activity, show: Boolean): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val googlePlayServiceAvailableStatus = googleApiAvailability.isGooglePlayServicesAvailable(activity)
    Logger.i(TAG, "isGooglePlayServicesAvailable : " + googleApiAvailability.getErrorString(googlePlayServiceAvailableStatus))

    // Resolvable statuses can show the Play services error dialog when show is true; every
    // non-success status returns false.
    return when (googlePlayServiceAvailableStatus) {
      ConnectionResult.SUCCESS -> true
      ConnectionResult.SERVICE_MISSING,
      ConnectionResult.SERVICE_UPDATING,
      ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
      ConnectionResult.SERVICE_DISABLED,
      ConnectionResult.SERVICE_INVALID -> {
        if(show) {
          googleApiAvailability.getErrorDialog(activity, googlePlayServiceAvailableStatus, REQUEST_CODE_GPS_ERROR_DIALOG)?.show()
        }
        false
      }

      else -> false
    }
  }

  fun isGrantedPermission(permission: String): Boolean {
    return Platform.isGrantedPermission(permission)
  }

  /**
   * Gated callers always get false; otherwise this is the last value stored by
   * updateAdvertisingId, false until a fetch delivers one.
   */
  fun isLimitAdTracking(): Boolean {
    if (getAgeGateU13(HW_IDS_IS_LIMIT_AD_TRACKING)) {
      return false
    }

    return isLimitAdTracking
  }

  fun isRooting(): Boolean {
    val paths = arrayOf("/system/bin/su", "/system/xbin/su", "/system/app/Superuser.apk", "/data/data/com.noshufou.android.su", "/sbin/su", "/system/bin/failsafe/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su")

    var result = false
    // Every path is checked; Boolean.or evaluates both sides, so no check is skipped.
    for (file in paths) {
      result = result or File(file).exists()
    }

    if (!result) {
      try {
        // Starting an "su" process at all counts as rooted; the process is destroyed at once, and
        // a failure to start leaves the result false.
        Runtime.getRuntime().exec("su").destroy()
        return true
      } catch (ignored: Exception) {
      }

    }

    return result
  }

  /**
   * Falls back to defaultValue for a null object and when the stored value is the text "{}", e.g.
   * {"k":{}} with default "x" gives "x".
   */
  fun jsonOptString(jsonObject: JSONObject?, key: String, defaultValue: String): String {
    if (jsonObject == null) {
      return defaultValue
    }

    var value: String = jsonObject.optString(key, defaultValue) ?: ""

    if (value == "{}") {
      value = defaultValue
    }

    return value
  }

  /**
   * Recursively turns a JSONArray into Kotlin lists and maps; Java null items are dropped, while
   * JSONObject.NULL is not null and is kept.
   */
  fun jsonToList(array: JSONArray?): List<Any> {
    val list = ArrayList<Any>()
    if(array != null) {
      for (i in 0 until array.length()) {
        var value = array.opt(i)
        if (value != null) {
          if (value is JSONArray) {
            value = jsonToList(value)
          } else if (value is JSONObject) {
            value = jsonToMap(value)
          }
          list.add(value)
        }
      }
    }
    return list
  }

  /**
   * LinkedHashMap keeps the JSONObject's key iteration order; nested arrays and objects are
   * converted through jsonToList and jsonToMap.
   */
  fun jsonToMap(`object`: JSONObject): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    val keys = `object`.keys()
    while (keys.hasNext()) {
      val key = keys.next()
      var value: Any = `object`.opt(key)
      if (value is JSONArray) {
        value = jsonToList(value)
      } else if (value is JSONObject) {
        value = jsonToMap(value)
      }
      map[key] = value
    }
    return map
  }

  /**
   * Reverse of jsonToMap: maps become JSONObjects with keys turned into strings, iterables become
   * JSONArrays, and anything else, arrays included, is returned as it is. An exception at any
   * level yields an empty JSONObject for that level.
   */
  fun mapToJSON(mapObject: Any?): Any? {
    try {
      if (mapObject is Map<*, *>) {
        return JSONObject().apply { mapObject.keys.forEach { put(it.toString(), mapToJSON(mapObject[it])) } }
      }
      if (mapObject is Iterable<*>) {
        val jsonArray = JSONArray()
        for (item in mapObject) {
          jsonArray.put(mapToJSON(item))
        }
        return jsonArray
      }
      return mapObject
    } catch (e: Exception) {
      e.printStackTrace()
      return JSONObject()
    }
  }

  @Synchronized
  fun updateAdvertisingId() {
    if (Android.isUpdating) {
      return
    }

    Android.isUpdating = true

    Platform.getAdvertisingInfo { advertisingId, isLimitAdTracking ->
      if (advertisingId != null) {
        Android.advertisingId = advertisingId
      }

      if (isLimitAdTracking != null) {
        Android.isLimitAdTracking = isLimitAdTracking
      }

      Android.isUpdating = false

      Logger.i("""
                 
                === Update AdvertisingInfo ===
                Advertising ID : ${advertisingId ?: "It could not obtained Advertising Id in Platform.getAdvertisingInfo()"}
                IsLimitADTracking : ${isLimitAdTracking ?: "It could not obtained IsLimitADTracking in Platform.getAdvertisingInfo()"}
                === AdvertisingInfo ===
                 
            """.trimIndent())
    }
  }

  /**
   * Runs inline on the main thread, which keeps ordering with the caller; from any other thread it
   * is posted to the main looper.
   */
  fun runOnMainThread(r: Runnable) {
    val looper = Looper.getMainLooper()

    if (looper.thread == Thread.currentThread()) {
      r.run()
    } else {
      Handler(Looper.getMainLooper()).post(r)
    }
  }

  /**
   * Java-serialises obj and encodes the bytes as a signed BigInteger in hex; deserialize reverses
   * this. Non-serialisable objects print the error and give null.
   */
  fun serialize(obj: Any): String? {
    return try {
      val byteArrayOutputStream = ByteArrayOutputStream()
      val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
      objectOutputStream.writeObject(obj)

      BigInteger(byteArrayOutputStream.toByteArray()).toString(16)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}
