/*
 * Tests two paths of PromotionImpl, using game, listener, results and await from
 * PromotionTestSupport. The first checks that setEngagementReady fails while logged out and that
 * links are held until the game is ready. Once ready, the held links reach the engagement listener
 * as one ordered run of events. The second opens an offerwall dialog and feeds it hivepromotion
 * schemes, checking which load a page, start an activity, save a daily mark, report a result or
 * close the dialog. PromotionImpl is a shared singleton, so the first test resets its ready, login
 * and listener state in finally.
 */
package com.galvivo.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.base.Property;
import com.galvivo.ui.Scheme;
import com.galvivo.ui.promotion.PromotionView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PromotionDialog;

/** Engagement links reaching their listener once the game is ready, and the schemes a promotion page opens. */
@RunWith(RobolectricTestRunner.class)
public class PromotionEngagementTest extends PromotionTestSupport {

    @Test
    public void engagementLinksWaitForTheGameAndReachItsListenerInOrder() {
        List<String> events = new ArrayList<>();
        PromotionImpl.INSTANCE.setEngagementListener((result, type, state, param) -> events.add(type + " " + state));
        PromotionImpl.INSTANCE.setLoggedIn(false);
        try {
            // While logged out, asking for ready returns UserEngagementNotLogined instead of
            // success.
            assertEquals(ResultAPI.Code.UserEngagementNotLogined, PromotionImpl.INSTANCE.setEngagementReady(true).getCode());
            PromotionImpl.INSTANCE.setLoggedIn(true);
            // a page's interwork link is handed on once the page had time to close
            assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("interwork://hive/iapupdated")));
            // idleFor runs looper work due within 500 ms. events is still empty after both links,
            // because nothing is handed on before ready.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(PromotionImpl.INSTANCE.processURI("mygame://game/reward?item=1"));
            assertTrue(events.isEmpty());

            assertTrue(PromotionImpl.INSTANCE.setEngagementReady(true).isSuccess());
            // Six events arrive: both links sit between one EVENT_TYPE BEGIN and FINISH, each as
            // START and END. They keep their arrival order, the interwork link as IAP_UPDATED and
            // then the game link as EVENT.
            await(() -> events.size() == 6);
            assertEquals(List.of("EVENT_TYPE BEGIN", "IAP_UPDATED START", "IAP_UPDATED END", "EVENT START", "EVENT END",
                    "EVENT_TYPE FINISH"), events);
        } finally {
            PromotionImpl.INSTANCE.setEngagementReady(false);
            PromotionImpl.INSTANCE.setLoggedIn(false);
            PromotionImpl.INSTANCE.setEngagementListener(null);
        }
    }

    /**
     * Clears results, shows the offerwall and waits for its first result. It then returns the
     * latest dialog, taken to be the offerwall.
     */
    private PromotionDialog openOfferwall() {
        results.clear();
        PromotionImpl.showOfferwall(listener);
        await(() -> !results.isEmpty());
        return (PromotionDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void schemesOfAPageOpenBrowsersViewsOrCloseIt() {
        PromotionDialog dialog = openOfferwall();
        Scheme fullscreen = new Scheme("hivepromotion://fullscreen?url=https://page.example/full");
        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(fullscreen));
        // fullscreen loads its url in the PromotionView that is the dialog's first child; the
        // loaded URL is the given url followed by "?" and more.
        WebView page = ((PromotionView) dialog.getMMainLayout().getChildAt(0)).getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://page.example/full?"));

        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://gobrowser?url=https://site.example")));
        assertEquals("https://site.example", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(
                new Scheme("hivepromotion://windowopen?type=external&url=https%3A%2F%2Fext.example%2Fa%3Fb%3D1")));
        assertEquals("https://ext.example/a?b=1", shadowOf(game).getNextStartedActivity().getDataString());

        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://offauto?type_webview=banner&pid=4")));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based and the parts are joined without padding, so the stored
        // mark must match this exact form. The key joins "offauto", the type_webview value and the
        // pid.
        String today = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DATE);
        assertEquals(today, Property.Companion.getINSTANCE().getValue("offautobanner4"));
        // offauto also closes the view, so the listener got OPENED and then CLOSED.
        assertEquals(List.of(Promotion.PromotionViewResultType.OPENED, Promotion.PromotionViewResultType.CLOSED), results);

        openOfferwall();
        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://goback")));
        assertEquals(Promotion.PromotionViewResultType.GOBACK, results.get(1));
        // A plain https URL is not a promotion scheme, so processPromotionScheme returns false.
        assertTrue(!PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("https://page.example/next")));

        PromotionDialog before = (PromotionDialog) ShadowDialog.getLatestDialog();
        assertTrue(PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://showOfferwall")));
        // showOfferwall from within a page opens a new dialog; waiting for a different, showing
        // dialog proves this before close hides it.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        PromotionImpl.INSTANCE.processPromotionScheme(new Scheme("hivepromotion://close"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
