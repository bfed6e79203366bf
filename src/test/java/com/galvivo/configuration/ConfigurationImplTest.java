/*
 * Checks the SDK configuration singleton. Settings are first parsed from the hive_config file,
 * then overridden by game arguments that must survive a later parse. SDK v1 properties files are
 * migrated into the settings store once. Each test runs with the game activity already set up, and
 * every file it writes goes to that activity's files directory.
 */
package com.galvivo.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvivo.auth.AuthKeys;
import com.galvivo.base.Property;
import com.galvivo.push.PushKeys;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;
import com.prilerex.hivecore.Configuration.ZoneType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** Job 1: the SDK's settings from hive_config, then from the game's arguments; the migration of SDK v1 settings. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationImplTest {
    /**
     * Game activity built before each test; it supplies the context and the files directory.
     */
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup().get();
    }

    @Test
    public void settingsComeFromHiveConfigAndTheGameArgumentsWin() throws Exception {
        ConfigurationImpl config = ConfigurationImpl.INSTANCE;
        // The Singular provider entry and the app id are expected to come from hive_config.
        assertTrue(config.parseXmlConfigurationFile());
        assertEquals("ootpbaseballgo", config.getProviderFromHiveConfig("Singular").getString("@id"));
        assertEquals("com.lormerix.ootpbaseballgo", config.getAppId());

        // The argument values are a different app id, no sandbox and a server id.
        assertTrue(config.parseArgConfigurationData(game, new JSONObject()
                .put("appId", "com.lormerix.other").put("useSandbox", false).put("serverId", "kr")));
        // Parsing the file again must not undo the arguments, so the app id stays the argument's
        // value.
        assertTrue(config.parseXmlConfigurationFile());
        assertEquals("com.lormerix.other", config.getAppId());
        // useSandbox set to false is expected to select the REAL zone, and serverId to appear in
        // the map under _serverId.
        assertEquals(ZoneType.REAL, config.getZone());
        assertEquals("kr", config.toMap().get("_serverId"));
        // The singleton outlives the test, so its app id is set back for later tests.
        config.setAppId("com.lormerix.ootpbaseballgo");
    }

    @Test
    public void sdkV1SettingsAreMigratedOnce() throws Exception {
        // The SDK v1 files hold key=value lines; a value may itself contain '=', as the referrer
        // does here.
        write("module_data.properties", "did_data=1001\nreferrerData=utm_source=v1");
        write("active_user.properties", "send_referrer=Y\nagreement_version=3\nagreement_log_property=agreement_log_completed");
        write("push.properties", "isAgreeNotice=1\nisAgreeNight=0");
        Property store = Property.Companion.getINSTANCE();
        // An empty completion marker lets the migration run; SaveEmptyString keeps it stored even
        // though it is empty.
        store.setValue(AuthKeys.INSTANCE.getMIGRATION_COMPLETION(), "", Property.PropertySaveOption.SaveEmptyString);

        assertTrue(ConfigurationImpl.INSTANCE.migrateSdkv1PropData());
        assertEquals("1001", store.getValue(AuthKeys.INSTANCE.getDID()));
        assertEquals("utm_source=v1", store.getValue(AuthKeys.INSTANCE.getINSTALL_REFERRER()));
        // Flags are rewritten on the way in: Y and 1 become "true", and 0 becomes "false".
        assertEquals("true", store.getValue(AuthKeys.INSTANCE.getIS_SENT_REFERRER()));
        assertEquals("3", store.getValue(AuthKeys.INSTANCE.getAGREEMENT_VERSION()));
        assertEquals(AuthKeys.INSTANCE.getAGREEMENT_LOG_VALUE_COMPLETED(), store.getValue(AuthKeys.INSTANCE.getAGREEMENT_LOG_PROPERTY()));
        assertEquals("true", store.getValue(PushKeys.INSTANCE.getIS_AGREE_NOTICE()));
        assertEquals("false", store.getValue(PushKeys.INSTANCE.getIS_AGREE_NIGHT()));

        // A second run with a new device id must keep the first value, because the migration has
        // already completed.
        write("module_data.properties", "did_data=2002");
        assertTrue(ConfigurationImpl.INSTANCE.migrateSdkv1PropData());
        assertEquals("1001", store.getValue(AuthKeys.INSTANCE.getDID()));
    }

    /**
     * Overwrites the file of that name in the game's files directory; try-with-resources closes
     * the writer.
     */
    private void write(String name, String content) throws Exception {
        try (FileWriter writer = new FileWriter(new File(game.getFilesDir(), name))) {
            writer.write(content);
        }
    }
}
