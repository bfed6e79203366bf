/*
 * Exercises Configuration: how the game language is resolved from a requested code and the default
 * locale, how settings are written to hivecoreconfig.dat through Property, and which settings
 * putCI copies into a request body. Each test first resolves the HiveCoreInitProvider authority so
 * that the core receives its context. Locale.setDefault is JVM-wide, so the tests set it back to
 * US after each change.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    /**
     * Name of the settings file that a fresh Property reads back to check what Configuration
     * persisted.
     */
    private static final String FILE = "hivecoreconfig.dat";

    @Test
    public void scriptOfTheLocalePicksTheChineseScript() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        // With a script subtag, the script decides: Hant gives zh-hant even with region CN, while
        // Locale.CHINA, which has no script, gives zh-hans in the next test.
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-CN"));
        Configuration.INSTANCE.setGameLanguage("zh");
        // The language is resolved when it is set, so restoring the default locale before the read
        // does not change the result.
        Locale.setDefault(Locale.US);
        assertEquals("zh-hant", Configuration.INSTANCE.getGameLanguage());
    }

    @Test
    public void settingsAreResolvedPersistedAndReadBack() throws Exception {
        // The provider the manifest registers hands the core its context (Robolectric makes it when
        // its authority is first resolved, Android at process start).
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        assertSame(RuntimeEnvironment.getApplication(), HiveCoreInitProvider.initContext);
        Configuration config = Configuration.INSTANCE;

        // "zh" is resolved against the default locale at the time of the set: CHINA gives zh-hans
        // and a SIMPLIFIED_CHINESE resource locale, and US below gives zh-hant.
        Locale.setDefault(Locale.CHINA);
        config.setGameLanguage("zh");
        assertEquals("zh-hans", config.getGameLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE,
                HiveContext.INSTANCE.getResourceContext().getResources().getConfiguration().getLocales().get(0));
        Locale.setDefault(Locale.US);
        config.setGameLanguage("zh");
        assertEquals("zh-hant", config.getGameLanguage());
        // An unsupported code falls back to en, which is the language found stored below.
        config.setGameLanguage("xx");
        assertEquals("en", config.getGameLanguage());

        config.setHiveCountry("FI");
        // The empty country does not replace FI, which is still the stored value below.
        config.setHiveCountry("");
        // Only zone_id is given; the stored copy has no non-null gmt_offset.
        config.setTimezone(new JSONObject().put("zone_id", "Europe/Helsinki"));
        config.setMirrorUrl("http://127.0.0.1/mirror");
        // Setting null removes the key from the file instead of storing a value, as the keys check
        // below shows.
        config.setMirrorUrl(null);
        config.setWhiteListDomains("[\"127.0.0.1\"]");

        // A new Property reads the file from disk, so these checks prove the values were written
        // and not just held in memory.
        Property stored = new Property(FILE);
        assertEquals("en", stored.get("coreconfig.hive_language"));
        assertEquals("FI", stored.get("coreconfig.hive_country"));
        JSONObject timezone = new JSONObject(stored.get("coreconfig.hive_timezone"));
        assertEquals("Europe/Helsinki", timezone.getString("zone_id"));
        assertTrue(timezone.isNull("gmt_offset"));
        assertFalse(stored.keys().contains("coreconfig.mirror_url"));
        assertEquals("[\"127.0.0.1\"]", stored.get("coreconfig.whitelist_domain"));

        // The analytics id is Base64 of 16 bytes and is stable across calls.
        byte[] analyticsId = Base64.decode(config.getAnalyticsId(), Base64.NO_WRAP);
        assertEquals(16, analyticsId.length);
        assertEquals(config.getAnalyticsId(), config.getAnalyticsId());

        // Every request body carries these settings.
        JSONObject common = CommonIdentifierKt.putCI(new JSONObject().put("game_language", "ko"));
        assertEquals("ko", common.getString("game_language"));
        assertEquals("FI", common.getString("hive_country"));
        assertEquals("Europe/Helsinki", common.getJSONObject("timezone").getString("zone_id"));
        assertEquals(config.getAnalyticsId(), common.getString("analytics_id"));
        assertEquals("1.0", common.getString("app_version"));
        assertEquals("Y", common.getString("is_url_encode"));
        assertFalse(common.has("age_gate_u13"));

        // getEnum maps "sandbox" to SANDBOX, and "qa" to REAL.
        assertEquals(Configuration.ZoneType.SANDBOX, Configuration.ZoneType.Companion.getEnum("sandbox"));
        assertEquals(Configuration.ZoneType.REAL, Configuration.ZoneType.Companion.getEnum("qa"));
        assertNull(stored.get("coreconfig.hive_age_gate_u13"));
    }
}
