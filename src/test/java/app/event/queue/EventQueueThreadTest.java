package app.event.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventQueueThreadTest {

    @Test
    public void queuedEventsAreKeptAndSentInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An event left in the old queue file by an earlier version goes first.
        QueueFile.open(app, "api-r.dat", 10).add(new Event("legacy").toJson());

        List<String> received = new CopyOnWriteArrayList<>();
        CountDownLatch latch = new CountDownLatch(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                JSONObject params = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                received.add(exchange.getRequestURI().getPath() + " " + params.optString("n") + " " + params.optString("event_index"));
                exchange.sendResponseHeaders(200, -1);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
            latch.countDown();
        });
        server.start();
        try {
            SdkContext sdk = new SdkContext(app, "http://127.0.0.1:" + server.getAddress().getPort());
            sdk.start();
            sdk.startSession();
            sdk.event("level_up");
            sdk.event("purchase");
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("/event legacy ", "/start  ", "/event level_up 1", "/event purchase 2"), received);
    }
}
