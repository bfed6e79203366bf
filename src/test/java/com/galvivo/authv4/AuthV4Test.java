package com.galvivo.authv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvivo.AuthV4;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.authv4.helper.AuthV4HelperImpl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.HiveWebViewClient;
import com.galvivo.ui.Scheme;
import com.google.android.gms.auth.api.signin.c;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** Sign-in (v4) from AuthV4Impl and the helper, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthV4Test {
    static final String APP_ID = "com.lormerix.ootpbaseballgo";
    GameServer server;
    Activity activity;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HiveActivity.onCreate(activity, null);
        ConfigurationImpl.INSTANCE.parseArgConfigurationData(app, new JSONObject().put("appId", APP_ID).put("useSandbox", true));
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        AuthV4Impl.INSTANCE.setSetup(false);
        Property.Companion.getINSTANCE().deletePropertyFile();
    }

    @After
    public void tearDown() {
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        AuthV4Impl.INSTANCE.setSetup(false);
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

    /** The screen HiveUiActivity.launch asked for, started; null when none was. */
    Activity nextScreen() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return Robolectric.buildActivity(HiveUiActivity.class, next).setup().get();
            Thread.sleep(10);
        }
        return null;
    }

    /** The latest sign-in web page answers with this address (as its page would navigate to it). */
    static void pageAnswers(String address) {
        AuthV4WebViewDialog.AuthV4Dialog dialog = (AuthV4WebViewDialog.AuthV4Dialog) ShadowDialog.getLatestDialog();
        android.webkit.WebView webView = dialog.findViewById(com.lormerix.ootpbaseballgo.R.id.hive_authv4_webview);
        ((HiveWebViewClient) shadowOf(webView).getWebViewClient()).schemeEvent(webView, new Scheme(address));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Setup, agreeing to each agreement page it shows. */
    Object[] setup() throws Exception {
        AtomicReference<Object[]> setup = new AtomicReference<>();
        AuthV4Impl.INSTANCE.setup((result, auto, did, providers) -> setup.set(new Object[] {result, auto, did, providers}));
        Activity screen = nextScreen();
        for (int i = 0; screen != null && !screen.isFinishing() && i < 5; i++) pageAnswers("c2s://activeuser?agree=1");
        return await(setup);
    }

    Object[] signIn(AuthV4.ProviderType type) throws Exception {
        AtomicReference<Object[]> signIn = new AtomicReference<>();
        AuthV4Impl.INSTANCE.signIn(type, (result, player) -> signIn.set(new Object[] {result, player}));
        return await(signIn);
    }

    @Test
    public void setupAgreesChecksTheDeviceAndListsProviders() throws Exception {
        Object[] setup = setup();
        assertTrue(setup[0].toString(), ((ResultAPI) setup[0]).isSuccess());
        assertFalse((Boolean) setup[1]);
        assertEquals(server.received().stream().filter(r -> r.route().equals("provision/integration")).count(), 1);
        assertEquals(Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID()), setup[2]);
        assertNotNull(setup[2]);
        assertEquals(Arrays.asList(AuthV4.ProviderType.GUEST, AuthV4.ProviderType.HIVE, AuthV4.ProviderType.GOOGLE), setup[3]);
        assertNotNull("agreed data goes with integration", server.last("provision/integration").body.get("agreement"));
        assertTrue(AuthV4Impl.INSTANCE.isSetup());
    }

    @Test
    public void guestSignInThenAutomaticSignInOfTheStoredPlayer() throws Exception {
        setup();
        Object[] guest = signIn(AuthV4.ProviderType.GUEST);
        assertTrue(guest[0].toString(), ((ResultAPI) guest[0]).isSuccess());
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) guest[1];
        assertEquals(server.players.byId.get(player.getPlayerId()).token, player.getPlayerToken());
        assertNotNull(server.last("provision/addSetInfo"));

        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
        assertTrue(AuthV4Impl.INSTANCE.isAutoSignIn());
        Object[] auto = signIn(AuthV4.ProviderType.AUTO);
        assertTrue(((ResultAPI) auto[0]).isSuccess());
        assertEquals(player.getPlayerId(), ((AuthV4.PlayerInfo) auto[1]).getPlayerId());
        assertEquals(String.valueOf(player.getPlayerId()), AuthV4Impl.INSTANCE.getAccountV4().getVid());
    }

    @Test
    public void invalidSessionSignsOut() throws Exception {
        setup();
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) signIn(AuthV4.ProviderType.GUEST)[1];
        player.setPlayerToken("stale");
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getPLAYER_INFO_SERIALIZE(), player.serialize(), Property.PropertySaveOption.SaveEmptyString);
        AuthV4Impl.INSTANCE.memoryReset$hive_service_release();

        Object[] auto = signIn(AuthV4.ProviderType.AUTO);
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
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GOOGLE, (result, player) -> signIn.set(new Object[] {result, player}));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = null;
        for (int i = 0; i < 300 && (picker == null || !c.SIGN_IN_ACTION.equals(picker.intent.getAction())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            picker = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        assertEquals(c.SIGN_IN_ACTION, picker.intent.getAction());
        int requestCode = picker.requestCode;
        HiveActivity.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("displayName", "Ann").putExtra("idToken", "tok").putExtra("serverAuthCode", "code")
                .putExtra("photoUrl", "http://127.0.0.1/ann.png"));
        Object[] result = await(signIn);
        assertTrue(result[0].toString(), ((ResultAPI) result[0]).isSuccess());
        AuthV4.PlayerInfo player = (AuthV4.PlayerInfo) result[1];
        assertEquals("g-1", player.getProviderInfoData().get(AuthV4.ProviderType.GOOGLE).getProviderUserId());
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
        assertFalse(AuthV4Impl.INSTANCE.isAutoSignIn());

        signIn(AuthV4.ProviderType.GUEST);
        AuthV4Impl.INSTANCE.reset();
        for (int i = 0; i < 300 && AuthV4Impl.INSTANCE.isSetup(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(AuthV4Impl.INSTANCE.isSetup());
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo());
        assertNull(Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID()));
    }

    @Test
    public void helperNeedsSetupThenSignsInAndOut() throws Exception {
        AtomicReference<ResultAPI> notSetUp = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signIn((result, player) -> notSetUp.set(result));
        assertEquals(ResultAPI.Code.AuthV4NotInitialized, await(notSetUp).getCode());

        setup();
        Property.Companion.getINSTANCE().setValue(AuthV4Keys.INSTANCE.getIMPLIFIED_SIGNED_IN_EVER(), "true", Property.PropertySaveOption.SaveEmptyString);
        AtomicReference<Object[]> helper = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signIn((result, player) -> helper.set(new Object[] {result, player}));
        assertEquals(ResultAPI.Code.AuthV4HelperImplifiedLoginFail, ((ResultAPI) await(helper)[0]).getCode());

        signIn(AuthV4.ProviderType.GUEST);
        List<AuthV4.ProviderType> providers = AuthV4HelperImpl.INSTANCE.getIdpList();
        assertTrue(providers.contains(AuthV4.ProviderType.GOOGLE));
        AtomicReference<ResultAPI> signOut = new AtomicReference<>();
        AuthV4HelperImpl.INSTANCE.signOut((result, player) -> signOut.set(result));
        assertTrue(await(signOut).isSuccess());
        assertNull(AuthV4Impl.INSTANCE.getPlayerInfo());
    }
}
