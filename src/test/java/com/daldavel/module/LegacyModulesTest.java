/*
 * Robolectric tests for the legacy game-facing adapters: the Mercury promotion calls, the C2S
 * promotion bridge and the old Push facade. setUp starts a local GameServer, points UrlManager at
 * it, hosts a plain activity and marks auth initialized; tearDown clears the flag and the URL.
 * Callbacks land in the shared results list. await idles the main looper and polls until a value
 * appears. hostNextScreen creates the UI activity whose launch intent Robolectric only records.
 */
package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.daldavel.module.mercury.Mercury;
import com.daldavel.module.offerwall.Offerwall;
import com.daldavel.module.push.Push;
import com.galvivo.Auth;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.auth.AuthImpl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.promotion.PromotionImpl;
import com.galvivo.push.PushImpl;
import com.galvivo.push.PushKeys;
import com.galvivo.push.local.LocalPushReceiver;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Scheme;
import com.galvivo.ui.promotion.news.NewsV2Activity;
import com.prilerex.hiveprotocol.UrlManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.GameServer;

/** Jobs 8-10: the Mercury and C2S promotion adapters and the legacy push facade, with sign-in v1 initialized. */
@RunWith(RobolectricTestRunner.class)
public class LegacyModulesTest {
    private GameServer server;
    private Application app;
    private Activity game;
    /**
     * Synchronized because callbacks may add entries from other threads while the test thread
     * reads.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    /** A 1x1 grey PNG, as the game hands a QR code image (hex). */
    private static final String PNG = "89504e470d0a1a0a0000000d49484452000000010000000108000000003a7e9b55"
            + "0000000a49444154789c636000000002000148afa4710000000049454e44ae426082";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Opens and closes a client for the app's init provider by its authority before the calls
        // below.
        app.getContentResolver().acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HiveActivity.onCreate(game, null);
        AuthImpl.INSTANCE.setInitialize(true);
        // Starts each test with no stored properties, so push flags and other values from earlier
        // tests do not carry over.
        Property.Companion.getINSTANCE().deletePropertyFile();
    }

    @After
    public void tearDown() {
        AuthImpl.INSTANCE.setInitialize(false);
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    @Test
    public void mercuryShowsPromotionsAndAnswersWithItsCodes() throws Exception {
        Mercury mercury = new Mercury(game);
        mercury.setCallBack(results::add);
        mercury.mercuryShowEx("", Mercury.MERCURY_SHOW_EVENT, "{\"server\":\"kr\"}");
        // The promotion screen only runs once its launch intent is hosted.
        hostNextScreen();
        await(() -> results.isEmpty() ? null : true);
        // The close scheme produces the second callback.
        PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://close"));
        await(() -> results.size() < 2 ? null : true);
        assertEquals(List.of(Mercury.MERCURY_FULL_BANNER_OPENED, Mercury.MERCURY_FULL_BANNER_CLOSED), results);
        // The JSON passed to mercuryShowEx is kept as the promotion's additional info.
        assertEquals("{\"server\":\"kr\"}", PromotionImpl.getAdditionalInfo());

        results.clear();
        mercury.mercuryGetCustomViewInfo("", Mercury.MERCURY_SHOW_NOTICE_ONLY, (code, data) -> results.add(code + " " + data));
        // The answer is a code, a space, then JSON, so "0 " means code 0 and the rest is parsed
        // below.
        String info = (String) await(() -> results.isEmpty() ? null : results.remove(0));
        assertTrue(info, info.startsWith("0 "));
        assertEquals(server.baseUrl() + "/promotionv2/page/notice",
                new JSONObject(info.substring(2)).getJSONArray("customviewinfo").getJSONObject(0).getString("url"));
        mercury.mercuryRequestUAInfo("game", "", (code, data) -> results.add(data));
        JSONObject invitation = new JSONObject((String) await(() -> results.isEmpty() ? null : results.remove(0)));
        assertTrue(invitation.getJSONObject("uainfo").getString("invite_link").contains("/promotionv2/invite/"));

        // Guest login must give the news screen a navigation before the notice-top call launches
        // NewsV2Activity.
        AuthImpl.INSTANCE.login(Auth.LoginType.GUEST, null);
        await(NewsV2Activity.Companion::getNavigation);
        mercury.mercuryShowEx("", Mercury.MERCURY_SHOW_NOTICE_TOP, "");
        assertEquals(NewsV2Activity.class.getName(), await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        results.clear();
        AuthImpl.INSTANCE.logout(results::add);
        assertTrue(((ResultAPI) await(() -> results.isEmpty() ? null : results.get(0))).isSuccess());
    }

    @Test
    public void c2sPromotionBridgeAnswersAtOnceOrThroughItsHandlers() throws Exception {
        List<Object> delegated = Collections.synchronizedList(new ArrayList<>());
        // Records each pushed call as its api name and argument, so the PromotionShow from
        // initialize can be matched as text.
        C2SModule.delegate = (api, arg, error) -> delegated.add(api + " " + arg);
        C2SModule.social = new C2SModuleSocial();
        C2SModule.promotion = new C2SModulePromotion();
        // initialize returns success at once, and the offerwall state arrives later through the
        // delegate.
        assertTrue(C2SModule.promotion.initialize(new C2SModuleArgument()).isSuccess());
        assertEquals("PromotionShow {offerwallState=" + Offerwall.OFFERWALL_ACTIVATION + "}",
                await(() -> delegated.isEmpty() ? null : delegated.get(0)));
        assertEquals(Offerwall.OFFERWALL_ACTIVATION, C2SModulePromotion.GetOfferwallState());

        // Broken JSON fails at parsing, before anything else; a valid request with no social uid
        // set gets NeedLogin.
        assertEquals(C2SModuleError.Code.InvalidJsonFormat, C2SModulePromotion.Info("{view").getCode());
        assertEquals(C2SModuleError.Code.NeedLogin, C2SModulePromotion.Info("{\"type\":\"view\",\"viewId\":\"notice\"}").getCode());
        // linkShare opens a chooser whose text is the message, a newline, then the URL.
        assertTrue(C2SModulePromotion.Acquisition("{\"type\":\"linkShare\",\"url\":\"https://game.example/i\",\"message\":\"Join me\"}").isSuccess());
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me\nhttps://game.example/i", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // qrcodeShare gets storage permission and the app id, and the assertion below expects the
        // shared image's authority to be that id plus ".provider".
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigurationImpl.INSTANCE.setAppId("com.lormerix.ootpbaseballgo");
        assertTrue(C2SModulePromotion.Acquisition("{\"type\":\"qrcodeShare\",\"data\":\"" + PNG + "\"}").isSuccess());
        Uri image = ((Intent) shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lormerix.ootpbaseballgo.provider", image.getAuthority());

        // With uid and vid set, the handler-taking calls below get past the NeedLogin answer seen
        // above.
        C2SModule.social.uid = "hive-1";
        C2SModule.social.vid = "300";
        // A successful call hands its argument to results, a failed one its error.
        C2SModuleCompletionHandler handler = (arg, error) -> results.add(error.isSuccess() ? arg : error);
        assertTrue(C2SModulePromotion.Info("{\"type\":\"view\",\"viewId\":\"notice\"}", handler).isSuccess());
        C2SModuleArgument view = (C2SModuleArgument) await(() -> results.isEmpty() ? null : results.remove(0));
        assertEquals("notice", view.getString("viewId"));
        // viewId notice answers with the news page URL.
        assertEquals(server.baseUrl() + "/promotionv2/page/news",
                new JSONObject(view.getString("data")).getJSONArray("customviewinfo").getJSONObject(0).getString("url"));

        assertTrue(C2SModulePromotion.Acquisition("{\"type\":\"invitation\"}", handler).isSuccess());
        C2SModuleArgument invitation = (C2SModuleArgument) await(() -> results.isEmpty() ? null : results.remove(0));
        assertTrue(invitation.getString("inviteCommonLink").contains("/promotionv2/invite/"));
        // The server's invitation data holds one campaign.
        assertEquals(1, ((List<?>) invitation.getObject("eachCampaigns")).size());

        assertTrue(C2SModulePromotion.Show("{\"type\":\"fullBanner\"}", handler).isSuccess());
        hostNextScreen();
        PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://close"));
        C2SModuleArgument closed = (C2SModuleArgument) await(() -> results.isEmpty() ? null : results.remove(0));
        // The close callback reports the type, the state and the current offerwall state.
        assertEquals(of("type", "fullBanner", "state", "close", "offerwallState", Offerwall.OFFERWALL_ACTIVATION), closed);

        // An init answer with no webviews switches the offerwall to DEACTIVATION, which is pushed
        // again through the delegate.
        server.answer("promotionv2/init", r -> of("count", 0, "webview", List.of()));
        C2SModule.promotion.initialize(new C2SModuleArgument());
        await(() -> delegated.contains("PromotionShow {offerwallState=" + Offerwall.OFFERWALL_DEACTIVATION + "}") ? true : null);
        assertEquals(Offerwall.OFFERWALL_DEACTIVATION, C2SModulePromotion.GetOfferwallState());
    }

    @Test
    public void c2sPromotionInfoOfAnUnknownKindAnswersWithAnError() throws Exception {
        C2SModule.social = new C2SModuleSocial();
        C2SModule.social.uid = "hive-1";
        C2SModule.social.vid = "300";
        C2SModule.promotion = new C2SModulePromotion();
        C2SModuleCompletionHandler handler = (arg, error) -> results.add(error.getCode());
        // Without a type the call fails at once with InvalidArg.
        assertEquals(C2SModuleError.Code.InvalidArg, C2SModulePromotion.Info("{\"viewId\":\"notice\"}", handler).getCode());
        // A numeric viewId is accepted by the call itself, but the handler then gets InvalidArg;
        // the assertion runs without waiting, so that handler call is expected before Info
        // returns.
        assertTrue(C2SModulePromotion.Info("{\"type\":\"view\",\"viewId\":7}", handler).isSuccess());
        assertEquals(List.of(C2SModuleError.Code.InvalidArg), results);
    }

    @Test
    public void legacyPushRegistersLocalPushesOnlyWhilePushIsOnAndCallsTheGameBack() throws Exception {
        Push push = Push.getInstance(game);
        Bundle data = new Bundle();
        data.putInt("noticeID", 12);
        data.putString("title", "legacy");
        data.putLong("after", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With push off, registering schedules no alarm.
        push.setPush(Push.PUSH_FALSE);
        push.registerLocalpush(data);
        assertNull(alarms.getNextScheduledAlarm());

        push.setPush(Push.PUSH_TRUE);
        assertEquals(Push.PUSH_TRUE, push.getPush());
        push.registerLocalpush(data);
        // Kept so its pending intent can be fired by hand below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        push.start();
        push.registerCallbackHandler(new com.daldavel.module.push.PushCallback() {
            @Override
            public void onReceivedGCMPush(int pushType, int noticeID) {
                results.add("remote " + pushType);
            }

            @Override
            public void onReceivedLocalPush(int pushType, int noticeID) {
                results.add("local " + pushType);
            }
        });
        // Delivers the alarm's saved intent directly; the callback's first argument carries the
        // noticeID 12.
        new LocalPushReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(List.of("local 12"), results);

        push.registerLocalpush(data);
        // Unregistering by notice id leaves no alarm scheduled.
        push.unRegisterLocalpush(12);
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The agreement flags are stored as the strings true and false.
        push.setAgree(Push.PUSH_TRUE, Push.PUSH_FALSE);
        assertEquals("true", Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getIS_AGREE_NOTICE()));
        assertEquals("false", Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getIS_AGREE_NIGHT()));
    }

    @Test
    public void legacyPushCallbackRegisteredBeforeStartHearsLocalPushes() throws Exception {
        // isStarted is static, so reflection resets it to the fresh-launch state that earlier
        // tests may have changed.
        Field started = Push.class.getDeclaredField("isStarted"); // as on a fresh launch
        started.setAccessible(true);
        started.set(null, false);
        PushImpl.INSTANCE.sendPushCallback(null);
        Push push = Push.getInstance(game);
        push.setPush(Push.PUSH_TRUE);
        // Registered before start; the test checks that it still hears the local push.
        push.registerCallbackHandler(new com.daldavel.module.push.PushCallback() {
            @Override
            public void onReceivedGCMPush(int pushType, int noticeID) {
                results.add("remote " + pushType);
            }

            @Override
            public void onReceivedLocalPush(int pushType, int noticeID) {
                results.add("local " + pushType);
            }
        });
        push.start();
        Bundle data = new Bundle();
        data.putInt("noticeID", 13);
        data.putString("title", "legacy");
        data.putLong("after", 60);
        push.registerLocalpush(data);
        // The intent the scheduled alarm would deliver, fired twice below.
        Intent fired = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        new LocalPushReceiver().onReceive(app, fired);
        assertEquals(List.of("local 13"), results);

        // After unregistering, firing the same intent adds nothing.
        push.unRegisterCallbackHandler();
        new LocalPushReceiver().onReceive(app, fired);
        assertEquals(List.of("local 13"), results);
    }

    private void hostNextScreen() throws InterruptedException {
        // Robolectric records started intents without running them; this builds HiveUiActivity
        // from the intent and idles so its setup work runs.
        Intent screen = await(() -> shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(HiveUiActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so posted
        // tasks run, and returns the first non-null value.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) return t;
            // fail throws, which ends the loop with the server's request log in the message.
            if (System.currentTimeMillis() > end) fail("timed out; the server got " + server.received());
        }
    }
}
