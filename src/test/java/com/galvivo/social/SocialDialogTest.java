package com.galvivo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.login.LoginManager;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.SocialHive;
import com.galvivo.auth.AuthImpl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.service.R;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Scheme;
import com.prilerex.hiveprotocol.UrlManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** Social's jobs 5 and 7: the social web dialogs, their c2shub:// schemes, the answer on dismiss, and pictures for pages. */
@RunWith(RobolectricTestRunner.class)
public class SocialDialogTest {
    /**
     * Each callback answer is stored as {result, data} or {result}; the tests read it by index and
     * cast, so a listener's argument order must match the assertions.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The client is closed at once: the call is made only to resolve the init provider by its
        // authority before any SDK call below.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        // From here on, every URL built from UrlManager points at the server started above.
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        // Called only for its side effect of loading the settings zone before any social call.
        ConfigurationImpl.INSTANCE.getZone();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // This registers the game activity with the SDK, which the dialogs and hostActivity below
        // start from.
        HiveActivity.onCreate(game, null);
        // On a device, making a WebView allows CookieSyncManager.getInstance(); Robolectric wants createInstance.
        CookieSyncManager.createInstance(game);
    }

    @After
    public void tearDown() {
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; work posted there does not run until
        // this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with a 10 ms wait, so it waits about five seconds at most. The looper
     * is idled before each poll because an answer may be posted to the main thread rather than
     * given at once. Throws AssertionError if nothing arrives.
     */
    private Object[] next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Object[] answer = answers.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (answer != null) return answer;
        }
        throw new AssertionError("no answer");
    }

    /** The SDK's activity that hosts a page, as the SDK launched it from the game. */
    private Activity hostActivity(Activity from) {
        // This first idle lets the launch the SDK posted reach the shadow, which records the
        // intent instead of starting anything.
        idle();
        Intent launched = shadowOf(from).getNextStartedActivity();
        // Robolectric does not start the recorded activity by itself, so the host is built from
        // that intent and set up; the second idle runs what its creation posts.
        Activity host = Robolectric.buildActivity(HiveUiActivity.class, launched).setup().get();
        idle();
        return host;
    }

    @Test
    public void loginPageSchemesAndTheAnswerOnDismiss() throws Exception {
        SocialDialog dialog = new SocialDialog(game, UrlManager.SocialWeb.INSTANCE.getLogin(), true,
                (result, data) -> answers.add(new Object[] {result, data}));
        dialog.show();
        idle();
        WebView page = dialog.findViewById(R.id.social_HiveWebview);
        // The inner client is built here on this dialog, so schemes go straight to it without a
        // real page navigation.
        SocialDialog.SocialWebViewClient client = dialog.new SocialWebViewClient();

        LoginManager.getInstance().logOut();
        assertTrue(client.schemeEvent(page, new Scheme("c2shub://social/is_authorized?service=facebook")));
        idle();
        // The reply goes back to the page as a javascript: URL calling socialIsAuthorizedResult;
        // the pattern only checks that the object passed holds is_authorized 0.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .matches("javascript:window\\['native'\\]\\.socialIsAuthorizedResult\\(eval\\(\\{.*\"is_authorized\":0.*"));

        // error_code=0 marks a successful login; the answer comes through the listener, so next()
        // must wait for it.
        assertTrue(client.schemeEvent(page, new Scheme("c2shub://login?uid=7007&sessionkey=sk&peppermint=pm&error_code=0")));
        Object[] answer = next();
        assertTrue(((ResultAPI) answer[0]).isSuccess());
        assertEquals("7007", ((JSONObject) answer[1]).getString("uid"));
        assertEquals("7007", Property.Companion.getINSTANCE().getValue(SocialKeys.INSTANCE.getUID()));
        assertEquals("sk", AuthImpl.INSTANCE.getPeppermintCurrentSession());
        assertEquals("pm", new JSONObject(HiveGraph.INSTANCE.getDefaultData()).getString("peppermint"));
    }

    @Test
    public void theAnswerIsGivenOnceWhenTheClosedPageIsDismissedAgain() throws Exception {
        SocialDialog dialog = new SocialDialog(game, UrlManager.SocialWeb.INSTANCE.getLogin(), true,
                (result, data) -> answers.add(new Object[] {result, data}));
        dialog.show();
        idle();
        WebView page = dialog.findViewById(R.id.social_HiveWebview);
        dialog.new SocialWebViewClient().schemeEvent(page, new Scheme("c2shub://login?uid=7007&sessionkey=sk&error_code=0"));
        assertTrue(((ResultAPI) next()[0]).isSuccess());
        dialog.dismiss(); // as the host does when it goes away
        idle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aPictureThatFailsToLoadLeavesThePageOpen() {
        SocialDialog dialog = new SocialDialog(game, UrlManager.SocialWeb.INSTANCE.getLogin(), false,
                (result, data) -> answers.add(new Object[] {result, data}));
        dialog.show();
        idle();
        WebView page = dialog.findViewById(R.id.social_HiveWebview);
        // WebResourceRequest is an interface, so a dynamic proxy answers isForMainFrame with false
        // and getUrl with a picture URL. Every other method answers null, which would throw if the
        // client called one that returns a primitive.
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")
                        ? false : method.getName().equals("getUrl") ? Uri.parse(server.baseUrl() + "/logo.png") : null);
        dialog.new SocialWebViewClient().onReceivedError(page, picture, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            @Override
            public CharSequence getDescription() {
                return "not found";
            }
        });
        idle();
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void hiveDialogTellsItsListenerWhenDismissed() throws Exception {
        SocialHive.INSTANCE.showHiveDialog(SocialHive.HiveDialogType.HOME, "5001", result -> answers.add(new Object[] {result}));
        Activity host = hostActivity(game);
        ShadowDialog.getLatestDialog().dismiss();
        ResultAPI result = (ResultAPI) next()[0];
        assertEquals(ResultAPI.Code.SocialCancelDismissDialog, result.getCode());
        assertTrue(host.isFinishing());

        AuthV4SocialDialog inquiry = new AuthV4SocialDialog(game, UrlManager.CustomerCenter.INSTANCE.getInquiry(), "",
                dismissed -> answers.add(new Object[] {dismissed}));
        inquiry.show();
        idle();
        // Dismissed right after it shows, before any page result, so the listener must get a
        // cancel.
        inquiry.dismiss();
        assertEquals(ResultAPI.CANCELED, ((ResultAPI) next()[0]).getErrorCode());
    }

    @Test
    public void pageGetsAPictureFromTheGallery() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // The shadow content resolver serves these bytes when the SDK opens the URI, so no media
        // store is involved.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        // A null listener is passed; this test checks only the page's reply.
        SocialDialog dialog = new SocialDialog(game, UrlManager.SocialWeb.INSTANCE.getLogin(), true, null);
        dialog.show();
        idle();
        WebView page = dialog.findViewById(R.id.social_HiveWebview);
        dialog.new SocialWebViewClient().schemeEvent(page,
                new Scheme("c2shub://getpicture?type=gallery&maxLongSize=100&outputFileType=JPEG&quality=80"));
        // The picture scheme launches the host activity, which then starts the gallery pick for a
        // result.
        Activity host = hostActivity(game);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the picked URI to the host with RESULT_OK, as the gallery would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        // The reply calls getPictureCallback with the Base64 text in single quotes; group 1 is
        // that text.
        Matcher reply = Pattern.compile("javascript:window\\['native'\\]\\.getPictureCallback\\('(.+)'\\)").matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), reply.matches());
        byte[] jpeg = Base64.decode(reply.group(1), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, sent.getWidth());
        assertEquals(50, sent.getHeight());
    }
}
