/*
 * Holds process-wide SDK settings in one singleton, several of which mirror themselves into the
 * "hivecoreconfig.dat" store through PropertyManager, loading on init or on first read and writing
 * back on set. Language goes through processLanguage, which resolves a requested or platform
 * language against a fixed code table, persists the result and passes it to
 * HiveContext.updateLocale. Country and timezone getters reload from the store while the in-memory
 * value is empty or default. The analytics ID is generated once, stored as UUID text and exposed
 * as Base64 of its bytes.
 */
package com.prilerex.hivecore

import android.os.Build
import android.util.Base64
import com.prilerex.hivecore.CommonIdentifierKt.putHiveTimeZone
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID

object Configuration {

    private val HIVE_LANGUAGE_DEFAULT = HIVELanguage.LanguageEN

    /*******************************
    Configuration Properties
     *******************************/
    var zone : ZoneType = ZoneType.REAL
    var readTimeoutSeconds : Int = 30
    var connectTimeoutSeconds : Int = 30
    var retryNetwork : Boolean = true
    var company: String = ""

    var companyIndex : Int = -1
    var appindex     : Int = -1
    var appId        : String = Product.INSTANCE.appIdentifier ?: ""
    var hiveCertificationKey: String = ""
    var serverId      = ""
    var sdkVersion    = ""


    /**
     * Initial value is the stored language when non-blank; otherwise processLanguage resolves the
     * platform language, which also writes it to the store and updates HiveContext while the
     * object initializes.
     */
    var gameLanguage: String = PropertyManager.getInstance(CORE_CONFIG).get(HIVE_LANGUAGE)?.takeUnless {
        it.isNullOrBlank()
    } ?: run {
        processLanguage(null)
    }
        set(value) {
            // The field receives the resolved code, not the raw value; a blank value means "use
            // the platform language" and every set rewrites the store.
            field = processLanguage(value)
        }

    // Falls back to the stored value while unset or unknown
    var hiveCountry : String = HIVE_COUNTRY_DEFAULT
        get() {
            if (field.isBlank() || field == HIVE_COUNTRY_DEFAULT) {
                field = PropertyManager.getInstance(CORE_CONFIG).get(HIVE_COUNTRY) ?: HIVE_COUNTRY_DEFAULT
            }
            return field
        }
        set(value) {
            // Blank values and repeats of the current field are ignored, so the store is only
            // written on a real change.
            if (value.isNotBlank() && field != value) {
                field = value
                PropertyManager.getInstance(CORE_CONFIG).apply {
                    set(HIVE_COUNTRY, field)
                }.write()
            }
        }

    var timezone : JSONObject = JSONObject()
        set(value) {
            // The incoming object is normalized by putHiveTimeZone before comparison, so both the
            // field and the stored string hold the normalized form.
            val newTimezone = putHiveTimeZone(value)
            if (field != newTimezone) {
                field = newTimezone
                PropertyManager.getInstance(CORE_CONFIG).apply {
                    set(HIVE_TIMEZONE, field.toString())
                }.write()
            }
        }
        get() {
            // An empty object marks "not loaded yet"; stored text that fails to parse leaves an
            // empty object, so the next read tries the store again.
            if (field.length() <= 0) {
                try {
                    field = PropertyManager.getInstance(CORE_CONFIG).get(HIVE_TIMEZONE)?.let { JSONObject(it) } ?: JSONObject()
                } catch (e: Exception) {
                    field = JSONObject()
                }
            }
            return putHiveTimeZone(field)
        }


    /*******************************
    코어 내부용 변수
     *******************************/
    private const val CORE_CONFIG = "hivecoreconfig.dat"
    private const val MIRROR_URL = "coreconfig.mirror_url"
    private const val WHITELIST_DOMAIN = "coreconfig.whitelist_domain"
    private const val HIVE_LANGUAGE = "coreconfig.hive_language"
    private const val HIVE_COUNTRY = "coreconfig.hive_country"
    private const val HIVE_TIMEZONE = "coreconfig.hive_timezone"
    private const val HIVE_COUNTRY_DEFAULT = "UNKNOWN"
    private const val HIVE_ANALYTICS_ID = "coreconfig.hive_analytics_id"
    private const val HIVE_AGE_GATE_U13 = "coreconfig.hive_age_gate_u13"

