/*
 * Checks that Property keeps key-value pairs in a file under the app's files/hive directory,
 * stores them encrypted, lets new instances read them back, and deletes the file on request.
 * startCore resolves the provider authority before each test, so Property has a context, and fixes
 * the path that Property("test.dat") maps to. Changes reach disk only on write, and each new
 * instance reads the file when it is built.
 */
package com.prilerex.hivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
    /**
     * Path where Property("test.dat") is expected to keep its file; the tests read and write it
     * directly.
     */
    private File file;

    @Before
    public void startCore() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hive/test.dat");
    }

    @Test
    public void valuesAreWrittenEncryptedAndReadBackRemovedAndDeleted() throws Exception {
        Property property = new Property("test.dat");
        property.set("user", "secret-value");
        property.set("level", "7");
        assertTrue(property.write());
        // ISO-8859-1 maps every byte to one character, so any file content decodes and the search
        // for the plain value sees every byte.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("secret-value"));

        Property reread = new Property("test.dat");
        assertEquals("secret-value", reread.get("user"));
        // The two-argument get returns the given default for a missing key.
        assertEquals("none", reread.get("missing", "none"));
        reread.remove("user");
        assertTrue(reread.write());
        // Fresh instances confirm that the removal reached disk and that the other key was kept.
        assertNull(new Property("test.dat").get("user"));
        assertEquals("7", new Property("test.dat").get("level"));

        // delete removes the file and also clears the instance's own keys.
        assertTrue(reread.delete());
        assertFalse(file.exists());
        assertTrue(reread.keys().isEmpty());
    }

    @Test
    public void unreadableFileStartsEmpty() throws Exception {
        file.getParentFile().mkdirs();
        // Plain text that cannot be decrypted is read as an empty set of keys instead of failing.
        Files.write(file.toPath(), "not encrypted".getBytes(StandardCharsets.UTF_8));
        assertTrue(new Property("test.dat").keys().isEmpty());
    }
}
