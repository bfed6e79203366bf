/*
 * Exercises PushImpl and the receivers around it: remote push consent, display while the game is
 * running, local push alarms, FCM and ADM messages, token registration and the push callback.
 * setUp points the SDK at a fresh GameServer, marks sign-in as set up with fixed vid and did
 * values, and seeds an FCM token. It also clears the stored push flags, so no test inherits
 * consent or running-state settings. Remote messages are delivered by starting MessagingService
 * with string extras. Outcomes are read from Robolectric's notification and alarm shadows and from
 * the pushv4/tokens request bodies, which are found by their log message. The local await idles
 * the main looper until a condition holds.
 */
package com.galvivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.galvivo.Configuration;
import com.galvivo.Push;
import com.galvivo.ResultAPI;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.push.adm.ADMMessageHandler;
import com.galvivo.push.fcm.MessagingService;
import com.galvivo.push.local.LocalMessaging;
import com.galvivo.push.local.LocalPushReceiver;
import com.galvivo.push.local.PushResource;
import com.galvivo.push.local.PushResourceHandler;
import com.prilerex.hivecore.HiveCoreInitProvider;
import com.prilerex.hiveprotocol.UrlManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.GameServer;

/** Push jobs: consent, foreground delivery and settings, local pushes, received messages, providers' tokens, callback. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private GameServer server;
    private Application app;
    /**
     * Synchronized because listener callbacks may append from other threads while the test thread
     * reads.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both the core init provider and Configuration get the application context before any
        // push code reads it.
        HiveCoreInitProvider.Companion.setInitContext(app);
        Configuration.INSTANCE.setContext(app);
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        AuthV4Impl.INSTANCE.setSetup(true);
        AuthV4Impl.INSTANCE.getAccountV4().setVid("20000001");
        AuthV4Impl.INSTANCE.getAccountV4().setDid("100000001");
        // The seeded token lets providersRegister... detect that initialize replaced it;
        // SaveEmptyString is passed as this property's save option.
        Property.Companion.getINSTANCE().setValue(PushKeys.INSTANCE.getREGID_FCM(), "fcm-token",
                Property.PropertySaveOption.SaveEmptyString);
        // These stored flags would otherwise carry consent and running-state settings from one
        // test into the next.
        for (String key : new String[] {PushKeys.INSTANCE.getUSE_PUSH(), PushKeys.INSTANCE.getREGID_AMAZON(),
                PushKeys.INSTANCE.getIS_REMOTE_ENABLED_ON_RUNNING(), PushKeys.INSTANCE.getIS_LOCAL_ENABLED_ON_RUNNING()}) {
            Property.Companion.getINSTANCE().removeValue(key);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
        // The test that turns on the under-13 age gate relies on this reset.
        ConfigurationImpl.INSTANCE.setAgeGateU13(false);
    }

    @Test
    public void remotePushConsentIsSetAndReadWithItsErrors() throws Exception {
        // A null remotePush means an error, so the listener records the code in that case and the
        // RemotePush object otherwise.
        Push.RemotePushListener listener = (result, remotePush) -> results.add(remotePush == null ? result.getCode() : remotePush);
        // Three failures in call order: sign-in not set up gives PushNotInitialized, a null
        // setting gives PushInvalidParamRemotePush, and an active under-13 age gate gives
        // PushAgeGateUnder13.
        AuthV4Impl.INSTANCE.setSetup(false);
        PushImpl.INSTANCE.setRemotePush(new Push.RemotePush(true, false), listener);
        AuthV4Impl.INSTANCE.setSetup(true);
        PushImpl.INSTANCE.setRemotePush(null, listener);
        ConfigurationImpl.INSTANCE.setAgeGateU13(true);
        PushImpl.INSTANCE.getRemotePush(listener);
        ConfigurationImpl.INSTANCE.setAgeGateU13(false);
        assertEquals(List.of(ResultAPI.Code.PushNotInitialized, ResultAPI.Code.PushInvalidParamRemotePush,
                ResultAPI.Code.PushAgeGateUnder13), results);

        results.clear();
        PushImpl.INSTANCE.setRemotePush(new Push.RemotePush(true, false), listener);
        // RemotePush(true, false) is sent as agreement notice 1 and night 0; JSON numbers come
        // back as Long, hence 1L and 0L.
        assertEquals(of("notice", 1L, "night", 0L), tokensSent("setPush").get("agreement"));
        PushImpl.INSTANCE.getRemotePush(listener);
        // Idling delivers getRemotePush's answer; it lands at index 1, after setRemotePush's own
        // callback at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        Push.RemotePush read = (Push.RemotePush) results.get(1);
        assertTrue(read.isAgreeNotice());
        assertFalse(read.isAgreeNight());
    }

    @Test
    public void foregroundDeliveryAndPreferencesDecideTheNotification() {
        // The first flag disables remote pushes while the game is running, so the message that
        // follows shows no notification.
        PushImpl.INSTANCE.setForegroundPush(new Push.PushSetting(false, true), (result, setting) -> results.add(setting));
        assertFalse(((Push.PushSetting) results.get(0)).isRemotePushEnabledWhileRunning());
        receiveFcm("noticeID", "1", "msg", "hidden while running");
        assertEquals(0, notifications().size());

        PushImpl.INSTANCE.setOperationRemotePushOnRunning(true);
        PushImpl.INSTANCE.setSound(0);
        PushImpl.INSTANCE.setVib(1);
        // Remote notification ids are the notice ID plus 1000000, so notice 2 shows as 1000002.
        // Vibration on and sound off give DEFAULT_VIBRATE defaults and a null sound.
        receiveFcm("noticeID", "2", "msg", "shown", "type", "vib");
        Notification shown = notifications().getNotification(1000002);
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults);
        assertNull(shown.sound);

        // With push turned off, notice 3 shows nothing, and the count stays at the one earlier
        // notification.
        PushImpl.INSTANCE.setPush(0);
        receiveFcm("noticeID", "3", "msg", "push off");
        assertEquals(1, notifications().size());
    }

    @Test
    public void localPushIsArmedCancelledShownAndStoredOnesRearmed() {
        // A stored local push with notice 5 is armed again when registerLocalPush runs, which is
        // why two alarms are expected after one registration.
        PushResourceHandler.INSTANCE.save(app, Collections.singletonMap("5", new PushResource("5", "stored", "m", "", "",
                "5", "", "", "", "", app.getPackageName(), SystemClock.elapsedRealtime(), 0L, 30000L, "", 0, 1, "", "")));
        Push.LocalPush push = new Push.LocalPush();
        push.setNoticeID(9);
        push.setTitle("local");
        push.setAfter(60);
        PushImpl.INSTANCE.registerLocalPush(push, (result, localPush) -> results.add(localPush));
        assertEquals(push, results.get(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        PushImpl.INSTANCE.unregisterLocalPush(5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // After 60 seconds means the alarm triggers 60000 ms past the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        // Delivering the alarm's saved intent shows the local notification under its own id, 9,
        // with no offset, and drops it from the stored resources.
        new LocalPushReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals("local", notifications().getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(PushResourceHandler.INSTANCE.load(app).containsKey("9"));

        // A null listener is accepted; unregisterAllLocalPush then cancels every alarm, including
        // this one.
        PushImpl.INSTANCE.registerLocalPush(push, null);
        PushImpl.INSTANCE.unregisterAllLocalPush();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** A push stored an hour into the last boot's uptime is armed again after a restart for its own time. */
    @Test
    public void storedLocalPushIsArmedOnTimeAfterARestart() throws Exception {
        long armedAt = System.currentTimeMillis();
        // The stored uptime is an hour ahead of the current one, as if it came from a longer
        // previous boot, and armedAt is the wall-clock time.
        PushResourceHandler.INSTANCE.save(app, Collections.singletonMap("6", new PushResource("6", "stored", "m", "", "",
                "6", "", "", "", "", app.getPackageName(), SystemClock.elapsedRealtime() + 3600000L, armedAt, 30000L, "", 0, 1, "", "")));
        // loadConfig is private, so it is called through reflection.
        Method rearm = LocalMessaging.class.getDeclaredMethod("loadConfig"); // what the first use after a restart runs
        rearm.setAccessible(true);
        rearm.invoke(LocalMessaging.INSTANCE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The re-armed alarm uses wall-clock RTC_WAKEUP at armedAt plus 30000 ms, not the stored
        // uptime, which is past the current uptime.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(armedAt + 30000L, alarm.getTriggerAtMs());
    }

    @Test
    public void receivedFcmAndAdmMessagesAreShownAndBroadcastAndAdmRegisters() throws Exception {
        // A broadcastAction extra makes the service also send a broadcast with that action that
        // carries the msg extra.
        receiveFcm("noticeID", "7", "title", "news", "msg", "hello", "broadcastAction", "com.game.PUSH");
        assertEquals("news", notifications().getNotification(1000007).extras.getString(Notification.EXTRA_TITLE));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.game.PUSH", broadcast.getAction());
        assertEquals("hello", broadcast.getStringExtra("msg"));

        // An ADM registration intent stores its registration_id as the Amazon token and sends an
        // initialize tokens request with market "amazon".
        Intent registration = new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "adm-1");
        Robolectric.buildIntentService(ADMMessageHandler.class, registration).create().handleIntent();
        assertEquals("adm-1", Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getREGID_AMAZON()));
        assertEquals("amazon", tokensSent("initialize").get("market"));
        Intent message = new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("noticeID", "8").putExtra("msg", "adm");
        Robolectric.buildIntentService(ADMMessageHandler.class, message).create().handleIntent();
        assertNotNull(notifications().getNotification(1000008));
    }

    @Test
    public void providersRegisterTokensOnStartLoginAndLogoutAndResumeClearsTheBadge() throws Exception {
        // Removing the stored notice flag makes initialize fetch the agreement from
        // pushv4/agreementInfo, whose notice 1 and night 1 then appear in the initialize request.
        Property.Companion.getINSTANCE().removeValue(PushKeys.INSTANCE.getIS_AGREE_NOTICE());
        server.answer("pushv4/agreementInfo", r -> of("agreement", of("notice", 1, "night", 1)));
        PushImpl.INSTANCE.initialize(null, AuthV4Impl.INSTANCE.getAccountV4());
        Map<String, Object> initialize = tokensSent("initialize");
        assertEquals(of("notice", 1L, "night", 1L), initialize.get("agreement"));
        // The token sent is not the seeded one, and it equals what REGID_FCM holds afterwards, so
        // initialize stored a new token and sent it.
        assertNotEquals("fcm-token", initialize.get("token"));
        assertEquals(Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getREGID_FCM()), initialize.get("token"));

        // The next request fails, so the login send does not go through and the provider is left
        // flagged to send its token; onStart then sends it, logged as "resume".
        server.failNext(1);
        PushImpl.INSTANCE.onLogin();
        await(() -> PushImpl.INSTANCE.getRemotePushList().get(0).isRequireSendToken());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PushImpl.INSTANCE.onStart(activity);
        tokensSent("resume");
        PushImpl.INSTANCE.onLogout();
        tokensSent("logout");

        receiveFcm("noticeID", "1", "msg", "first");
        // onResume clears the shown notifications, and the next one is numbered 1.
        PushImpl.INSTANCE.onResume(activity);
        assertEquals(0, notifications().size());
        receiveFcm("noticeID", "2", "msg", "second");
        assertEquals(1, notifications().getNotification(1000002).number);
    }

    @Test
    public void receivedPushesReachTheCallbackGivenLaterAndThenAsTheyArrive() {
        // With a null callback, the received push is held; setting a callback then delivers it as
        // "remote 1000004 0", and the local push that follows arrives directly.
        PushImpl.INSTANCE.sendPushCallback(null);
        receiveFcm("noticeID", "4", "msg", "before");
        List<String> calls = new ArrayList<>();
        PushImpl.INSTANCE.sendPushCallback(new PushImpl.PushCallback() {
            @Override
            public void onReceivedGCMPush(int pushID, int remainPushCallback) {
                calls.add("remote " + pushID + " " + remainPushCallback);
            }

            @Override
            public void onReceivedLocalPush(int pushID, int remainPushCallback) {
                calls.add("local " + pushID + " " + remainPushCallback);
            }
        });
        new LocalPushReceiver().onReceive(app, new Intent().putExtra("noticeID", 3).putExtra("isRemotePush", false));
        assertEquals(List.of("remote 1000004 0", "local 3 0"), calls.subList(calls.size() - 2, calls.size()));
    }

    /**
     * Extras are key and value pairs in order; an odd count throws when the last key has no value.
     */
    private void receiveFcm(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The body of the tokens request the server got with this log message, once it is there. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> tokensSent(String logMessage) throws InterruptedException {
        // Returns the first pushv4/tokens request, in received order, that is not marked dropped
        // and whose log msg matches, or null until one exists.
        Supplier<Map<String, Object>> sent = () -> {
            for (GameServer.Received r : server.received()) {
                Object log = r.body.get("log");
                if (r.route().equals("pushv4/tokens") && !r.dropped && log instanceof Map
                        && logMessage.equals(((Map<String, Object>) log).get("msg"))) return r.body;
            }
            return null;
        };
        await(() -> sent.get() != null);
        return sent.get();
    }

    /**
     * Unlike PromotionTestSupport's await, a timeout here reports everything the server received,
     * and there is no final idle after the condition holds.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out; the server got " + server.received());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
