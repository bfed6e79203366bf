/*
 * Checks that HiveResourceLoader fetches a URL from a local GameServer, hands the bytes to a
 * listener through a main-looper Handler, and then answers later calls from memory and from one
 * file in its disk cache directory. The test registers one route and starts an asynchronous load.
 * It pumps the main looper while polling a CompletableFuture until the listener completes it. It
 * then polls the synchronous lookup until the cached copy appears, and checks that the server saw
 * exactly one request, so the second read never reached the network.
 */
package com.galvivo.ui.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.os.Looper;

import com.galvivo.configuration.ConfigurationImpl;
import com.prilerex.hivecore.HiveCoreInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/** Job 8: resources fetched from the server once, then served from memory and disk. */
@RunWith(RobolectricTestRunner.class)
public class HiveResourceLoaderTest {

    @Test
    public void resourceIsFetchedOnceThenServedFromTheCaches() throws Exception {
        // The core gets its context here, before the loader needs the application's cache
        // directory.
        HiveCoreInitProvider.Companion.setInitContext(RuntimeEnvironment.getApplication());
        ConfigurationImpl.INSTANCE.getAppId();
        GameServer server = new GameServer().start();
        try {
            // The route answers with a JSON object built by of, which serializes as
            // {"banner":"spring sale"}, the exact text asserted below.
            server.answer("resource/banner", r -> of("banner", "spring sale"));
            String url = server.baseUrl() + "/resource/banner";
            CompletableFuture<byte[]> loaded = new CompletableFuture<>();
            HiveResourceLoader.INSTANCE.loadResource(url, new HiveResourceLoadingListener() {
                @Override public void onLoadingComplete(String u, byte[] data) { loaded.complete(data); }
                @Override public void onLoadingFailed(String u, String reason) { loaded.completeExceptionally(new AssertionError(reason)); }
            }, new android.os.Handler(Looper.getMainLooper()));
            // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each
            // round, because callbacks posted through the main Handler run only when the test
            // idles that looper.
            for (int i = 0; i < 100 && !loaded.isDone(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The one-second timeout turns a load that never finished into a TimeoutException, and
            // an onLoadingFailed into an ExecutionException that wraps the AssertionError with the
            // failure reason.
            byte[] bytes = loaded.get(1, TimeUnit.SECONDS);
            assertEquals("{\"banner\":\"spring sale\"}", new String(bytes, StandardCharsets.UTF_8));

            // Polls loadResourceImmediately until it returns non-null, for up to 100 tries of 50
            // ms, before comparing its result with the bytes the listener received.
            for (int i = 0; i < 100 && HiveResourceLoader.INSTANCE.loadResourceImmediately(url) == null; i++) Thread.sleep(50);
            assertArrayEquals(bytes, HiveResourceLoader.INSTANCE.loadResourceImmediately(url));
            File[] cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hiveresourceloader").listFiles();
            assertNotNull(cached);
            assertEquals(1, cached.length);
            // A single received request shows that the later reads were served from the caches,
            // not fetched again.
            assertEquals(1, server.received().size());
        } finally {
            // Stopping the server in finally releases it even when an assertion above fails.
            server.stop();
        }
    }
}
