/*
 * Drives each promotion screen that PromotionImpl opens under Robolectric, on the game activity
 * and local GameServer that PromotionTestSupport sets up. Each test calls a PromotionImpl entry
 * point and waits, through await or startNext, for the SDK to ask for an activity or to show a
 * dialog. It then builds that activity, finds the PromotionDialog or popup it shows, and presses
 * its buttons. The shared listener appends every result in order, so the tests assert sequences
 * such as OPENED then CLOSED. Where a screen talks to the server, the tests also check the request
 * body GameServer received.
 */
package com.galvivo.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.promotion.PromotionCustomViewBanner;
import com.galvivo.ui.promotion.PromotionCustomViewFullscreen;
import com.galvivo.ui.promotion.PromotionViewBanner;
import com.galvivo.ui.promotion.PromotionViewFullscreen;
import com.galvivo.ui.promotion.news.NewsV2Activity;
import com.galvivo.ui.promotion.news.NewsV2WebFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PromotionDialog;

/** The promotion screens opened from PromotionImpl, their buttons and what their listeners are told. */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest extends PromotionTestSupport {
    /**
     * Shorthands for the listener results that the tests compare against lists such as
     * List.of(OPENED, CLOSED).
     */
    private static final Promotion.PromotionViewResultType OPENED = Promotion.PromotionViewResultType.OPENED;
    private static final Promotion.PromotionViewResultType CLOSED = Promotion.PromotionViewResultType.CLOSED;

    /**
     * Reads one key from the nested "promotion" object of a received request's JSON body; for
     * example, sent(server.last("promotionv2/init"), "type_webview") gives "banner_detail" in the
     * banner test. A body without that object makes the cast or the get call throw.
     */
    private static Object sent(standin.GameServer.Received request, String key) {
        return ((Map<?, ?>) request.body.get("promotion")).get(key);
    }

    /**
     * The qualifier fixes the screen width, and the tab row is later expected to be exactly 320
     * wide.
     */
    @Test
    @Config(qualifiers = "w320dp")
    public void newsOpensItsScreenWithTheNavigationsMenus() {
        // The navigation menus are requested first, and the answer arrives asynchronously, so
        // await idles the main looper until NewsV2Activity's companion holds them.
        PromotionImpl.INSTANCE.requestNavigation();
        await(() -> NewsV2Activity.Companion.getNavigation() != null);
        // The SDK starts NewsV2Activity, and startNextController waits for that intent and builds
        // the activity through setup.
        PromotionImpl.showPromotion(Promotion.PromotionViewType.NEWS, true, listener);
        ActivityController<NewsV2Activity> news = startNextController(NewsV2Activity.class);

        // OPENED is reported once the news activity has been created, before any tab is touched.
        assertEquals(List.of(OPENED), results);
        assertEquals("news", news.get().getViewType());
        assertTrue(news.get().getSupportFragmentManager().getFragments().get(0) instanceof NewsV2WebFragment);
        // Recreated by the system (as after the process was stopped), the screen restores its page.
        news.recreate();
        assertTrue(news.get().getSupportFragmentManager().getFragments().get(0) instanceof NewsV2WebFragment);
        // The tabs: the shown menu's in the theme's on colour, the others in its off colour; all, close last, fit the screen
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) news.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The theme's on and off colours fall back to 0 when unset, so assertNotEquals makes sure
        // the colour-swap checks below can actually tell the two tabs apart.
        TypedArray colors = news.get().obtainStyledAttributes(com.galvivo.ui.R.styleable.NewsColorSytle);
        int on = colors.getColor(com.galvivo.ui.R.styleable.NewsColorSytle_newsOnColor, 0);
        int off = colors.getColor(com.galvivo.ui.R.styleable.NewsColorSytle_newsOffColor, 0);
        assertNotEquals(on, off);
        assertEquals(List.of(on, off), List.of(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(1)).getCurrentTextColor()));
        // Clicking the second tab moves the on colour to it and turns the first tab to the off
        // colour.
        tabs.getChildAt(1).performClick();
        assertEquals(List.of(off, on), List.of(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(1)).getCurrentTextColor()));
        // The close control is the row's last child, so adding tabs does not move it from the end.
        View close = tabs.getChildAt(tabs.getChildCount() - 1);
        assertEquals("X", ((TextView) close).getText().toString());
        assertEquals(320, tabs.getWidth());
        // The close control's right edge equals the row width, so it ends at the row's right edge,
        // and the row fills the 320-wide screen.
        assertEquals(tabs.getWidth(), close.getRight());
        // finish alone does not run the lifecycle under Robolectric, so pause, stop and destroy
        // are driven by hand; CLOSED is checked only after destroy has run.
        news.get().finish();
        news.pause().stop().destroy();
        assertEquals(List.of(OPENED, CLOSED), results);
    }

    @Test
    public void bannersOpenInTheirDialogAndCloseFromIt() {
        // The banner dialog is hosted by a HiveUiActivity that the SDK starts, and OPENED arrives
        // only after the init answer, hence the await.
        PromotionImpl.showPromotion(Promotion.PromotionViewType.BANNER, false, listener);
        HiveUiActivity host = startNext(HiveUiActivity.class);
        await(() -> !results.isEmpty());

        // The dialog's main layout holds one view whose class depends on the kind of page; for a
        // banner, the first child is a PromotionViewBanner.
        PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getMMainLayout().getChildAt(0) instanceof PromotionViewBanner);
        assertEquals("banner_detail", sent(server.last("promotionv2/init"), "type_webview"));
        // The close button is found by its resource id name; closing it reports CLOSED and
        // finishes the host activity.
        view(dialog.getMMainLayout(), "promotion_view_banner_close_btn").performClick();
        assertEquals(List.of(OPENED, CLOSED), results);
        assertTrue(host.isFinishing());
    }

    @Test
    public void customContentsOpenInEachAppearance() {
        // Each appearance type the server can send is mapped to the view class the dialog must
        // build for it; the iterations are independent, so the map's order does not matter.
        Map<String, Class<?>> views = Map.of("classic", PromotionViewFullscreen.class,
                "fullscreen", PromotionCustomViewFullscreen.class, "frame", PromotionCustomViewBanner.class);
        for (Map.Entry<String, Class<?>> appearance : views.entrySet()) {
            // The server answers init with one custom page whose appearance type is the current
            // key, with content key k1.
            server.answer("promotionv2/init", r -> of("count", 1, "webview", List.of(of("url", server.baseUrl() + "/promotionv2/page",
                    "type_webview", "custom_view", "content_key", "k1", "pid", 1, "appearance", of("type", appearance.getKey())))));
            // results is cleared on each pass so that every appearance is checked for its own
            // OPENED then CLOSED pair.
            results.clear();
            PromotionImpl.showCustomContents(Promotion.PromotionCustomType.VIEW, "k1", listener);
            HiveUiActivity host = startNext(HiveUiActivity.class);

            PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();
            // Exact class equality is used instead of instanceof, so a subclass of the expected
            // view would fail this check.
            assertEquals(appearance.getValue(), dialog.getMMainLayout().getChildAt(0).getClass());
            assertEquals("k1", sent(server.last("promotionv2/init"), "content_key"));
            // closeView closes the dialog directly, without going through a button, and still
            // reports CLOSED and finishes the host.
            dialog.closeView();
            assertEquals(List.of(OPENED, CLOSED), results);
            assertTrue(host.isFinishing());
        }

        results.clear();
        // The DIRECT kind shows the page at the server's /promotionv2/direct URL in a
        // PromotionViewFullscreen.
        PromotionImpl.showCustomContents(Promotion.PromotionCustomType.DIRECT, "k2", listener);
        startNext(HiveUiActivity.class);
        PromotionDialog direct = (PromotionDialog) ShadowDialog.getLatestDialog();
        assertTrue(direct.getMMainLayout().getChildAt(0) instanceof PromotionViewFullscreen);
        assertEquals(server.baseUrl() + "/promotionv2/direct", direct.getWebViewInfoList().get(0).getUrl());
        direct.closeView();
        assertEquals(List.of(OPENED, CLOSED), results);
    }

    @Test
    public void customContentsWithoutPagesReportClosed() {
        // An init answer with count 0 and no pages makes the SDK report CLOSED alone, with no
        // OPENED, and finish the host it started.
        server.answer("promotionv2/init", r -> of("count", 0, "webview", List.of()));
        PromotionImpl.showCustomContents(Promotion.PromotionCustomType.VIEW, "k1", listener);
        HiveUiActivity host = startNext(HiveUiActivity.class);
        await(() -> !results.isEmpty());
        assertEquals(List.of(CLOSED), results);
        assertTrue(host.isFinishing());
    }

    @Test
    public void customContentsWithoutAContentKeyReportClosed() {
        // With an empty content key, CLOSED is reported before showCustomContents returns, because
        // it is asserted without any await.
        PromotionImpl.showCustomContents(Promotion.PromotionCustomType.VIEW, "", listener);
        assertEquals(List.of(CLOSED), results);
    }

    @Test
    public void offerwallOpensOverTheGameAndItsStateIsKept() {
        // initialize fetches the offerwall state asynchronously, and the test goes on only once
        // that state is ENABLED.
        PromotionImpl.INSTANCE.initialize();
        await(() -> PromotionImpl.INSTANCE.getOfferwallState() == Promotion.OfferwallState.ENABLED);
        PromotionImpl.showOfferwall(listener);
        await(() -> !results.isEmpty());

        PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();
        // The offerwall dialog opens over the game's own activity, not a started HiveUiActivity,
        // so no startNext is needed here.
        assertEquals(game, dialog.getActivity());
        assertEquals("offerwall", dialog.getWebViewInfoList().get(0).getTypeWebView());
        PromotionImpl.INSTANCE.processPromotionScheme(new com.galvivo.ui.Scheme("hivepromotion://close"));
        assertEquals(List.of(OPENED, CLOSED), results);
    }

    @Test
    public void exitPopupButtonsReportAndLogTheChoice() {
        PromotionImpl.showExit(listener);
        HiveUiActivity host = startNext(HiveUiActivity.class);
        assertEquals(List.of(OPENED), results);

        // The exit popup's sub button reports CLOSED with message "MORE", logs a moreGamesClick
        // with type_button "more", and opens the more-games page URL from the host.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hive_default_popup_dialog_sub_button").performClick();
        await(() -> results.size() == 2);
        assertEquals(CLOSED, results.get(1));
        // resultApis and results are appended together by the listener, so index 1 in each refers
        // to the same callback.
        assertEquals("MORE", resultApis.get(1).getMessage());
        await(() -> server.last("promotionv2/moreGamesClick") != null);
        assertEquals("more", sent(server.last("promotionv2/moreGamesClick"), "type_button"));
        assertEquals(server.baseUrl() + "/promotionv2/page/moregames",
                shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void reviewPopupOpensTheReviewAndNativeReviewFallsBackToIt() {
        PromotionImpl.showReview(listener);
        HiveUiActivity host = startNext(HiveUiActivity.class);
        assertEquals(List.of(OPENED), results);

        // The main button of the showReview popup reports "OK", logs a reviewClick with
        // type_button "ok", and opens a page under /promotionv2/page/review/.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hive_default_popup_dialog_main_button").performClick();
        await(() -> results.size() == 2);
        assertEquals("OK", resultApis.get(1).getMessage());
        await(() -> server.last("promotionv2/reviewClick") != null);
        assertEquals("ok", sent(server.last("promotionv2/reviewClick"), "type_button"));
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/promotionv2/page/review/"));
        assertTrue(host.isFinishing());

        // The request count is taken before showNativeReview; a larger count afterwards shows that
        // it went on to the server-backed popup. Cancelling that popup logs a second reviewClick,
        // so two are awaited in all.
        int reviews = server.received().size();
        PromotionImpl.INSTANCE.showNativeReview();
        startNext(HiveUiActivity.class);
        assertTrue(server.received().size() > reviews);
        ShadowDialog.getLatestDialog().cancel();
        await(() -> server.received().stream().filter(r -> r.route().equals("promotionv2/reviewClick")).count() == 2);
    }

    @Test
    public void invitationIsSharedFromItsDialog() {
        List<ResultAPI> shared = new ArrayList<>();
        // The callback collects the share result, which arrives only when the dialog is dismissed.
        PromotionImpl.INSTANCE.showUAShare("Play with me", "https://invite.example/u1", shared::add);
        HiveUiActivity host = startNext(HiveUiActivity.class);

        PromotionUAShareDialog dialog = (PromotionUAShareDialog) ShadowDialog.getLatestDialog();
        // The first button with this id is the SMS one; the button that is clicked is the one with
        // the same id inside the second child of the first bottom row.
        PromotionUAShareButton url = view(dialog.getWindow().getDecorView(), "promotion_ua_share_button");
        assertEquals(PromotionUAShareDialog.SnsType.SMS, url.getButtonSNSType());
        ((PromotionUAShareButton) ((android.view.ViewGroup) view(dialog.getWindow().getDecorView(), "promotion_ua_share_bottom_body_row1"))
                .getChildAt(1).findViewById(url.getId())).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the message, a newline, and the link with st=14 appended as a query
        // parameter.
        assertEquals("Play with me\nhttps://invite.example/u1?st=14", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.dismiss();
        await(() -> !shared.isEmpty());
        assertTrue(shared.get(0).isSuccess());
        assertTrue(host.isFinishing());
    }

    @Test
    public void invitationWithoutALinkCopiesOnlyTheMessage() {
        // With an empty link, only the message is copied, with no newline and no parameter.
        PromotionImpl.INSTANCE.showUAShare("Play with me", "", result -> { });
        startNext(HiveUiActivity.class);

        PromotionUAShareDialog dialog = (PromotionUAShareDialog) ShadowDialog.getLatestDialog();
        PromotionUAShareButton url = view(dialog.getWindow().getDecorView(), "promotion_ua_share_button");
        ((PromotionUAShareButton) ((android.view.ViewGroup) view(dialog.getWindow().getDecorView(), "promotion_ua_share_bottom_body_row1"))
                .getChildAt(1).findViewById(url.getId())).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Play with me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.dismiss();
    }
}
