/*
 * Exercises the SDK's Android helper singleton and its emulator detector under Robolectric. It
 * covers language tags built from the default locale, conversion between JSON and maps, hex
 * serialization of objects, clipboard writes, timed background tasks and emulator detection from
 * faked Build fields. Each test sets the global state it depends on, the default locale or the
 * Build fields, itself.
 */
package com.galvivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.lormerix.ootpbaseballgo.ootpbaseballgo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/** Job 3: the SDK's Android toolbox. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTest {

    @Test
    public void languagesDataAndClipboard() throws Exception {
        // The script subtag comes from the default locale's region, not from the argument: for the
        // same input "zh", Taiwan expects zh-hant and mainland China expects zh-hans.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-hant", Android.INSTANCE.getLanguageAddScriptCode("zh"));
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-hans", Android.INSTANCE.getLanguageAddScriptCode("zh"));
        // For a language other than Chinese the tag is expected only to be lower-cased, so "KO"
        // gives "ko".
        assertEquals("ko", Android.INSTANCE.getLanguageAddScriptCode("KO"));
        // The default locale is global to the JVM, so it is set back to US for later tests.
        Locale.setDefault(Locale.US);

        // The nesting is deliberate: the list holds a number and an object, so the conversion must
        // recurse into arrays and objects in both directions.
        JSONObject json = new JSONObject().put("name", "a").put("list", new JSONArray().put(1).put(new JSONObject().put("b", true)));
        Map<String, Object> map = Android.INSTANCE.jsonToMap(json);
        assertEquals(Arrays.asList(1, Collections.singletonMap("b", true)), map.get("list"));
        // Round trip: turning the map back into JSON must give the same text as the input, so key
        // order and value types have to survive.
        assertEquals(json.toString(), Android.INSTANCE.mapToJSON(map).toString());

        String hex = Android.INSTANCE.serialize(new java.util.ArrayList<>(Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("x", "y"), Android.INSTANCE.deserialize(hex));
        // Input that is not hex, here "zz", is expected to give null instead of throwing.
        assertNull(Android.INSTANCE.deserialize("zz"));

        Context app = RuntimeEnvironment.getApplication();
        // The text is read back through the system clipboard service, checking the first item of
        // the primary clip.
        Android.INSTANCE.copyToClipboard(app, "code", "ABC-123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void asyncWorkIsCancelledAtItsTimeout() throws Exception {
        // The latch is never counted down, so the slow task blocks until it is cancelled.
        CountDownLatch never = new CountDownLatch(1);
        AtomicBoolean timedOut = new AtomicBoolean();
        Future<String> slow = Android.INSTANCE.executeAsync(() -> { never.await(); return "late"; }, 1000, () -> timedOut.set(true));
        // Both tasks get the same 1000 ms timeout and callback; only the slow one is expected to
        // reach it, while the fast one returns its value at once.
        Future<String> fast = Android.INSTANCE.executeAsync(() -> "done", 1000, () -> timedOut.set(true));
        assertEquals("done", fast.get());
        // The test relies on the timeout being run from the main looper: moving that looper's
        // clock forward is expected to run the callback and cancel the slow future.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(960));
        assertTrue(timedOut.get());
        assertTrue(slow.isCancelled());
    }

    @Test
    public void emulatorIsDetected() {
        // Build product, device and manufacturer are faked before detection; the detector needs a
        // set-up activity of the game to run against.
        ShadowBuild.setProduct("vbox86p");
        ShadowBuild.setDevice("vbox86p");
        ShadowBuild.setManufacturer("Genymotion");
        EmulatorDetector.Emulator found = new EmulatorDetector(Robolectric.buildActivity(ootpbaseballgo.class).setup().get()).checkEmulator();
        assertEquals("Genymotion", found.getEmulatorName());
        // The cause text is expected to quote the product field that matched.
        assertTrue(found.getCause().contains("Build.PRODUCT = vbox86p"));
    }
}