    // Stored UUID (created on first use), encoded as little-endian bytes in Base64
    val analyticsId: String by lazy {
        val string = PropertyManager.getInstance(CORE_CONFIG).get(HIVE_ANALYTICS_ID)
        var uuid : UUID? = null

        if (string != null) {
            try {
                // Stored text that is not a valid UUID is logged and left null, so a fresh UUID
                // replaces it in the store below.
                uuid = UUID.fromString(string)
            } catch (e: java.lang.Exception) {
                Logger.coreLog("load AnalyticsId exception : $e", Logger.LogType.Warning)
            }
        }

        if (uuid == null) {
            uuid = UUID.randomUUID()
            PropertyManager.getInstance(CORE_CONFIG).set(HIVE_ANALYTICS_ID, uuid.toString())
            PropertyManager.getInstance(CORE_CONFIG).write()
        }

        // 16 bytes: the least significant long first, then the most significant, each
        // little-endian, so the bytes differ from the order of the UUID's text; NO_WRAP gives one
        // 24-character line ending in "==".
        val buffer = ByteBuffer.wrap(ByteArray(16))
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putLong(uuid.leastSignificantBits)
        buffer.putLong(uuid.mostSignificantBits)
        Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
    }

    /**
     * Stored as a string with "false" when the key is absent; toBoolean yields true only for
     * "true" in any letter case.
     */
    var ageGateU13: Boolean = PropertyManager.getInstance(CORE_CONFIG).get(HIVE_AGE_GATE_U13, "false").toBoolean()
        get() {
            return field
        }
        set(value) {
            if (field != value) {
                field = value
                PropertyManager.getInstance(CORE_CONFIG).apply {
                    set(HIVE_AGE_GATE_U13, field.toString())
                }.write()
            }
        }

    var isUrlEncode: String = "Y"

    var mirrorUrl: String? = PropertyManager.getInstance(CORE_CONFIG).get(MIRROR_URL)
        set(value) {
            field = value
            PropertyManager.getInstance(CORE_CONFIG).apply {
                // Null removes the key instead of storing it, so the next launch reads null again;
                // the store is written on every set, even an unchanged one.
                if (value == null) {
                    remove(MIRROR_URL)
                } else {
                    set(MIRROR_URL, value)
                }
            }.write()
        }

    var whiteListDomains: String? = PropertyManager.getInstance(CORE_CONFIG).get(WHITELIST_DOMAIN)
        set(value) {
            field = value
            PropertyManager.getInstance(CORE_CONFIG).apply {
                if (value == null) {
                    remove(WHITELIST_DOMAIN)
                } else {
                    set(WHITELIST_DOMAIN, value)
                }
            }.write()
        }


