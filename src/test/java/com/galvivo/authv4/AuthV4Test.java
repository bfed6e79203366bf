/*
 * Exercises the v4 sign-in service (AuthV4Impl) and its helper (AuthV4HelperImpl) end to end under
 * Robolectric, against a local GameServer that each test can program per route with answer(...)
 * and inspect afterwards with received() and last(...). setUp starts the server and points
 * UrlManager at it. It creates a visible game activity, configures the app id with sandbox on, and
 * wipes in-memory singletons and the stored property file, so tests do not depend on one another's
 * order. The server answers on other threads while callbacks arrive on the main looper, so tests
 * collect answers in AtomicReferences and poll with await, nextScreen and answerScreen, which idle
 * the looper between short sleeps. pageAnswers and closePage then drive the shown web pages and
 * notices, and most tests call setup() first because the sign-in calls need it.
 */
package com.galvivo.authv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvivo.AuthV4;
import com.galvivo.HiveActivity;
import com.galvivo.ProviderGoogle;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.AnalyticsCCUSender;
import com.galvivo.analytics.AnalyticsImpl;
import com.galvivo.authv4.helper.AuthV4HelperImpl;
import com.galvivo.base.Property;
import com.galvivo.push.PushKeys;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.HiveWebViewClient;
import com.galvivo.ui.Scheme;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.c;
import com.prilerex.hiveprotocol.UrlManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** Sign-in (v4) from AuthV4Impl and the helper, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthV4Test {
    /**
     * Written into the configuration in setUp; the same package names the init provider's
     * authority and the R class used to find the sign-in web view.
     */
    static final String APP_ID = "com.lormerix.ootpbaseballgo";
    /**
     * A new server per test, started in setUp and stopped in tearDown, so canned answers
     * registered with answer(...) do not carry over to the next test.
     */
    GameServer server;
    /**
     * The game activity given to HiveActivity; answerScreen pops the screens it starts for a
     * result and sends their results back through HiveActivity for this same activity.
     */
    Activity activity;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Acquiring a client for the init provider's authority and closing it at once makes sure
        // that provider exists before the SDK is used; the client is not kept.
        app.getContentResolver().acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        // Every protocol address now resolves against the local server; tearDown sets it back to
        // null.
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        // Code that reads the phone number or phone state gets past its permission check instead
        // of failing on a denial.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so dialogs shown later
        // attach to a live, visible window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HiveActivity.onCreate(activity, null);
        ConfigurationImpl.INSTANCE.parseArgConfigurationData(app, new JSONObject().put("appId", APP_ID).put("useSandbox", true));
        ConfigurationImpl.INSTANCE.setExitEventEnabled(true); // a notice's exit button reports instead of ending the game
        // Both the v4 and the older auth singletons drop their memory, and the setup flag is
        // forced off, so a test never starts already set up or signed in from an earlier one.
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        AuthV4Impl.INSTANCE.setSetup(false);
        com.galvivo.auth.AuthImpl.INSTANCE.memoryReset$hive_service_release();
        com.google.android.gms.auth.api.signin.a.a(activity, GoogleSignInOptions.q).j(); // no Google account on the device yet
        LoginManager.getInstance().logOut(); // nor a Facebook one
        // The DID, the serialized player, the session and the flags the tests read all live in
        // this property file, so deleting it clears everything stored on disk.
        Property.Companion.getINSTANCE().deletePropertyFile();
    }

    @After
    public void tearDown() throws Exception {
        AuthV4Impl.INSTANCE.onSignOutFinish(new ResultAPI(), "tearDown", result -> { }); // the other modules hear the sign-out
        // Idling runs the sign-out work posted to the main looper before the memory below is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        AuthV4Impl.INSTANCE.setSetup(false);
        // The heartbeat a sign-in started stops, as the game's next start would otherwise restart it.
        java.lang.reflect.Field heartbeat = AnalyticsImpl.class.getDeclaredField("isConCurrentUserLogActivated");
        // The field is static, hence the null target of set; setAccessible lets the write through
        // whatever its declared access is.
        heartbeat.setAccessible(true);
        heartbeat.set(null, false);
        // Together with the flag above, this stops the concurrent-user sender that a sign-in
        // started, so no timer outlives the test.
        AnalyticsCCUSender.INSTANCE.onStop();
        ConfigurationImpl.INSTANCE.setExitEventEnabled(false);
        // The server goes down only after the sign-out above has had its chance to reach it.
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    /** Runs the main looper until the value arrives (the server answers on other threads). */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", value.get());
        return value.get();
    }

    /** The next screen HiveUiActivity.launch asked for, started; null when none was. */
    Activity nextScreen() throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A missing intent or one without an explicit component gives null, which the check
            // below treats as nothing to start.
            Class<?> screen = next == null || next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
            if (screen != null && HiveUiActivity.class.isAssignableFrom(screen)) {
                return Robolectric.buildActivity(screen.asSubclass(HiveUiActivity.class), next).setup().get();
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The latest sign-in web page answers with this address (as its page would navigate to it). */
    static void pageAnswers(String address) {
        // The most recently shown dialog must be the sign-in web dialog, or this cast throws
        // ClassCastException.
        AuthV4WebViewDialog.AuthV4Dialog dialog = (AuthV4WebViewDialog.AuthV4Dialog) ShadowDialog.getLatestDialog();
        android.webkit.WebView webView = dialog.findViewById(com.lormerix.ootpbaseballgo.R.id.hive_authv4_webview);
        ((HiveWebViewClient) shadowOf(webView).getWebViewClient()).schemeEvent(webView, new Scheme(address));
        // Idling delivers whatever the client posted to the main looper in response.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest page or notice closes (as its close button does). */
    static void closePage() {
        // Progress dialogs are skipped because a spinner may still be showing on top; reduce keeps
        // the last dialog still showing, and orElseThrow throws NoSuchElementException when none
        // is.
        Dialog page = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && !(d instanceof android.app.ProgressDialog))
                .reduce((a, b) -> b).orElseThrow();
        // Dismissing runs the dialog's dismiss handling, which is where the page or notice sends
        // its answer.
        page.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game activity's next screen started for a result with this action; it answers with data (null: none came). */
    ShadowActivity.IntentForResult answerScreen(String action, Intent data) throws InterruptedException {
        ShadowActivity.IntentForResult screen = null;
        for (int i = 0; i < 300 && (screen == null || !action.equals(screen.intent.getAction())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        // Fails, naming the action, when no screen was started for a result at all.
        assertNotNull(action, screen);
        HiveActivity.onActivityResult(activity, screen.requestCode, Activity.RESULT_OK, data);
        return screen;
    }

    /** The Google account picker answers with this account. */
    void pickGoogle(String id) throws InterruptedException {
        // The extras carry what the tests compare later: the id becomes the provider user id, and
        // the photo address becomes the player's image on the server.
        answerScreen(c.SIGN_IN_ACTION, new Intent().putExtra("id", id).putExtra("displayName", "Ann").putExtra("idToken", "tok")
                .putExtra("serverAuthCode", "code").putExtra("photoUrl", "http://127.0.0.1/ann.png"));
    }

    /** Setup, agreeing to each agreement page it shows. */
    Object[] setup() throws Exception {
        // Slots 0 to 3 hold the result, the automatic sign-in flag, the DID and the provider list,
        // in the order the callback gives them.
        AtomicReference<Object[]> setup = new AtomicReference<>();
        AuthV4Impl.INSTANCE.setup((result, auto, did, providers) -> setup.set(new Object[] {result, auto, did, providers}));
        // Null when no agreement screen is started within about five seconds; the loop below is
        // then skipped.
        Activity screen = nextScreen();
        // Each answer agrees on the latest page; up to five pages are answered, stopping as soon
        // as the agreement screen is finishing.
        for (int i = 0; screen != null && !screen.isFinishing() && i < 5; i++) pageAnswers("c2s://activeuser?agree=1");
        return await(setup);
    }

    /**
     * Only for providers that need no screen, such as GUEST and AUTO; sign-ins that open a picker
     * or page start the call themselves and answer that screen before awaiting.
     */
    Object[] signIn(AuthV4.ProviderType type) throws Exception {
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(type, (result, player) -> signIn.set(new Object[] {result, player}));
        return await(signIn);
    }

    @Test
    public void setupAgreesChecksTheDeviceAndListsProviders() throws Exception {
        Object[] setup = setup();
        assertTrue(setup[0].toString(), ((ResultAPI) setup[0]).isSuccess());
        // No player is stored yet, so setup reports that no automatic sign-in is possible.
        assertFalse((Boolean) setup[1]);
        // Exactly one integration request is sent per setup.
        assertEquals(server.received().stream().filter(r -> r.route().equals("provision/integration")).count(), 1);
        // The DID handed to the game is the same value setup stored in the property file.
        assertEquals(Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID()), setup[2]);
        assertNotNull(setup[2]);
        // assertEquals on lists checks order too, so the providers must come back as GUEST, HIVE,
        // GOOGLE.
        assertEquals(Arrays.asList(AuthV4.ProviderType.GUEST, AuthV4.ProviderType.HIVE, AuthV4.ProviderType.GOOGLE), setup[3]);
        assertNotNull("agreed data goes with integration", server.last("provision/integration").body.get("agreement"));
        assertTrue(AuthV4Impl.INSTANCE.isSetup());
    }

    @Test
    public void setupMigratesV1FilesOnceAndAnswersAfterANoticesExit() throws Exception {
        // The older module's data file sits in the app's files directory, with a referrer under
        // referrerData.
        File v1 = new File(app.getFilesDir(), "module_data.properties");
        Files.writeString(v1.toPath(), "referrerData=utm_source=v1");
        // The blocked-country check answers with a notice, so this setup stops at that notice
        // instead of finishing.
        server.answer("provision/getBlockedCountry", r -> of("data", of("maintenance", List.of(of("title", "Blocked",
                "message", "Not here", "button", "Exit", "action", 2)))));
        AtomicReference<ResultAPI> blocked = new AtomicReference<>();
        AuthV4Impl.INSTANCE.setup((result, auto, did, providers) -> blocked.set(result));
        assertNotNull(nextScreen());
        // setUp turned on the exit event, so closing the notice reports DoExit to setup's callback
        // rather than ending the app.
        closePage();
        assertEquals(ResultAPI.Code.AuthV4MaintenanceActionExit_DoExit, await(blocked).getCode());

        // The second setup finds no notice and completes normally.
        server.answer("provision/getBlockedCountry", r -> of("data", of("maintenance", List.of())));
        // The file now holds a different referrer. That the first value is still the one sent
        // proves the old file was read only once, during the setup that ended at the notice.
        Files.writeString(v1.toPath(), "referrerData=utm_source=later");
        assertTrue(((ResultAPI) setup()[0]).isSuccess());
        assertEquals("utm_source=v1", ((Map<?, ?>) server.last("provision/integration").body.get("download")).get("referrer"));
    }

    @Test
    public void permissionViewDataAnswersAndTheAgreementScreensCloseAppliesTheGamesFlags() throws Exception {
        AtomicReference<ResultAPI> viewData = new AtomicReference<>();
        // Permission view data answers before any setup has run.
        AuthV4Impl.INSTANCE.requestPermissionViewData((result, data) -> viewData.set(result));
        assertTrue(await(viewData).isSuccess());
        View game = activity.findViewById(android.R.id.content);
        // The game's content view starts with no system UI flags set.
        assertEquals(0, game.getSystemUiVisibility());
        setup();
        // Closing the agreement screen during setup left system UI flags set on the game's view.
        assertNotEquals(0, game.getSystemUiVisibility());
    }

    @Test
    public void guestSignInThenAutomaticSignInOfTheStoredPlayer() throws Exception {
        setup();
        Object[] guest = signIn(AuthV4.ProviderType.GUEST);
        assertTrue(guest[0].toString(), ((ResultAPI) guest[0]).isSuccess());
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) guest[1];
        // The token handed to the game matches the one the server recorded for that player.
        assertEquals(server.players.byId.get(player.getPlayerId()).token, player.getPlayerToken());
        assertNotNull(server.last("provision/addSetInfo"));
        // setup started the push providers, so the sign-in sends the device's token for the player
        GameServer.Received tokens = null;
        // The token upload runs apart from the sign-in callback, so this polls up to 500 rounds of
        // 10 ms. The player id is compared as a string because the request body's identifier map
        // holds it that way.
        for (int i = 0; i < 500 && tokens == null; i++, Thread.sleep(10)) {
            tokens = server.received().stream().filter(r -> r.route().equals("pushv4/tokens")
                    && String.valueOf(player.getPlayerId()).equals(((Map<?, ?>) r.body.get("identifier")).get("playerId"))).findFirst().orElse(null);
        }
        assertNotNull("no token sent for the player", tokens);
        // The token sent is the FCM registration id that the push setup stored.
        assertEquals(Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getREGID_FCM()), tokens.get("token"));

        // Clearing memory while the property file stays stands for a restart of the game, and the
        // stored player makes automatic sign-in possible.
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        assertTrue(AuthV4Impl.INSTANCE.isAutoSignIn());
        Object[] auto = signIn(AuthV4.ProviderType.AUTO);
        assertTrue(((ResultAPI) auto[0]).isSuccess());
        assertEquals(player.getPlayerId(), ((AuthV4.PlayerInfo) auto[1]).getPlayerId());
        // After the automatic sign-in, the account's vid is the player id as a string.
        assertEquals(String.valueOf(player.getPlayerId()), AuthV4Impl.INSTANCE.getAccountV4().getVid());
    }

    @Test
    public void invalidSessionSignsOut() throws Exception {
        setup();
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1];
        // The server knows nothing of this token; persisting the serialized player makes the next
        // automatic sign-in present it.
        player.setPlayerToken("stale");
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getPLAYER_INFO_SERIALIZE(), player.serialize(), Property.PropertySaveOption.SaveEmptyString);
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();

        Object[] auto = signIn(AuthV4.ProviderType.AUTO);
        // The server rejects the stale token, so the sign-in fails with INVALID_SESSION, gives no
        // player, and turns automatic sign-in off.
        assertEquals(ResultAPI.Companion.getINVALID_SESSION(), ((ResultAPI) auto[0]).getErrorCode());
        assertNull(auto[1]);
        assertFalse(AuthV4Impl.INSTANCE.isAutoSignIn());
    }

    /** The device has Play services (the real library checks for Google's signed package, which no test device has). */
    @Implements(com.google.android.gms.common.GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(android.content.Context context) {
            return 0;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void googleSignInUploadsTheProfile() throws Exception {
        setup();
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        // The picker screen exists only after this call has started, so the call cannot go through
        // signIn(), which would block in await before pickGoogle could answer.
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> signIn.set(new Object[] {result, player}));
        pickGoogle("g-1");
        Object[] result = await(signIn);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) result[1];
        assertEquals("g-1", player.getProviderInfoData().get(AuthV4.ProviderType.GOOGLE).getProviderUserId());
        // The photo address from the picker reaches the server as the player's image.
        assertEquals("http://127.0.0.1/ann.png", server.players.byId.get(player.getPlayerId()).image);
    }

    @Test
    public void signOutAndReset() throws Exception {
        setup();
        signIn(AuthV4.ProviderType.GUEST);
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signOut(signOut::set);
        assertTrue(await(signOut).isSuccess());
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo());
        // Signing out also drops the stored player, so automatic sign-in is no longer possible.
        assertFalse(AuthV4Impl.INSTANCE.isAutoSignIn());

        signIn(AuthV4.ProviderType.GUEST);
        // reset finishes off the calling thread, so the loop polls isSetup for up to 300 rounds.
        AuthV4Impl.INSTANCE.reset();
        for (int i = 0; i < 300 && AuthV4Impl.INSTANCE.isSetup(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(AuthV4Impl.INSTANCE.isSetup());
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo());
        // reset also removes the stored DID.
        assertNull(Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID()));
    }

    @Test
    public void helperNeedsSetupThenSignsInAndOut() throws Exception {
        AtomicReference<ResultAPI> notSetUp = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signIn((result, player) -> notSetUp.set(result));
        // Before setup, the helper refuses with AuthV4NotInitialized.
        assertEquals(ResultAPI.Code.AuthV4NotInitialized, await(notSetUp).getCode());

        setup();
        // With this flag stored and no player signed in, the helper's sign-in answers
        // AuthV4HelperImplifiedLoginFail.
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getIMPLIFIED_SIGNED_IN_EVER(), "true", Property.PropertySaveOption.SaveEmptyString);
        AtomicReference<Object[]> helper = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signIn((result, player) -> helper.set(new Object[] {result, player}));
        assertEquals(ResultAPI.Code.AuthV4HelperImplifiedLoginFail, ((ResultAPI) await(helper)[0]).getCode());

        signIn(AuthV4.ProviderType.GUEST);
        List<AuthV4.ProviderType> providers = AuthV4HelperImpl.INSTANCE.getIdpList();
        // After a guest sign-in, the helper's provider list still offers GOOGLE to connect.
        assertTrue(providers.contains(AuthV4.ProviderType.GOOGLE));
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signOut((result, player) -> signOut.set(result));
        assertTrue(await(signOut).isSuccess());
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo());
    }

    @Test
    public void signInPageSignsInWithTheChosenProvider() throws Exception {
        setup();
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showSignIn((result, player) -> signIn.set(new Object[] {result, player}));
        assertNotNull(nextScreen());
        // The page's signin address names the provider; choosing GUEST signs in with no further
        // screen.
        pageAnswers("hive://signin?idp=GUEST");
        Object[] result = await(signIn);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        // The player returned by the page's sign-in exists on the server.
        assertTrue(server.players.byId.containsKey(((AuthV4.PlayerInfo) result[1]).getPlayerId()));
    }

    @Test
    public void profilesAndTheProfilePage() throws Exception {
        setup();
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1];
        // The name is changed on the server after sign-in, so the profile call must fetch it
        // rather than reuse what sign-in gave.
        server.players.byId.get(player.getPlayerId()).name = "Ann";
        AtomicReference<List<AuthV4.ProfileInfo>> profiles = new AtomicReference<>();
        AuthV4Impl.INSTANCE.getProfile(new ArrayList<>(List.of(player.getPlayerId())), (result, list) -> profiles.set(list));
        assertEquals("Ann", await(profiles).get(0).getPlayerName());

        AtomicReference<ResultAPI> shown = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showProfile(0, shown::set);
        assertNotNull(nextScreen());
        closePage();
        assertTrue(await(shown).isSuccess());
        // Showing the profile page asked the server for a session.
        assertNotNull(server.last("membership/getSession"));
    }

    @Test
    public void inquiryChatbotTermsAndAdultConfirmPages() throws Exception {
        setup();
        AtomicReference<ResultAPI> chatbot = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showChatbotInquiry("{}", chatbot::set);
        // The chatbot inquiry needs a signed-in player, while the plain inquiry below does not.
        assertEquals(ResultAPI.Code.AuthV4NeedSignIn, await(chatbot).getCode());
        AtomicReference<ResultAPI> inquiry = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showInquiry((AuthV4.AuthV4ShowInquiryListener) inquiry::set);
        assertNotNull(nextScreen());
        closePage();
        assertTrue(await(inquiry).isSuccess());

        signIn(AuthV4.ProviderType.GUEST);
        // Cleared so await waits for the second chatbot answer instead of returning the first.
        chatbot.set(null);
        AuthV4Impl.INSTANCE.showChatbotInquiry("{}", chatbot::set);
        assertNotNull(nextScreen());
        closePage();
        assertTrue(await(chatbot).isSuccess());
        AtomicReference<ResultAPI> terms = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showTerms(terms::set);
        assertNotNull(nextScreen());
        closePage();
        assertTrue(await(terms).isSuccess());
        AtomicReference<ResultAPI> adult = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showAdultConfirm(adult::set);
        assertNotNull(nextScreen());
        closePage();
        // Only some answer is required here; the adult-confirm result is not checked for success.
        assertNotNull(await(adult));
    }

    @Test
    public void maintenanceAndBlacklistChecksShowTheirNotices() throws Exception {
        setup();
        server.answer("provision/getMaintenance", r -> of("data", of("maintenance", List.of(of("title", "Maintenance",
                "message", "Back soon", "button", "Exit", "action", 2, "remaining_time", 600)))));
        AtomicReference<Object[]> maintenance = new AtomicReference<>();
        // The notice stays up until closePage dismisses it, and the check answers only after that.
        AuthV4Impl.INSTANCE.checkMaintenance(true, (result, list) -> maintenance.set(new Object[] {result, list}));
        assertNotNull(nextScreen());
        closePage();
        Object[] notice = await(maintenance);
        assertEquals(ResultAPI.Code.AuthV4MaintenanceActionExit_DoExit, ((ResultAPI) notice[0]).getCode());
        // The notice data from the server comes back to the game as maintenance info, message
        // included.
        assertEquals("Back soon", ((List<AuthV4.AuthV4MaintenanceInfo>) notice[1]).get(0).getMessage());

        server.answer("authv4/blacklist", r -> of("result_code", 2004, "result_msg", "blocked",
                "data", of("block_category_title", "Blocked", "block_msg", "You are blocked", "block_category_action", 2)));
        AtomicReference<Object[]> noPlayer = new AtomicReference<>();
        AuthV4Impl.INSTANCE.checkBlacklist(false, (result, list) -> noPlayer.set(new Object[] {result, list}));
        // The blacklist check needs a player and answers AuthV4NeedSignIn before any sign-in.
        assertEquals(ResultAPI.Code.AuthV4NeedSignIn, ((ResultAPI) await(noPlayer)[0]).getCode());
        signIn(AuthV4.ProviderType.GUEST);
        AtomicReference<Object[]> blacklist = new AtomicReference<>();
        AuthV4Impl.INSTANCE.checkBlacklist(true, (result, list) -> blacklist.set(new Object[] {result, list}));
        assertNotNull(nextScreen());
        closePage();
        Object[] blocked = await(blacklist);
        // The blocked message from the blacklist answer is handed to the game as maintenance info.
        assertEquals("You are blocked", ((List<AuthV4.AuthV4MaintenanceInfo>) blocked[1]).get(0).getMessage());
    }

    @Test
    public void signInAnswersWhenTheProfileListComesBackEmpty() throws Exception {
        setup();
        // The profile route answers with an empty list; the sign-in must still succeed and give a
        // player.
        server.answer("profileapi/getPlayer", r -> of("data", List.of()));
        Object[] guest = signIn(AuthV4.ProviderType.GUEST);
        assertTrue(guest[0].toString(), ((ResultAPI) guest[0]).isSuccess());
        assertNotNull(guest[1]);
    }

    @Test
    public void helperSignInCanBeRetriedFromItsAnswer() throws Exception {
        setup();
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getIMPLIFIED_SIGNED_IN_EVER(), "true", Property.PropertySaveOption.SaveEmptyString);
        List<ResultAPI.Code> codes = new java.util.concurrent.CopyOnWriteArrayList<>();
        AtomicReference<ResultAPI> retry = new AtomicReference<>();
        // The retry starts from inside the first answer, so the helper must accept a new sign-in
        // while it is still delivering the first.
        AuthV4HelperImpl.INSTANCE.signIn((result, player) -> {
            codes.add(result.getCode());
            AuthV4HelperImpl.INSTANCE.signIn((again, other) -> retry.set(again));
        });
        assertEquals(ResultAPI.Code.AuthV4HelperImplifiedLoginFail, await(retry).getCode());
        // Exactly one entry shows the first callback ran once; the retry's answer came only
        // through retry.
        assertEquals(List.of(ResultAPI.Code.AuthV4HelperImplifiedLoginFail), codes);
    }

    @Test
    public void maintenanceCheckAnswersOnceWhenItsNoticeCloses() throws Exception {
        setup();
        server.answer("provision/getMaintenance", r -> of("data", of("maintenance", List.of(of("title", "Maintenance",
                "message", "Back soon", "button", "Exit", "action", 2, "remaining_time", 600)))));
        List<ResultAPI> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        AuthV4Impl.INSTANCE.checkMaintenance(true, (result, list) -> answers.add(result));
        assertNotNull(nextScreen());
        // Nothing is answered while the notice is still open.
        assertEquals(List.of(), answers);
        // The countdown view is looked up by resource name before the notice closes, so its text
        // can be read afterwards.
        android.widget.TextView timer = ShadowDialog.getLatestDialog().findViewById(
                com.galvivo.ui.Resource.INSTANCE.getViewId(app, "hive_default_popup_dialog_timer"));
        closePage();
        // Polls up to 100 rounds of 10 ms for the answer that closing sends.
        for (int i = 0; i < 100 && answers.isEmpty(); i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(ResultAPI.Code.AuthV4MaintenanceActionExit_DoExit, answers.get(0).getCode());
        // The closed notice's countdown has stopped (running on, it would end the app at zero).
        String shown = timer.getText().toString();
        // Five seconds of looper time pass with the notice closed; unchanged text shows the
        // countdown no longer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void blacklistedSignInShowsItsNotice() throws Exception {
        setup();
        // Every sign-in request is answered with block data, so the sign-in shows a notice instead
        // of finishing.
        server.answer("authv4/signIn", r -> of("result_code", 2001, "result_msg", "blocked",
                "data", of("block_category_title", "Blocked", "block_msg", "You are blocked")));
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GUEST, (result, player) -> signIn.set(new Object[] {result, player}));
        assertNotNull(nextScreen());
        closePage();
        Object[] result = await(signIn);
        // After the notice closes, the sign-in fails with BLACKLIST and gives no player.
        assertEquals(ResultAPI.BLACKLIST, ((ResultAPI) result[0]).getErrorCode());
        assertNull(result[1]);
    }

    @Test
    public void membershipWebLoginSignsInWithHiveAndChecksThePolicy() throws Exception {
        setup();
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.HIVE, (result, player) -> signIn.set(new Object[] {result, player}));
        assertNotNull(nextScreen());
        // The login address carries the member data the page would return: uid, session key,
        // member and profile name.
        pageAnswers("hive://login?uid=h-7&sessionkey=s-7&member=m-7&profile_name=Bo");
        Object[] result = await(signIn);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        assertEquals("h-7", ((AuthV4.PlayerInfo) result[1]).getProviderInfoData().get(AuthV4.ProviderType.HIVE).getProviderUserId());
        // The session key from the page is stored as the HIVE session.
        assertEquals("s-7", Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getHIVE_SESSION()));
        // A HIVE web sign-in also fetched the policy.
        assertNotNull(server.last("authv4/getPolicy"));
    }

    @Test
    public void downloadIsReportedOncePerVersionAndDeviceChangesAreSeen() throws Exception {
        setup();
        // The first setup reported the download once.
        assertEquals(1, server.received().stream().filter(r -> r.route().equals("provision/addDownload")).count());
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        setup();
        // The count stays at one: a later setup for the same version does not report the download
        // again.
        assertEquals(1, server.received().stream().filter(r -> r.route().equals("provision/addDownload")).count());

        // Storing the current device info makes the next check find no change.
        AuthV4Verifier.INSTANCE.saveDeviceInfo();
        assertFalse(AuthV4Verifier.INSTANCE.checkDeviceChanged());
        // Overwriting the stored model makes it differ from the real device, so the check reports
        // a change.
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getDEVICECHECK_DEVICE_MODEL(), "other", Property.PropertySaveOption.SaveEmptyString);
        assertTrue(AuthV4Verifier.INSTANCE.checkDeviceChanged());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void connectConflictResolveSelectAndDisconnect() throws Exception {
        setup();
        AtomicReference<Object[]> google = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> google.set(new Object[] {result, player}));
        pickGoogle("g-1");
        // g-1 now belongs to this first player; the guest created after sign-out is a different
        // one.
        long owner = ((AuthV4.PlayerInfo) await(google)[1]).getPlayerId();
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signOut(signOut::set);
        await(signOut);
        long guest = ((AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1]).getPlayerId();

        AtomicReference<Object[]> connect = new AtomicReference<>();
        AuthV4Impl.INSTANCE.connect(AuthV4.ProviderType.GOOGLE, (result, conflict) -> connect.set(new Object[] {result, conflict}));
        pickGoogle("g-1");
        Object[] conflict = await(connect);
        // Connecting an account that already belongs to another player answers CONFLICT_PLAYER and
        // hands over the owning player.
        assertEquals(ResultAPI.CONFLICT_PLAYER, ((ResultAPI) conflict[0]).getErrorCode());
        assertEquals(owner, ((AuthV4.PlayerInfo) conflict[1]).getPlayerId());
        AtomicReference<ResultAPI> resolve = new AtomicReference<>();
        AuthV4Impl.INSTANCE.resolveConflict(resolve::set);
        assertTrue(await(resolve).isSuccess());
        // Resolving keeps the current guest signed in.
        assertEquals(guest, AuthV4Impl.INSTANCE.getPlayerInfo().getPlayerId());

        connect.set(null);
        AuthV4Impl.INSTANCE.connect(AuthV4.ProviderType.GOOGLE, (result, other) -> connect.set(new Object[] {result, other}));
        pickGoogle("g-1");
        // This second connect only recreates the conflict for the selection page; its answer is
        // awaited but not checked.
        await(connect);
        AtomicReference<Object[]> selected = new AtomicReference<>();
        AuthV4Impl.INSTANCE.showConflictSelection(null, null, (result, player) -> selected.set(new Object[] {result, player}));
        assertNotNull(nextScreen());
        // The page picks the guest, so the Google account moves from its first owner to the guest
        // on the server.
        pageAnswers("hive://selectidp?action=success&playerid=" + guest);
        Object[] chosen = await(selected);
        assertTrue(chosen[0].toString(), ((ResultAPI) chosen[0]).isSuccess());
        assertEquals("g-1", server.players.byId.get(guest).idps.get("GOOGLE"));
        assertNull(server.players.byId.get(owner).idps.get("GOOGLE"));

        AtomicReference<ResultAPI> disconnect = new AtomicReference<>();
        AuthV4Impl.INSTANCE.disconnect(AuthV4.ProviderType.GOOGLE, disconnect::set);
        assertTrue(await(disconnect).isSuccess());
        assertNull(server.players.byId.get(guest).idps.get("GOOGLE"));
        // Disconnecting removes the link on the server and from the signed-in player's local
        // provider data.
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo().getProviderInfoData().get(AuthV4.ProviderType.GOOGLE));
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void checkProviderGivesTheDevicesAccount() throws Exception {
        setup();
        AtomicReference<Object[]> check = new AtomicReference<>();
        AuthV4Impl.INSTANCE.checkProvider(AuthV4.ProviderType.GOOGLE, (result, info) -> check.set(new Object[] {result, info}));
        pickGoogle("g-5");
        Object[] result = await(check);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        // checkProvider returns the account the picker chose without signing in with it.
        assertEquals("g-5", ((AuthV4.ProviderInfo) result[1]).getProviderUserId());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void playGamesAchievementsLeaderboardsAndPlayerId() throws Exception {
        setup();
        AtomicReference<Object[]> google = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> google.set(new Object[] {result, player}));
        pickGoogle("g-2");
        await(google);
        assertTrue(ProviderGoogle.INSTANCE.isConnected());
        AtomicReference<ResultAPI> unlock = new AtomicReference<>();
        ProviderGoogle.INSTANCE.achievementsUnlock("ach-1", unlock::set);
        assertTrue(await(unlock).isSuccess());
        AtomicReference<ResultAPI> score = new AtomicReference<>();
        ProviderGoogle.INSTANCE.leaderboardsSubmitScore("board-1", 42L, score::set);
        assertTrue(await(score).isSuccess());
        GoogleSignInAccount account = com.google.android.gms.auth.api.signin.a.a(activity);
        // The unlocked achievement and the submitted score are read back through the games client
        // for the signed-in account.
        assertTrue(com.google.android.gms.games.c.a(activity, account).unlocked.contains("ach-1"));
        assertEquals(42L, (long) com.google.android.gms.games.c.c(activity, account).scores.get("board-1"));

        AtomicReference<ResultAPI> shown = new AtomicReference<>();
        ProviderGoogle.INSTANCE.showLeaderboards(shown::set);
        // The leaderboard screen is answered with no data, which is enough for the call to report
        // success.
        answerScreen(com.google.android.gms.games.g_2.SHOW_ACTION, null);
        assertTrue(await(shown).isSuccess());
        AtomicReference<String> playerId = new AtomicReference<>();
        ProviderGoogle.INSTANCE.getGooglePlayerId((result, id, authCode) -> playerId.set(id));
        assertEquals("gg-2", await(playerId));

        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signOut(signOut::set);
        assertTrue(await(signOut).isSuccess());
        // Signing out of v4 also leaves the Google provider disconnected.
        assertFalse(ProviderGoogle.INSTANCE.isConnected());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void helperConnectsSwitchesSyncsAndPlaysGames() throws Exception {
        setup();
        AtomicReference<Object[]> google = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> google.set(new Object[] {result, player}));
        pickGoogle("g-3");
        long owner = ((AuthV4.PlayerInfo) await(google)[1]).getPlayerId();
        AtomicReference<Object[]> helper = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signOut((result, player) -> helper.set(new Object[] {result, player}));
        // The helper's sign-out is awaited, so the guest sign-in below starts signed out.
        await(helper);
        signIn(AuthV4.ProviderType.GUEST);

        helper.set(null);
        AuthV4HelperImpl.INSTANCE.connect(AuthV4.ProviderType.GOOGLE, (result, player) -> helper.set(new Object[] {result, player}));
        pickGoogle("g-3");
        // Through the helper, connecting an account that belongs to another player also answers
        // CONFLICT_PLAYER.
        assertEquals(ResultAPI.CONFLICT_PLAYER, ((ResultAPI) await(helper)[0]).getErrorCode());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.switchAccount((result, player) -> helper.set(new Object[] {result, player}));
        // switchAccount signs in as the player that owns the account.
        assertEquals(owner, ((AuthV4.PlayerInfo) await(helper)[1]).getPlayerId());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.syncAccount(AuthV4.ProviderType.GOOGLE, (result, player) -> helper.set(new Object[] {result, player}));
        assertTrue(await(helper)[0].toString(), ((ResultAPI) helper.get()[0]).isSuccess());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.achievementsIncrement("ach-2", 3, (result, player) -> helper.set(new Object[] {result, player}));
        assertTrue(((ResultAPI) await(helper)[0]).isSuccess());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.showAchievements((result, player) -> helper.set(new Object[] {result, player}));
        answerScreen(com.google.android.gms.games.a.SHOW_ACTION, null);
        assertTrue(((ResultAPI) await(helper)[0]).isSuccess());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.resolveConflict((result, player) -> helper.set(new Object[] {result, player}));
        // With the conflict already settled by switchAccount, resolveConflict answers
        // AuthV4InvalidConflictInfo.
        assertEquals(ResultAPI.Code.AuthV4InvalidConflictInfo, ((ResultAPI) await(helper)[0]).getCode());
        helper.set(null);
        AuthV4HelperImpl.INSTANCE.disconnect(AuthV4.ProviderType.GOOGLE, (result, player) -> helper.set(new Object[] {result, player}));
        assertTrue(((ResultAPI) await(helper)[0]).isSuccess());
    }

    @Test
    public void providerFriendsAreMappedToTheirPlayers() throws Exception {
        setup();
        AuthV4.PlayerInfo guest = (AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1];
        // On the server, the guest now owns Facebook id f-120, one of the friends listed below.
        server.players.link(server.players.byId.get(guest.getPlayerId()), "FACEBOOK", "f-120");
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signOut(signOut::set);
        await(signOut);
        ArrayList<String> friends = new ArrayList<>();
        // The 150 friend ids f-1 to f-150 come with the login answer.
        for (int i = 1; i <= 150; i++) friends.add("f-" + i);
        AtomicReference<Object[]> facebook = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.FACEBOOK, (result, player) -> facebook.set(new Object[] {result, player}));
        // The Facebook login screen answers with a token, the user id, a name and the friend list.
        answerScreen(LoginManager.LOGIN_ACTION, new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "f-0")
                .putExtra("name", "Cy").putStringArrayListExtra("friends", friends));
        assertTrue(((ResultAPI) await(facebook)[0]).isSuccess());

        AtomicReference<Map<String, Long>> players = new AtomicReference<>();
        AuthV4Impl.INSTANCE.getProviderFriendsList(AuthV4.ProviderType.FACEBOOK, (result, type, map) -> players.set(map));
        // Only f-120 has a player on the server, so it is the only friend mapped.
        assertEquals(Map.of("f-120", guest.getPlayerId()), await(players));
        // These 150 ids took exactly two getIdpUid requests, a count this assertion pins.
        assertEquals(2, server.received().stream().filter(r -> r.route().equals("authv4/getIdpUid")).count());
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void gamerIdPageNamesThePlayerToSignInAs() throws Exception {
        setup();
        long guest = ((AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1]).getPlayerId();
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signOut(signOut::set);
        await(signOut);
        // The gamer-id check answers with a signature and a page address on the local server, so
        // the Google sign-in opens that page.
        server.answer("authv4/isGamerId", r -> of("signature", "sig", "url", server.baseUrl() + "/authv4/gamerid"));
        AtomicReference<Object[]> google = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> google.set(new Object[] {result, player}));
        pickGoogle("g-4");
        assertNotNull(nextScreen());
        // The page names the guest as the player to sign in as.
        pageAnswers("hive://gamerid?player=" + guest);
        Object[] result = await(google);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        assertEquals(guest, ((AuthV4.PlayerInfo) result[1]).getPlayerId());
        // The Google account ends up linked to the guest on the server, and the sign-in returns
        // the guest.
        assertEquals("g-4", server.players.byId.get(guest).idps.get("GOOGLE"));
    }
}
