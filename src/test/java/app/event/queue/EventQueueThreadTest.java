/*
 * Robolectric tests for event delivery. Events stored in an old queue file or an old SQLite table
 * must reach the server before new ones, in order. A refused request must be sent again. The first
 * test records requests with an in-process JDK HttpServer, and the others read GameServer's log
 * through tracked.
 */
package app.event.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.prilerex.hiveprotocol.UrlManager;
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
import java.util.stream.Collectors;

import g.f.a.b;
import g.f.a.c;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EventQueueThreadTest {

    @Test
    public void queuedEventsAreKeptAndSentInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An event left in the old queue file by an earlier version goes first.
        QueueFile.open(app, "api-r.dat", 10).add(new Event("legacy").toJson());

        List<String> received = new CopyOnWriteArrayList<>();
        // Four requests are expected: the file's event, start, and the two new events. The count
        // drops on every request, successful or not.
        CountDownLatch latch = new CountDownLatch(4);
        // Port 0 lets the OS pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                JSONObject params = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                // optString gives an empty string for a missing key, which is why start shows two
                // trailing spaces and the file's event one.
                received.add(exchange.getRequestURI().getPath() + " " + params.optString("n") + " " + params.optString("event_index"));
                // A length of -1 means an empty response body.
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
            // Fails the test if fewer than four requests arrive within 10 seconds.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // event_index counts the new events from 1; the file's event and start carry none.
        assertEquals(List.of("/event legacy ", "/start  ", "/event level_up 1", "/event purchase 2"), received);
    }

    /** The tracker's requests the stand-in server has seen, once there are count of them: path and event name. */
    private static List<String> tracked(GameServer server, int count) throws InterruptedException {
        List<String> seen = List.of();
        // Polls up to 200 times at 50 ms, about 10 seconds, and stops as soon as count requests
        // are seen; a shorter list is returned as is, so the assertion shows what did arrive.
        for (int i = 0; i < 200 && seen.size() < count; i++) {
            Thread.sleep(50);
            seen = server.received().stream().filter(r -> r.service.equals("tracker"))
                    .map(r -> r.name + " " + r.body.getOrDefault("n", "")).collect(Collectors.toList());
        }
        return seen;
    }

    @Test
    public void eventsOfAnOldSqliteQueueArriveFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase(LegacySqliteMigrator.DATABASE_NAME, 0, null);
        // An old-style queue table under the migrator's database name, holding one serialized
        // event.
        old.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        old.execSQL("INSERT INTO events (value) VALUES (?)", new Object[] {new Event("from_sqlite").toJson()});
        old.close();
        GameServer server = new GameServer().start();
        // Points requests at the local server; finally resets the base URL so later tests are not
        // affected.
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        try {
            b.a(app, new c("key", "secret"));
            b.a("level_up");
            // Expects the SQLite row's event ahead of start and level_up.
            assertEquals(List.of("event from_sqlite", "start ", "event level_up"), tracked(server, 3));
        } finally {
            server.stop();
            UrlManager.INSTANCE.setBaseUrl(null);
        }
        // The old database file must be gone after the run.
        assertFalse(app.getDatabasePath(LegacySqliteMigrator.DATABASE_NAME).exists());
    }

    @Test
    public void aRefusedEventIsKeptAndSentLater() throws Exception {
        GameServer server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        try {
            // failNext(1) is armed before the first request.
            server.failNext(1);
            b.a(RuntimeEnvironment.getApplication(), new c("key", "secret"));
            assertEquals(List.of("start "), tracked(server, 1));
            b.a("level_up");
            // A second start comes before level_up, and the check below expects the first recorded
            // request to be marked dropped.
            assertEquals(List.of("start ", "start ", "event level_up"), tracked(server, 3));
            assertTrue(server.received().get(0).dropped);
        } finally {
            server.stop();
            UrlManager.INSTANCE.setBaseUrl(null);
        }
    }
}
