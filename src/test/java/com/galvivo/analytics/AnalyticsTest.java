package com.galvivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galvivo.Logger.HiveLogType;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.standalone.HiveLifecycle;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kotlin.Unit;
import standin.GameServer;

/** Jobs 9 and 10: logging and remote logging; the analytics log queue and upload, the heartbeat, the tracker. */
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
            return r != null && !r.text.isEmpty() ? r : null;
        });
    }

    @Test
    public void logsReachListenersAndRemoteLoggingIsVerified() throws Exception {
        List<String> heard = new ArrayList<>();
        LoggerImpl.INSTANCE.setLoggerListener((type, tag, message) -> {
            if (tag.equals("Game") || tag.equals("[HIVE UI]")) heard.add(type + " " + tag);
            return Unit.INSTANCE;
        });
        LoggerImpl.INSTANCE.i("Game", "hello");
        com.galvivo.ui.Logger.w("from a screen");
        LoggerImpl.INSTANCE.removeLoggerListener();
        LoggerImpl.INSTANCE.i("Game", "not heard");
        assertEquals(List.of(HiveLogType.Info + " Game", HiveLogType.Warning + " [HIVE UI]"), heard);

        game.newIntent(new Intent().putExtra("action", "hive://hive/debug/remoteloging?token=abc"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remote logging", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameServer.Received verify = request("provision/verifyRemoteLogging");
        assertEquals("abc", verify.get("token"));
    }

    @Test
    public void logsAreQueuedSavedAndUploaded() throws Exception {
        ConfigurationImpl.INSTANCE.setAnalyticsSendCycleSeconds(0.2f);
        AnalyticsLogTransfer transfer = AnalyticsLogTransfer.INSTANCE;
        transfer.setSenderReadyState(false);
        int before = transfer.remainLogCount();
        assertTrue(transfer.sendAnalyticsLog(Map.of("category", "game_event")));
        assertEquals(before + 1, transfer.remainLogCount());
        transfer.saveAndClearLog();
        assertEquals(0, transfer.remainLogCount());
        assertEquals(1, new File(game.get().getFilesDir(), "hive_analytics").list().length);
        transfer.loadSavedLog();
        assertEquals(before + 1, transfer.remainLogCount());

        AnalyticsImpl.INSTANCE.setTransferReadyState(true);
        GameServer.Received upload = request("analytics/log");
        assertTrue(upload.text.contains("\"category\":\"game_event\""));
        assertEquals("com.lormerix.ootpbaseballgo", upload.get("appId"));
        assertNotNull(await(() -> transfer.remainLogCount() == 0 ? true : null));
        transfer.setSenderReadyState(false);
    }

    @Test
    public void heartbeatRunsAfterSignInAndTrackerHearsTheGame() throws Exception {
        ConfigurationImpl.INSTANCE.setServerId("kr");
        HiveLifecycle.INSTANCE.onSignIn("5", "5", "9", "token", "v4", null);
        AnalyticsImpl.INSTANCE.activateConCurrentUserLog();
        GameServer.Received beat = request("activeccu/ccu");
        assertEquals(51 * 2, beat.text.length());
        assertEquals("0500000000000000", beat.text.substring(32, 48));
        assertTrue(beat.text.endsWith("026b72"));
        game.pause().stop();

        AnalyticsImpl.INSTANCE.initializeTrackers("9", "analytics-id");
        assertEquals("ootpbaseballgo", g.f.a.b.config.apiKey);
        AnalyticsImpl.INSTANCE.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.LOGIN);
        AnalyticsImpl.INSTANCE.setCustomUserId("5");
        assertEquals(List.of("sign_in"), g.f.a.b.events.get(g.f.a.b.events.size() - 1));
        assertEquals("5", g.f.a.b.customUserId);
    }
}
