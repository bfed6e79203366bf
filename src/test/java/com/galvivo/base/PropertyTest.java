/*
 * Checks the SDK's settings store, which keeps values per configuration zone with one file per
 * zone. An older single encrypted file is expected to be read once, merged in and deleted. The
 * zone is global state, so it is saved before each test and restored after it.
 */
package com.galvivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.Configuration.ZoneType;
import com.prilerex.hivecore.Crypto.HashType;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hivecore.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

/** Job 2: the SDK's settings store, one file a zone, its legacy file migrated. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
    /**
     * Zone in force before the test, put back afterwards.
     */
    private ZoneType zone;

    @Before
    public void rememberZone() {
        // The init context is set before Configuration is read.
        HiveCoreInitProvider.Companion.setInitContext(RuntimeEnvironment.getApplication());
        zone = Configuration.INSTANCE.getZone();
    }

    @After
    public void restoreZone() {
        Configuration.INSTANCE.setZone(zone);
    }

    @Test
    public void eachZoneHasItsFileAndTheLegacyFileIsMigrated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HiveCoreInitProvider.Companion.setInitContext(app);
        String legacy = "test_Hivev2Prop.dat";
        String id = Platform.INSTANCE.getAndroidId();
        // The legacy file's key is built the way the store expects it: an MD5 hash of the Android
        // id, or of the legacy file name when no id is available.
        String key = Crypto.INSTANCE.createHash(HashType.MD5, (id != null ? id : legacy).getBytes(StandardCharsets.UTF_8));
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), legacy))) {
            // The file holds AES-encrypted properties text with a single entry, legacy.level=7.
            writer.write(Crypto.INSTANCE.encryptAES(HashType.MD5, key, "legacy.level=7\n"));
        }
        Property store = Property.Companion.getINSTANCE();

        Configuration.INSTANCE.setZone(ZoneType.TEST);
        // Selecting the TEST zone loads its settings, and that is when the legacy value is
        // expected to appear and its file to be removed.
        assertEquals("7", store.getValue("legacy.level"));
        assertFalse(new File(app.getFilesDir(), legacy).exists());
        // writeProperties must report success, because the file it writes is checked in the DEV
        // zone below.
        store.setValue("zone.key", "test value", Property.PropertySaveOption.SaveEmptyString);
        assertTrue(store.writeProperties());

        Configuration.INSTANCE.setZone(ZoneType.DEV);
        // In DEV the key saved under TEST is absent, so the given default is returned.
        assertEquals("none", store.getValue("zone.key", "none"));
        // Each zone's file lives under a hive folder in the files directory, named with the zone
        // as prefix.
        assertTrue(new File(app.getFilesDir(), "hive/test_hivesdkv4config.dat").exists());
        // A hivecore Property opened on the TEST file name reads the value that was written
        // through the other store.
        assertEquals("test value", new com.prilerex.hivecore.Property("test_hivesdkv4config.dat").get("zone.key"));
    }
}
