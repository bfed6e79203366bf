/*
 * Exercises the SDK's UI pieces inside the game's launcher activity under Robolectric. It covers
 * HiveUiActivity forwarding its callbacks to a given OnActivityLifecycle, HiveDefaultPopupDialog
 * built through its Builder, HiveWebView's whitelist and URL handling, DialogResizer and
 * VisibleAnimation. Launches are only recorded by the game activity's shadow, so tests idle the
 * main looper, read the recorded intent and build the hosted activity themselves.
 */
package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.ui.dialog.HiveDefaultPopupDialog;
import com.galvivo.ui.effect.VisibleAnimation;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 7: the hosted UI activity, the popup dialog, the web view and the view helpers. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup().get();
    }

    @Test
    public void hostedActivityRunsTheLifecycleItIsGiven() {
        List<String> calls = new ArrayList<>();
        OnActivityLifecycle lifecycle = new OnActivityLifecycle() {
            @Override public void onCreate(Activity activity, Bundle state) { calls.add("create " + activity.getClass().getSimpleName()); }
            @Override public void onResume(Activity activity) { calls.add("resume"); }
            @Override public void onDestroy(Activity activity) { calls.add("destroy finish=" + isCalledFinish()); }
        };
        HiveUiActivity.Companion.launch(game, lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<HiveUiActivity> hosted = Robolectric.buildActivity(HiveUiActivity.class, intent).setup();
        // finish() comes before the teardown, so the destroy callback must see isCalledFinish
        // true. Only create, resume and destroy are recorded, since the other callbacks aren't
        // overridden.
        hosted.get().finish();
        hosted.pause().stop().destroy();
        assertEquals(List.of("create HiveUiActivity", "resume", "destroy finish=true"), calls);

        HiveUiActivity.Companion.launchForResult(game, new Intent().putExtra("hive_ui_clear_background", true), 7, lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        // The result launch keeps the caller's request code, 7.
        assertEquals(7, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void resultLaunchStaysInTheCallersTask() {
        HiveUiActivity.Companion.launchForResult(game, new Intent(), 7, new OnActivityLifecycle() { });
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        // The flag must be absent, because an activity started for a result in a new task would
        // not return its result to the game.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void popupShowsItsTextAndEachButtonCallsItsListener() {
        List<String> clicks = new ArrayList<>();
        Dialog popup = new HiveDefaultPopupDialog.Builder(game)
                .setTitle("Maintenance")
                .setMessage("Back soon")
                .setMainButton("OK", v -> clicks.add("main"))
                .setCloseButton(null, v -> clicks.add("close"))
                .create();
        popup.show();
        assertEquals("Back soon", ((TextView) popup.findViewById(Resource.INSTANCE.getViewId(game, "hive_default_popup_dialog_message"))).getText().toString());
        // The sub button was never set, so it stays GONE.
        assertEquals(View.GONE, popup.findViewById(Resource.INSTANCE.getViewId(game, "popup_button_sub_button")).getVisibility());

        popup.findViewById(Resource.INSTANCE.getViewId(game, "hive_default_popup_dialog_main_button")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main"), clicks);
        // A main-button click also dismisses the popup.
        assertFalse(popup.isShowing());

        popup.show();
        popup.findViewById(Resource.INSTANCE.getViewId(game, "hive_default_popup_dialog_close")).performClick();
        // idleFor advances the clock by a second instead of only running due tasks, so anything
        // the close button posts with a delay of up to a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("main", "close"), clicks);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webViewKeepsToWhitelistedDomainsAndViewHelpersWork() throws Exception {
        // The whitelist is JSON with a protocol and a domain. A URL passes only with that protocol
        // and a host ending at the domain, so https on a subdomain passes, while http fails and so
        // does a host that merely begins with the domain.
        com.prilerex.hivecore.Configuration.INSTANCE.setWhiteListDomains("[{\"protocol\":\"https\",\"domain\":\"lormerix.com\"}]");
        assertTrue(HiveWebView.Companion.isWhitelistDomain("https://news.lormerix.com/a"));
        assertFalse(HiveWebView.Companion.isWhitelistDomain("http://news.lormerix.com/a"));
        assertFalse(HiveWebView.Companion.isWhitelistDomain("https://lormerix.com.evil.net"));

        HiveWebView web = new HiveWebView(game);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("https://news.lormerix.com/a?x=1");
        // A whitelisted load gets hive_theme=hivelight appended with "&", since the URL already
        // has a query.
        assertEquals("https://news.lormerix.com/a?x=1&hive_theme=hivelight", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        web.loadUrl("https://evil.net/");
        // Loading a host outside the whitelist turns JavaScript off on the same view.
        assertFalse(web.getSettings().getJavaScriptEnabled());

        Dialog dialog = new Dialog(game);
        dialog.setContentView(new FrameLayout(game));
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        // Exact 1000 x 4000 measure and layout give the decor a real size for the visible frame
        // and the resizer to read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1000, 4000);
        View content = ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        DialogResizer resizer = new DialogResizer(dialog);
        resizer.start();
        // While started, the resizer sets the content height to the visible frame's height; after
        // stop it reads 4000, the laid-out height.
        assertEquals(visible.height(), content.getLayoutParams().height);
        resizer.stop();
        assertEquals(4000, content.getLayoutParams().height);

        // Fades alpha from 0 to 1 over 100 ms; idling 200 ms runs past the end, so alpha is
        // exactly 1.
        new VisibleAnimation(content, 0f, 1f, 100).startVisibleAnimation(null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, content.getAlpha(), 0f);
    }
}