    private fun processLanguage(language: String?): String {
        // A null or blank request falls back to the platform language, then to "en".
        var gameLang = if(language.isNullOrBlank()) Platform.getLanguage() ?: HIVE_LANGUAGE_DEFAULT.value else language

        val langDict = try {
            // Maps accepted codes to themselves and Chinese script or region forms to "zh-hans" or
            // "zh-hant"; bare "zh" maps to the marker "exception", resolved through zhDict below.
            JSONObject("{\"ko\":\"ko\",\"en\":\"en\",\"ja\":\"ja\",\"zh-hans\":\"zh-hans\",\"zh-hant\":\"zh-hant\",\"ru\":\"ru\",\"de\":\"de\",\"fr\":\"fr\",\"es\":\"es\",\"id\":\"id\",\"th\":\"th\",\"tr\":\"tr\",\"vi\":\"vi\",\"it\":\"it\",\"pt\":\"pt\",\"ar\":\"ar\",\"zh\":\"exception\",\"zh_HK\":\"zh-hant\",\"zh_TW\":\"zh-hant\",\"zh_MO\":\"zh-hant\",\"zh_CN\":\"zh-hans\",\"zh_SG\":\"zh-hans\"}")
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }

        val zhDict = try {
            JSONObject("{\"zh\":\"zh-hant\"}")
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }

        // Locale.getScript is looked up by reflection and only tried from API 21; any failure
        // means no script code.
        val scriptCode = if (Build.VERSION.SDK_INT >= 21) {
            try {
                val localeClass = Locale.getDefault().javaClass
                val getScriptMethod = localeClass.getMethod("getScript")
                (getScriptMethod.invoke(Locale.getDefault()) as String).lowercase(Locale.US)
            } catch (e: Exception) {
                e.stackTrace
                null
            }
        }
        else {
            null
        }
        var treatedCode = null as String?
        if(null != scriptCode) {
            // First tier, language plus script: "zh" with script "Hant" becomes "zh-hant" and is
            // found; a key missing from the table gives null and moves on.
            treatedCode = String.format("%s-%s", gameLang.lowercase(Locale.US), scriptCode)
            treatedCode = treatedCode.lowercase(Locale.US)

            try {
                treatedCode = langDict.opt(treatedCode) as? String
            } catch (e: Exception) {
                e.printStackTrace()
                treatedCode = null
            }
        }

        val countryCode = Locale.getDefault().country.uppercase(Locale.US)
        treatedCode ?: run {
            // Second tier, language plus upper-case country, matching the table's keys: "zh" with
            // country "TW" gives "zh_TW", which maps to "zh-hant".
            treatedCode = String.format("%s_%s", gameLang.lowercase(Locale.US), countryCode)
            try {
                treatedCode = langDict.opt(treatedCode) as? String
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val countryLang: String?

        treatedCode ?: run {
            // Last tier, bare language: "en" stays "en", "zh" hits the "exception" marker and
            // becomes "zh-hant", and a code not in the table such as "pl" gives null.
            treatedCode = gameLang.lowercase(Locale.US)
            try {
                countryLang = langDict.opt(treatedCode) as? String
                if(countryLang == "exception") {
                    treatedCode = zhDict.opt(treatedCode) as? String
                } else {
                    treatedCode = countryLang
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }

        // Any unresolved code ends as "en"; each call, even from the initializer, persists the
        // result and updates HiveContext.
        gameLang = treatedCode ?: HIVE_LANGUAGE_DEFAULT.value
        PropertyManager.getInstance(CORE_CONFIG).apply {
            set(HIVE_LANGUAGE, gameLang)
        }.write()

        HiveContext.updateLocale(gameLang)

        return gameLang
    }

    enum class ZoneType(val value: String) {
        REAL("real"),
        SANDBOX("sandbox"),
        TEST("test"),
        DEV("dev")
        ;
        companion object {
            /**
             * Matches the exact, case-sensitive value; any unknown string gives REAL.
             */
            fun getEnum(value: String) : ZoneType {
                for (v in values()) if (value == v.value) return v
                return REAL
            }
        }
    }

    enum class HIVELanguage(val value : String) {
        LanguageDE("de"),
        LanguageEN("en"),
        LanguageES("es"),
        LanguageFR("fr"),
        LanguageIN("in"),
        LanguageIT("it"),
        LanguageJA("ja"),
        LanguageKO("ko"),
        LanguagePT("pt"),
        LanguageRU("ru"),
        LanguageTH("th"),
        LanguageTR("tr"),
        LanguageVI("vi"),
        LanguageZHS("zh-hans"),
        LanguageZHT("zh-hant")
        ;
        companion object {
            /**
             * Exact, case-sensitive match on value; anything unmatched gives LanguageEN.
             */
            fun getEnum(value: String) : HIVELanguage {
                for (v in values()) if (v.value == value) return v
                return LanguageEN
            }
        }
    }
}
