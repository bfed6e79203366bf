/*
 * Exercises sign-in v1 against a local GameServer: the ActiveUser start with its terms agreement
 * and v1 file import, the verifier, guest and account login with conflict selection, blacklist and
 * maintenance popups, terms, adult confirmation, permissions, and preLogin. setUp attaches the SDK
 * to a plain Activity through HiveActivity.onCreate, resets AuthImpl memory, and deletes the
 * property file so no stored key carries over between tests. SDK screens are hosted by
 * showHostedDialog, which builds the started HiveUiActivity and returns the dialog it shows.
 * Callbacks push into the synchronized results list, and await removes entries one at a time.
 */
package com.galvivo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.manager.ModuleManager;
import com.galvivo.Auth;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.social.SocialKeys;
import com.galvivo.standalone.HiveLifecycle;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Resource;
import com.prilerex.hiveprotocol.UrlManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Sign-in v1 jobs 1-7 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private GameServer server;
    private Application app;
    private Activity activity;
    private Property store;
    /**
     * Callbacks can arrive off the test thread, hence the synchronized list. Login results go in
     * as four-element arrays; other callbacks add their value directly.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    private final Auth.AuthLoginListener login = (result, type, current, used) -> results.add(new Object[] {result, type, current, used});

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Acquiring and closing a provider client makes Robolectric create the init provider
        // before the SDK is used.
        app.getContentResolver().acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaches the SDK to the plain activity; SDK screens are then started from it and found
        // through its shadow.
        HiveActivity.onCreate(activity, null);
        ConfigurationImpl.INSTANCE.setAppId("com.lormerix.ootpbaseballgo");
        // Turned back off in tearDown.
        ConfigurationImpl.INSTANCE.setExitEventEnabled(true);
        // Granted by default; the permission test denies it again for its own check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        AuthV4Impl.INSTANCE.setSetup(false);
        // Clears AuthImpl's in-memory state. tearDown does the same so that no login survives into
        // the next test.
        AuthImpl.INSTANCE.memoryReset$hive_service_release();
        store = Property.Companion.getINSTANCE();
        store.deletePropertyFile();
    }

    @After
    public void tearDown() {
        AuthImpl.INSTANCE.memoryReset$hive_service_release();
        ConfigurationImpl.INSTANCE.setExitEventEnabled(false);
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    @Test
    public void activeUserStartRunsTheAgreementAndReportsTheDid() throws Exception {
        List<Integer> started = Collections.synchronizedList(new ArrayList<>());
        List<Integer> agreed = Collections.synchronizedList(new ArrayList<>());
        ActiveUser activeUser = new ActiveUser(activity);
        activeUser.setActiveUserNotifier(started::add);
        activeUser.setUserAgreeNotifier(agreed::add);
        activeUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);

        // The agreement screen is started asynchronously. Its url extra points at the server's
        // activeuser/terms page.
        Intent agreement = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(server.baseUrl() + "/activeuser/terms", agreement.getStringExtra("url"));
        UserAgreeDialog screen = Robolectric.buildActivity(UserAgreeDialog.class, agreement).setup().get();
        // The agreement page is the first child of the screen's content view.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // One agree link arrives per page, terms then privacy. After the second the screen
        // finishes, and the last data value, privacy, is stored as AGREEMENT_EX_SCHEME_DATA.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "c2shub://agree?data=terms");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "c2shub://agree?data=privacy");
        assertTrue(screen.isFinishing());

        // Both notifiers report 0 exactly once after the agreement, and the agreement version
        // stored is "1".
        await(() -> started.isEmpty() ? null : started);
        assertEquals(List.of(0), started);
        assertEquals(List.of(0), agreed);
        assertTrue(AuthImpl.INSTANCE.isInitialize());
        assertEquals("1", store.getValue(AuthKeys.INSTANCE.getAGREEMENT_VERSION()));
        assertEquals("privacy", store.getValue(AuthKeys.INSTANCE.getAGREEMENT_EX_SCHEME_DATA()));
        // The DID is created locally and sent with both the agreement and the getNotice requests.
        String did = AuthImpl.INSTANCE.getDID();
        assertFalse(did.isEmpty());
        assertEquals(did, server.last("activeuser/agreement").get("did"));
        assertEquals(did, server.last("activeuser/getNotice").get("did"));
    }

    @Test
    public void activeUserStartTakesTheV1FilesOnceAndNoticesAnEmulator() throws Exception {
        // The v1 files hold DID 777 and agreement version 1. Because the agreement is already
        // recorded, no terms screen starts, and DID 777 is sent to activeuser/download.
        Files.writeString(new File(app.getFilesDir(), "module_data.properties").toPath(), "did_data=777");
        Files.writeString(new File(app.getFilesDir(), "active_user.properties").toPath(), "agreement_version=1");
        // With the manufacturer set to Genymotion, the start shows a toast with that name.
        ShadowBuild.setManufacturer("Genymotion");
        List<Integer> started = Collections.synchronizedList(new ArrayList<>());
        ActiveUser activeUser = new ActiveUser(activity);
        activeUser.setActiveUserNotifier(started::add);
        activeUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
        await(() -> started.isEmpty() ? null : started);
        assertEquals(List.of(0), started);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("777", server.last("activeuser/download").get("did"));
        assertEquals("Genymotion", ShadowToast.getTextOfLatestToast());

        // Rewriting the v1 file to 888 and resetting memory does not change the DID on the second
        // start: it stays 777, so the v1 files are taken only once.
        Files.writeString(new File(app.getFilesDir(), "module_data.properties").toPath(), "did_data=888");
        AuthImpl.INSTANCE.memoryReset$hive_service_release();
        activeUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
        await(() -> started.size() < 2 ? null : started);
        assertEquals("777", AuthImpl.INSTANCE.getDID());
    }

    @Test
    public void verifierRefreshesAChangedDeviceAndSendsTheSavedSessions() throws Exception {
        // Stores the current app version under DOWNLOAD_CHECK_APP_VERSION. With it present, the
        // verifier sends DID 555 to updateDid and makes no download request.
        store.setValue(AuthKeys.INSTANCE.getDOWNLOAD_CHECK_APP_VERSION(), com.galvivo.base.Android.INSTANCE.getAppVersion(),
                Property.PropertySaveOption.SaveEmptyString);
        store.setValue(AuthKeys.INSTANCE.getDID(), "555", Property.PropertySaveOption.SaveEmptyString);
        // One saved session (start 100, length 30), with a last send time of "1", is sent to
        // activeuser/sessionLog.
        store.setValue(AuthKeys.INSTANCE.getSESSION_DATA(), "[{\"start\":100,\"length\":30}]", Property.PropertySaveOption.SaveEmptyString);
        store.setValue(AuthKeys.INSTANCE.getSESSION_LAST_SEND_TIME(), "1", Property.PropertySaveOption.SaveEmptyString);

        AuthVerifier.INSTANCE.verifier(() -> {
            results.add("verified");
            return kotlin.Unit.INSTANCE;
        });
        await(() -> results.isEmpty() ? null : results);
        assertEquals("555", server.last("activeuser/updateDid").get("did"));
        assertNull(server.last("activeuser/download"));
        assertEquals("555", store.getValue(AuthKeys.INSTANCE.getDIDCHECK_DID()));
        assertEquals(ConfigurationImpl.INSTANCE.getZone().name(), store.getValue(AuthKeys.INSTANCE.getDIDCHECK_ZONE()));

        // The session data is emptied once sent. The server parses the numbers as longs, and the
        // session limit is stored as "5".
        await(() -> "".equals(store.getValue(AuthKeys.INSTANCE.getSESSION_DATA())) ? true : null);
        assertEquals(of("start", 100L, "length", 30L), ((List<?>) server.last("activeuser/sessionLog").body.get("sessions")).get(0));
        assertEquals("5", store.getValue(AuthKeys.INSTANCE.getSESSION_LIMIT_NUM()));
    }

    @Test
    public void guestLoginLogoutAndTheirFailures() throws Exception {
        // A successful guest login stores its vid under GUEST_VID, hands the same vid to
        // HiveLifecycle, and switches the login type to AUTO.
        AuthImpl.INSTANCE.login(Auth.LoginType.GUEST, login);
        Object[] done = awaitLogin();
        assertEquals(ResultAPI.SUCCESS, ((ResultAPI) done[0]).getErrorCode());
        assertEquals(Auth.LoginType.GUEST, done[1]);
        String vid = store.getValue(AuthKeys.INSTANCE.getGUEST_VID());
        assertEquals(vid, ((Auth.Account) done[2]).getVid());
        assertEquals(vid, HiveLifecycle.INSTANCE.getAccount().getVid());
        assertEquals(Auth.LoginType.AUTO, AuthImpl.INSTANCE.getLoginType());

        // Logout empties GUEST_VID and clears both the current account and HiveLifecycle's vid.
        AuthImpl.INSTANCE.logout(results::add);
        ResultAPI logout = (ResultAPI) await(() -> results.isEmpty() ? null : results.remove(0));
        assertTrue(logout.isSuccess());
        assertEquals("", store.getValue(AuthKeys.INSTANCE.getGUEST_VID()));
        assertNull(AuthImpl.INSTANCE.getCurrentAccount());
        assertNull(HiveLifecycle.INSTANCE.getAccount().getVid());

        // errno 10 from guestLogin becomes AuthInvalidGuestSession and switches the login type to
        // ACCOUNT.
        server.answer("logincenter/guestLogin", r -> of("errno", 10, "vid", vid));
        AuthImpl.INSTANCE.login(Auth.LoginType.GUEST, login);
        done = awaitLogin();
        assertEquals(ResultAPI.Code.AuthInvalidGuestSession, ((ResultAPI) done[0]).getCode());
        assertEquals(Auth.LoginType.ACCOUNT, AuthImpl.INSTANCE.getLoginType());

        // errno 2000 with a block object shows a blacklist popup titled from the block. Its main
        // button, with action 1, ends the login with AuthUserInBlacklistActionExit_DoExit.
        server.answer("logincenter/guestLogin", r -> of("errno", 2000, "block", of("title", "Blocked", "message", "m",
                "html_message", "", "button", "Exit", "action", 1, "customerButton", "", "customerLink", "")));
        AuthImpl.INSTANCE.login(Auth.LoginType.GUEST, login);
        Dialog blacklist = showHostedDialog();
        assertEquals("Blocked", ((TextView) blacklist.findViewById(Resource.INSTANCE.getViewId(activity, "hive_default_popup_dialog_title"))).getText());
        blacklist.findViewById(Resource.INSTANCE.getViewId(activity, "hive_default_popup_dialog_main_button")).performClick();
        done = awaitLogin();
        assertEquals(ResultAPI.Code.AuthUserInBlacklistActionExit_DoExit, ((ResultAPI) done[0]).getCode());
    }

    @Test
    public void accountLoginConflictIsResolvedBySelection() throws Exception {
        // With a social UID stored and a guest vid of 300, a successful dialog result logs in as
        // ACCOUNT. The vid moves to ACCOUNT_VID and GUEST_VID is emptied.
        store.setValue(SocialKeys.INSTANCE.getUID(), "hive-7", Property.PropertySaveOption.SaveEmptyString);
        store.setValue(AuthKeys.INSTANCE.getGUEST_VID(), "300", Property.PropertySaveOption.SaveEmptyString);
        AccountLoginLifecycle page = new AccountLoginLifecycle("Auth.login", login);
        new AccountLoginDataListener(page, activity).onShowHiveDialogWithData(new ResultAPI(), null);
        Object[] done = awaitLogin();
        assertEquals(Auth.LoginType.ACCOUNT, done[1]);
        assertEquals("hive-7", ((Auth.Account) done[2]).getUid());
        assertEquals("300", store.getValue(AuthKeys.ACCOUNT_VID));
        assertEquals("", store.getValue(AuthKeys.INSTANCE.getGUEST_VID()));

        // A guest vid (301) that differs from the account vid (300) ends in SELECT, passing the
        // guest as the current account and the account as the used one, and records the selection
        // page URL.
        store.setValue(AuthKeys.INSTANCE.getGUEST_VID(), "301", Property.PropertySaveOption.SaveEmptyString);
        new AccountLoginDataListener(page, activity).onShowHiveDialogWithData(new ResultAPI(), null);
        done = awaitLogin();
        assertEquals(Auth.LoginType.SELECT, done[1]);
        assertEquals("301", ((Auth.Account) done[2]).getVid());
        assertEquals("300", ((Auth.Account) done[3]).getVid());
        assertEquals(server.baseUrl() + "/logincenter/select", AuthImpl.INSTANCE.getRecentSelectAccountUrl());

        // A SELECT login opens that page. Choosing vid 300 through the URI-encoded select link
        // closes the dialog, logs in as ACCOUNT 300, and sends the decoded JSON to
        // logincenter/update as login_data.
        AuthImpl.INSTANCE.login(Auth.LoginType.SELECT, login);
        Dialog select = showHostedDialog();
        WebView web = (WebView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "c2shub://select?data=" + Uri.encode("{\"vid\":\"300\"}"));
        assertFalse(select.isShowing());
        done = awaitLogin();
        assertEquals(Auth.LoginType.ACCOUNT, done[1]);
        assertEquals("300", ((Auth.Account) done[2]).getVid());
        assertEquals("{\"vid\":\"300\"}", server.last("logincenter/update").get("login_data"));

        // A cancelled dialog result becomes AuthHIVESocialLoginCancelled.
        new AccountLoginDataListener(page, activity).onShowHiveDialogWithData(new ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthCanceled), null);
        assertEquals(ResultAPI.Code.AuthHIVESocialLoginCancelled, ((ResultAPI) awaitLogin()[0]).getCode());
    }

    @Test
    public void selectionLoginReportsAFailedProfileLookup() throws Exception {
        AuthImpl.INSTANCE.setRecentSelectAccountUrl(server.baseUrl() + "/logincenter/select");
        // Makes the next request fail, so the selection page's profile lookup fails and the login
        // reports AuthNetworkErrorShowLoginSelection.
        server.failNext(1);
        AuthImpl.INSTANCE.login(Auth.LoginType.SELECT, login);
        assertEquals(ResultAPI.Code.AuthNetworkErrorShowLoginSelection, ((ResultAPI) awaitLogin()[0]).getCode());
    }

    @Test
    public void maintenanceNoticeIsReportedAndItsCountdownEndsThePopup() throws Exception {
        // The notice uses action 2 and a two-second remaining_time. getNoticePopupInfo answers
        // SHOW and returns the fields as notice_-prefixed JSON under "data".
        server.answer("activeuser/getNotice", r -> of("notice", of("title", "Maintenance", "message", "Back soon",
                "button", "Exit", "action", 2, "url", "", "remaining_time", 2)));
        ActiveUser activeUser = new ActiveUser(activity);
        activeUser.getNoticePopupInfo((show, info) -> results.add(new Object[] {show, info}));
        Object[] info = (Object[]) await(() -> results.isEmpty() ? null : results.remove(0));
        assertEquals(ActiveUser.SHOW_POPUP.SHOW, info[0]);
        JSONObject data = new JSONObject((String) info[1]).getJSONObject("data");
        assertEquals("Maintenance", data.getString("notice_title"));
        assertEquals(2, data.getInt("notice_action"));

        activeUser.showNoticePopup(results::add);
        Dialog popup = showHostedDialog();
        TextView timer = popup.findViewById(Resource.INSTANCE.getViewId(activity, "hive_default_popup_dialog_timer"));
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The timer shows 00:00:02, or 00:00:01 if a tick has already passed.
        assertTrue(timer.getText().toString().matches("00:00:0[12]"));
        // Advancing the main looper three seconds runs past the two-second countdown. The popup
        // closes and reports POPUP_STATE_ERROR.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ActiveUser.POPUP_STATE.POPUP_STATE_ERROR, await(() -> results.isEmpty() ? null : results.remove(0)));
        assertFalse(popup.isShowing());
    }

    @Test
    public void termsAndAdultConfirmationReportWhenClosed() throws Exception {
        // The terms URL opens a TermsDialog, and dismissing it reports success.
        AuthImpl.INSTANCE.showTerms(server.baseUrl() + "/activeuser/review", results::add);
        Dialog terms = showHostedDialog();
        assertTrue(terms instanceof TermsDialog);
        terms.dismiss();
        assertTrue(((ResultAPI) await(() -> results.isEmpty() ? null : results.remove(0))).isSuccess());

        AuthImpl.INSTANCE.showAdultConfirm(results::add);
        Dialog adult = showHostedDialog();
        WebView page = (WebView) ((ViewGroup) adult.findViewById(android.R.id.content)).getChildAt(0);
        // result=N from the adult confirmation page reports RESPONSE_FAIL and closes the dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "c2shub://adultconfirm?result=N&result_msg=minor");
        ResultAPI adultResult = (ResultAPI) await(() -> results.isEmpty() ? null : results.remove(0));
        assertEquals(ResultAPI.RESPONSE_FAIL, adultResult.getErrorCode());
        assertFalse(adult.isShowing());
    }

    @Test
    public void permissionViewDataAndRequestsReachTheGameAsJson() throws Exception {
        // The permission is both denied and listed as requested in the package info, so the view
        // data lists it under the PHONE group.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.READ_PHONE_NUMBERS};
        ActiveUser activeUser = new ActiveUser(activity);
        activeUser.requestPermissionViewData(results::add);
        JSONObject view = new JSONObject((String) await(() -> results.isEmpty() ? null : results.remove(0)));
        assertEquals(Manifest.permission_group.PHONE, view.getJSONArray("permissions").getJSONObject(0).getString("nativePermissionName"));

        // An empty request string is answered WRONG_TYPE_DATA before the call returns, so the
        // result is read without waiting.
        activeUser.requestUserPermissions("", (state, granted, denied) -> results.add(state));
        assertEquals(ActiveUser.REQUEST_PERMISSION_STATE.WRONG_TYPE_DATA, results.remove(0));
        activeUser.requestUserPermissions("{\"requests\":[\"android.permission.CAMERA\"]}",
                (state, granted, denied) -> results.add(state + " " + granted + " " + denied));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is passed back through HiveActivity with the request code the SDK
        // used. The callback then reports the granted and denied lists as JSON strings.
        HiveActivity.onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("SUCCESS {\"grantedList\":[\"android.permission.CAMERA\"]} {\"deniedList\":[]}",
                await(() -> results.isEmpty() ? null : results.remove(0)));
    }

    @Test
    public void preLoginNamesTheLoginType() throws Exception {
        // After a guest login, preLogin names GUEST along with that vid.
        AuthImpl.INSTANCE.login(Auth.LoginType.GUEST, login);
        String guest = ((Auth.Account) awaitLogin()[2]).getVid();
        AuthImpl.INSTANCE.preLogin((result, json) -> results.add(json));
        JSONObject type = (JSONObject) await(() -> results.isEmpty() ? null : results.remove(0));
        assertEquals("GUEST", type.getString("loginType"));
        assertEquals(guest, type.getString("vid"));

        // After an account login with UID hive-8, preLogin names ACCOUNT with that uid, and
        // IS_AUTHORIZED is stored as "true".
        store.setValue(SocialKeys.INSTANCE.getUID(), "hive-8", Property.PropertySaveOption.SaveEmptyString);
        new AccountLoginDataListener(new AccountLoginLifecycle("Auth.login", login), activity).onShowHiveDialogWithData(new ResultAPI(), null);
        awaitLogin();
        AuthImpl.INSTANCE.preLogin((result, json) -> results.add(json));
        type = (JSONObject) await(() -> results.isEmpty() ? null : results.remove(0));
        assertEquals("ACCOUNT", type.getString("loginType"));
        assertEquals("hive-8", type.getString("uid"));
        assertEquals("true", store.getValue(AuthKeys.INSTANCE.getIS_AUTHORIZED()));
    }

    /**
     * Takes the oldest result and removes it, so each call consumes exactly one login answer.
     */
    private Object[] awaitLogin() throws InterruptedException {
        return (Object[]) await(() -> results.isEmpty() ? null : results.remove(0));
    }

    /** Hosts the next screen the SDK started and returns the dialog it shows. */
    private Dialog showHostedDialog() throws InterruptedException {
        // Waits for the screen the SDK started from the test activity, hosts it in a
        // HiveUiActivity, and idles so its dialog is shown. The dialog must exist and be showing.
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        Robolectric.buildActivity(HiveUiActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Idles the main looper before each check, every 20 ms, for up to ten seconds. On timeout it
     * fails with a list of the requests the server received.
     */
    private <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) return t;
            if (System.currentTimeMillis() > end) fail("timed out; the server got " + server.received());
        }
    }
}
