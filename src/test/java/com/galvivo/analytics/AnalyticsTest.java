/*
 * Covers logger listeners, remote logging switched on by a debug deep link, the analytics log
 * queue with its save, reload, upload and retry, and the heartbeat and tracker events after a
 * guest sign-in. Each test starts a local GameServer, points UrlManager at it, and sets up the
 * game activity. Results are read from the requests the server received. The await helper returns
 * null rather than failing on timeout, so the assertion that follows it reports the miss.
 */
package com.galvivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galvivo.AuthV4;
import com.galvivo.Logger.HiveLogType;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.analytics.logger.RemoteLoggerV2;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.HiveWebViewClient;
import com.galvivo.ui.Scheme;
import com.lormerix.ootpbaseballgo.R;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;
import com.prilerex.hiveprotocol.UrlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kotlin.Unit;
import standin.GameServer;

/** Jobs 9 and 10: logging and remote logging; the analytics log queue and upload, the heartbeat, the tracker and its event queue. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private GameServer server;
    private ActivityController<ootpbaseballgo> game;

    @Before
    public void startGameAndServer() throws Exception {
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    /**
     * Up to 200 rounds of a 50 ms sleep followed by a main-looper idle, about ten seconds in all.
     * Returns the first non-null value, or null.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    /** The latest request to route, once the server has read its body. */
    private GameServer.Received request(String route) throws InterruptedException {
        return await(() -> {
            GameServer.Received r = server.last(route);
            // A request whose body text is still empty has not been fully read, so it counts as
            // not yet arrived.
            return r != null && !r.text.isEmpty() ? r : null;
        });
    }

    @Test
    public void logsReachListenersAndRemoteLoggingIsVerified() throws Exception {
        List<String> heard = new ArrayList<>();
        LoggerImpl.INSTANCE.setLoggerListener((type, tag, message) -> {
            // Only the "Game" and "[HIVE UI]" tags are kept, so the SDK's own logs cannot change
            // the expected list. The lambda returns Unit because the listener is a Kotlin function
            // type.
            if (tag.equals("Game") || tag.equals("[HIVE UI]")) heard.add(type + " " + tag);
            return Unit.INSTANCE;
        });
        LoggerImpl.INSTANCE.i("Game", "hello");
        // The UI logger's warning reaches the listener as type Warning with tag "[HIVE UI]".
        com.galvivo.ui.Logger.w("from a screen");
        LoggerImpl.INSTANCE.removeLoggerListener();
        // After the listener is removed, this message is not heard, so heard keeps just the two
        // entries.
        LoggerImpl.INSTANCE.i("Game", "not heard");
        assertEquals(List.of(HiveLogType.Info + " Game", HiveLogType.Warning + " [HIVE UI]"), heard);

        // The deep link passed in the "action" extra opens a "Remote logging" confirmation dialog
        // once the looper is idled.
        game.newIntent(new Intent().putExtra("action", "hive://hive/debug/remoteloging?token=abc"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remote logging", shadowOf(dialog).getTitle().toString());
        // Confirming sends the token from the link, "abc", to provision/verifyRemoteLogging, and
        // remote logging turns on after that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameServer.Received verify = request("provision/verifyRemoteLogging");
        assertEquals("abc", verify.get("token"));
        assertNotNull(await(() -> RemoteLoggerV2.INSTANCE.isEnableRemoteLogging() ? true : null));
        // Logs are uploaded only once the transfer is ready.
        AnalyticsImpl.INSTANCE.setTransferReadyState(true);
        LoggerImpl.INSTANCE.i("Game", "after verify");
        assertNotNull(await(() -> remoteLog("after verify")));

        // A token caught longer ago than the session lasts: once accepted, its session has ended and no log is sent.
        game.newIntent(new Intent().putExtra("action", "hive://hive/debug/remoteloging?token=old"));
        shadowOf(Looper.getMainLooper()).idle();
        // Sets the private static tokenCatchTime to eleven minutes (11 × 60000 ms) in the past
        // before confirming, so the accepted token's session has already run out and isActivate
        // turns false.
        Field caught = RemoteLoggerV2.class.getDeclaredField("tokenCatchTime");
        caught.setAccessible(true);
        caught.set(null, new Date(System.currentTimeMillis() - 11 * 60_000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(await(() -> RemoteLoggerV2.INSTANCE.isActivate() ? null : true));
        LoggerImpl.INSTANCE.i("Game", "after expiry");
        // Waits 1.5 seconds to give an upload time to happen, so the null below means no log was
        // sent, not that it was still on the way.
        Thread.sleep(1500);
        assertNull(remoteLog("after expiry"));
    }

    /** The remote log with this message that reached the server, or null. */
    private GameServer.Received remoteLog(String message) {
        // A remote log is an analytics/log request whose body contains the
        // hive_client_remote_logging_log marker and the message. The first match is returned.
        return server.received().stream().filter(r -> r.route().equals("analytics/log")
                && r.text.contains("hive_client_remote_logging_log") && r.text.contains(message)).findFirst().orElse(null);
    }

    @Test
    public void logsAreQueuedSavedAndUploaded() throws Exception {
        // A 0.2 s send cycle makes uploads happen quickly once the sender is ready.
        ConfigurationImpl.INSTANCE.setAnalyticsSendCycleSeconds(0.2f);
        AnalyticsLogTransfer transfer = AnalyticsLogTransfer.INSTANCE;
        // While the sender is not ready, logs stay queued. before counts logs already queued
        // during startup, so the check adds exactly one.
        transfer.setSenderReadyState(false);
        int before = transfer.remainLogCount();
        assertTrue(transfer.sendAnalyticsLog(Map.of("category", "game_event")));
        assertEquals(before + 1, transfer.remainLogCount());
        // saveAndClearLog writes the queue to a single file under hive_analytics and empties the
        // memory queue; loadSavedLog brings the count back to before + 1.
        transfer.saveAndClearLog();
        assertEquals(0, transfer.remainLogCount());
        assertEquals(1, new File(game.get().getFilesDir(), "hive_analytics").list().length);
        transfer.loadSavedLog();
        assertEquals(before + 1, transfer.remainLogCount());

        // Making the transfer ready starts an upload. Its body carries the logged category as JSON
        // and its appId is the package name, and the queue then drains to 0.
        AnalyticsImpl.INSTANCE.setTransferReadyState(true);
        GameServer.Received upload = request("analytics/log");
        assertTrue(upload.text.contains("\"category\":\"game_event\""));
        assertEquals("com.lormerix.ootpbaseballgo", upload.get("appId"));
        assertNotNull(await(() -> transfer.remainLogCount() == 0 ? true : null));
        // Puts the sender back to not ready so the next test starts with held logs.
        transfer.setSenderReadyState(false);
    }

    @Test
    public void logsOfARefusedUploadAreSentAgainInOrder() throws Exception {
        ConfigurationImpl.INSTANCE.setAnalyticsSendCycleSeconds(0.2f);
        AnalyticsLogTransfer transfer = AnalyticsLogTransfer.INSTANCE;
        transfer.setSenderReadyState(false);
        AtomicInteger uploads = new AtomicInteger();
        // The first upload throws, so the server refuses it; later uploads get an empty map.
        server.answer("analytics/log", r -> {
            if (uploads.incrementAndGet() == 1) throw new Exception("busy");
            return Map.of();
        });
        transfer.sendAnalyticsLog(Map.of("category", "first_event"));
        transfer.sendAnalyticsLog(Map.of("category", "second_event"));
        AnalyticsImpl.INSTANCE.setTransferReadyState(true);
        // Waits until a second upload has arrived. Its body must list first_event before
        // second_event, so the refused logs are sent again in their original order.
        GameServer.Received retry = await(() -> uploads.get() < 2 ? null : server.last("analytics/log"));
        assertTrue(retry.text, retry.text.matches("(?s).*first_event.*second_event.*"));
        transfer.setSenderReadyState(false);
    }

    @Test
    public void guestSignInStartsTheHeartbeatAndItsTrackerEventsReachTheServer() throws Exception {
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        AtomicReference<ResultAPI> setup = new AtomicReference<>();
        AuthV4Impl.INSTANCE.setup((result, autoSignIn, did, providers) -> setup.set(result));
        Activity terms = null;
        for (int i = 0; i < 500 && setup.get() == null; i++) { // the player agrees to each terms page
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(game.get()).getNextStartedActivity();
            if (next != null) terms = Robolectric.buildActivity(HiveUiActivity.class, next).setup().get();
            if (terms != null && !terms.isFinishing()) {
                WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.hive_authv4_webview);
                ((HiveWebViewClient) shadowOf(page).getWebViewClient()).schemeEvent(page, new Scheme("c2s://activeuser?agree=1"));
            }
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(setup.get()), setup.get().isSuccess());
        ConfigurationImpl.INSTANCE.setServerId("kr");
        AtomicReference<AuthV4.PlayerInfo> player = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GUEST, (result, signedIn) -> player.set(signedIn));
        long vid = await(player::get).getPlayerId();

        // The heartbeat body is 102 characters. Characters 32–47 hold the player id with its bytes
        // reversed, printed as 16 hex digits; for example, id 1 appears as 0100000000000000.
        GameServer.Received beat = request("activeccu/ccu");
        assertEquals(51 * 2, beat.text.length());
        assertEquals(String.format("%016x", Long.reverseBytes(vid)), beat.text.substring(32, 48));
        assertTrue(beat.text.endsWith("026b72"));
        game.pause().stop();

        assertEquals("ootpbaseballgo", g.f.a.b.config.apiKey);
        // Tracker requests are read as their name plus the "n" field, so start, which has no n,
        // reads "start ". The wait ends at three entries, and any extra event makes the list
        // comparison fail.
        assertEquals(List.of("start ", "event server_selected", "event sign_in"), await(() -> {
            List<String> tracked = server.received().stream().filter(r -> r.service.equals("tracker"))
                    .map(r -> r.name + " " + r.body.getOrDefault("n", "")).collect(Collectors.toList());
            return tracked.size() >= 3 ? tracked : null;
        }));
        assertEquals(String.valueOf(vid), g.f.a.b.customUserId);
    }
}
