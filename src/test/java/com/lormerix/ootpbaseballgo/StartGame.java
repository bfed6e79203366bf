/*
 * Runs the game end to end under Robolectric with native graphics. It points UrlManager at a local
 * GameServer, steps the Activity through each lifecycle stage one call at a time with a printed
 * line after each, signs in, saves a PNG of the window, and then tears everything down. Unlike the
 * other tests it asserts nothing; its results are the console lines and the screenshot file.
 * Sign-in and the screenshot both happen between resume and pause, while the Activity is visible.
 */
package com.lormerix.ootpbaseballgo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvivo.AuthV4;
import com.galvivo.HiveActivity;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.HiveWebViewClient;
import com.galvivo.ui.Scheme;
import com.prilerex.hiveprotocol.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import standin.GameServer;
import uk.co.pisd.java.PISDVIEW;

/**
 * The README's start command: starts the stand-in game server and points the SDK at it, launches the game Activity in
 * Robolectric through its whole lifecycle, signs in as the game does at start, prints what happened, and writes a
 * screenshot of its window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        System.out.println("[start] stand-in server at " + server.baseUrl());
        // buildActivity without setup lets each stage below be called and logged separately; get
        // returns the instance before create runs.
        ActivityController<ootpbaseballgo> controller = Robolectric.buildActivity(ootpbaseballgo.class);
        ootpbaseballgo activity = controller.get();
        controller.create();
        System.out.println("[start] created " + activity.getClass().getName());
        // postCreate(null) passes no saved state, as on a fresh launch.
        controller.start().postCreate(null);
        System.out.println("[start] started");
        // visible attaches the window, which gives the decor view the size that the screenshot
        // uses; a zero width or height would make Bitmap.createBitmap throw.
        controller.resume().visible();
        System.out.println("[start] resumed; HiveActivity's recent activity is the game: "
                + (HiveActivity.getRecentActivity() == activity));
        // The engine reference is taken here so that its call list can still be printed after
        // destroy.
        PISDVIEW engine = (PISDVIEW) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        signIn(activity);
        System.out.println("[start] screenshot: " + screenshot(activity.getWindow().getDecorView()));
        controller.pause();
        System.out.println("[start] paused");
        controller.stop();
        System.out.println("[start] stopped");
        controller.destroy();
        System.out.println("[start] destroyed");
        System.out.println("[start] the engine received: " + engine.getCalls());
        System.out.println("[start] the server received: " + server.received().size() + " requests");
        server.stop();
    }

    /**
     * What the game calls at start: sign-in (v4) setup, then sign-in as guest. The player granted the phone permission
     * before, and agrees to the terms shown.
     */
    private static void signIn(ootpbaseballgo activity) throws Exception {
        // Grants are made on the application's shadow, so permission checks made through the app
        // context pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        AtomicReference<String> setup = new AtomicReference<>();
        // The setup callback fills the reference once, and the loop below runs until it does.
        AuthV4Impl.INSTANCE.setup((result, autoSignIn, did, providers) ->
                setup.set("result " + result + ", auto sign-in " + autoSignIn + ", did " + did + ", providers " + providers));
        android.app.Activity screen = null;
        // Up to 500 rounds of 10 ms. Each round idles the main looper; if the SDK has started an
        // Activity, the round builds that Intent as a HiveUiActivity and idles again so that its
        // dialog can show.
        for (int i = 0; i < 500 && setup.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("[start] the agreement screen opens; the player agrees to each page");
                screen = Robolectric.buildActivity(HiveUiActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // While the agreement screen is open and not finishing, each round sends the agree
            // scheme to the dialog WebView's client, answering one page per round until the screen
            // closes.
            if (screen != null && !screen.isFinishing()) {
                WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.hive_authv4_webview);
                ((HiveWebViewClient) shadowOf(page).getWebViewClient()).schemeEvent(page, new Scheme("c2s://activeuser?agree=1"));
            }
            // The sleep gives work running off the main thread time to progress between looper
            // pumps.
            Thread.sleep(10);
        }
        System.out.println("[start] AuthV4 setup: " + setup.get());
        AtomicReference<String> signIn = new AtomicReference<>();
        // Guest sign-in starts once setup has reported or the loop has given up, in which case the
        // setup line above prints null.
        AuthV4Impl.INSTANCE.signIn(AuthV4.ProviderType.GUEST, (result, player) -> signIn.set("result " + result + ", player " + player));
        // This loop only pumps the main looper; unlike the setup loop, it does not look for
        // started Activities.
        for (int i = 0; i < 500 && signIn.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("[start] AuthV4 sign-in as guest: " + signIn.get());
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size and writes it as a PNG, where
     * the quality 100 has no effect because PNG is lossless. The path is relative to the working
     * directory, so FileOutputStream throws FileNotFoundException if target does not exist. The
     * method returns the absolute path with the dimensions, for example "…/target/screenshot.png
     * (1080x1920)".
     */
    private static String screenshot(View view) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file + " (" + view.getWidth() + "x" + view.getHeight() + ")";
    }
}
