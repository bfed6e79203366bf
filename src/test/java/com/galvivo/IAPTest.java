/*
 * Drives the IAP singleton through market setup, shop lookup, purchase, restore, market selection,
 * the lebi balance and charge screen, and Play purchase-update events, all under Robolectric. A
 * local GameServer answers the iapv2 and lebi routes. Every callback stores its arguments in the
 * answers list as an Object array with the ResultAPI first, and the answer helper waits for that
 * list to grow. Every test begins with an initialize call, because later calls rely on the market
 * list it loads. setUp starts the init provider, then the server, then the game activity, and
 * tearDown undoes each of them.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.d;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Property;
import com.galvivo.iapv4.IAPV4Test.PostingWebView;
import com.galvivo.promotion.PromotionImpl;
import com.galvivo.standalone.HiveLifecycle;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** In-app purchase v2 from the IAP facade, against the stand-in server and the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private GameServer server;
    private ActivityController<ootpbaseballgo> game;
    /**
     * A single shared instance, so market and shop state can carry over between tests; that is why
     * each test initializes again before use.
     */
    private final IAP iap = IAP.INSTANCE;
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time. Each
     * entry holds one callback's arguments, with the ResultAPI at index 0.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Acquiring a client for the init provider makes Robolectric create that provider and run
        // its startup before the activity exists; the client itself is not needed, so it is closed
        // at once.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        // The SDK builds its request URLs from UrlManager, so the base URL must point at the local
        // server before the activity starts sending requests.
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
    }

    @After
    public void tearDown() {
        // Takes the activity back down in lifecycle order, pause before stop before destroy.
        game.pause().stop().destroy();
        // Resets the flag that two tests set, so the next test starts with an unpaid purchase.
        d.paid = false;
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    /**
     * Polls at most 1000 times, about ten seconds with the 10 ms sleeps, and fails with "timed
     * out" if the condition never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Callbacks that background work posts to the main looper only run when the test idles
            // that looper, so each poll idles it first.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Makes the call; returns its answer once it came. */
    private Object[] answer(Runnable call) throws InterruptedException {
        // Counting before the call means an answer left over from an earlier call cannot end the
        // wait. For example, with 2 answers already stored, the wait ends at 3 and index 2 is
        // returned.
        int before = answers.size();
        call.run();
        await(() -> answers.size() > before);
        // Returns the newest entry. If the call produced more than one answer by the time the wait
        // ended, only the last one is returned.
        return answers.get(answers.size() - 1);
    }

    private static ResultAPI result(Object[] answer) {
        return (ResultAPI) answer[0];
    }

    private Object[] initialize(int marketId, String selectUrl) throws InterruptedException {
        // The server offers one market with the given id, whose only market product is gem_100.
        // Most tests pass an empty selection URL.
        server.answer("iapv2/market", r -> of("market_list", List.of(of("market_id", marketId, "market_pid_list", List.of("gem_100"))),
                "market_select_url", selectUrl));
        return answer(() -> iap.initialize((result, types) -> answers.add(new Object[] {result, types})));
    }

    private Object[] shop(String location) throws InterruptedException {
        return answer(() -> iap.getShopInfo(location, (result, shop, balance) -> answers.add(new Object[] {result, shop, balance})));
    }

    private Object[] purchase() throws InterruptedException {
        // Always buys g_gem_100 with "extra" as additional info, which the receipt later echoes
        // back.
        return answer(() -> iap.purchase("g_gem_100", "extra", (result, receipt) -> answers.add(new Object[] {result, receipt})));
    }

    /** Plays the system: starts the SDK screen the code asked for. */
    @SuppressWarnings("unchecked")
    private void openUi() throws Exception {
        // The SDK starts its screens asynchronously, so the test waits until a started activity is
        // queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so the next openUi call hosts
        // the following screen rather than this one again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds whatever activity class the intent names, passing the intent itself so its extras
        // reach the screen.
        Robolectric.buildActivity((Class<android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeOffersTheServersMarketsUnlessTheSdkIsNotSetUp() throws Exception {
        // With market id 2 the offered type is GOOGLE_PLAYSTORE, and the same id becomes the
        // selected market.
        Object[] answer = initialize(2, "");
        assertTrue(result(answer).isSuccess());
        assertEquals(List.of(IAP.IAPType.GOOGLE_PLAYSTORE), answer[1]);
        assertEquals(2, iap.getSelectedMarket());

        // Clearing these three flags makes the SDK treat itself as not set up, so initialize
        // answers NEED_INITIALIZE with a null type list.
        HiveLifecycle.INSTANCE.setStandAlone(false);
        HiveLifecycle.INSTANCE.setInitialize(false);
        HiveLifecycle.INSTANCE.setSetup(false);
        try {
            Object[] refused = answer(() -> iap.initialize((result, types) -> answers.add(new Object[] {result, types})));
            assertEquals(ResultAPI.NEED_INITIALIZE, result(refused).getErrorCode());
            assertEquals(ResultAPI.Code.IAPNotInitialize, result(refused).getCode());
            assertNull(refused[1]);
        } finally {
            // Restores stand-alone mode even when an assertion above fails.
            HiveLifecycle.INSTANCE.setStandAlone(true);
        }
    }

    @Test
    public void initializeWithNoMarketAnswersAnError() throws Exception {
        // An empty market list is reported as IAPNetworkError, with null in place of the type
        // list.
        server.answer("iapv2/market", r -> of("market_list", List.of(), "market_select_url", ""));
        Object[] answer = answer(() -> iap.initialize((result, types) -> answers.add(new Object[] {result, types})));
        assertEquals(ResultAPI.Code.IAPNetworkError, result(answer).getCode());
        assertNull(answer[1]);
    }

    @Test
    public void marketSelectionPageChoosesTheMarket() throws Exception {
        // The selection page is served from the local server so the web view has something to
        // load.
        initialize(2, server.baseUrl() + "/iapv2/select");
        iap.showMarketSelection((result, types) -> answers.add(new Object[] {result, types}));
        openUi();
        WebView page = findWebView(ShadowDialog.getLatestDialog());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "c2s://marketSelectResult?result=lebi");
        openUi();
        // Confirming that alert with nobody signed in ends the selection with INVALID_SESSION and
        // IAPNeedLogin.
        Object[] signIn = answer(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(ResultAPI.INVALID_SESSION, result(signIn).getErrorCode());
        assertEquals(ResultAPI.Code.IAPNeedLogin, result(signIn).getCode());

        iap.showMarketSelection((result, types) -> answers.add(new Object[] {result, types}));
        openUi();
        WebView next = findWebView(ShadowDialog.getLatestDialog());
        // Choosing google completes the selection. It offers GOOGLE_PLAYSTORE and saves "2" under
        // iap.selected_market in the property store.
        Object[] chosen = answer(() -> shadowOf(next).getWebViewClient().shouldOverrideUrlLoading(next, "c2s://marketSelectResult?result=google"));
        assertTrue(result(chosen).isSuccess());
        assertEquals(List.of(IAP.IAPType.GOOGLE_PLAYSTORE), chosen[1]);
        assertEquals("2", Property.Companion.getINSTANCE().getValue("iap.selected_market"));
    }

    /**
     * Breadth-first search of the dialog's view tree starting at the decor view. It returns the
     * first WebView found and throws AssertionError if there is none.
     */
    private static WebView findWebView(Dialog dialog) {
        android.view.View view = dialog.getWindow().getDecorView();
        List<android.view.View> views = new ArrayList<>(List.of(view));
        while (!views.isEmpty()) {
            android.view.View next = views.remove(0);
            if (next instanceof WebView) return (WebView) next;
            if (next instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) next).getChildCount(); i++) views.add(((android.view.ViewGroup) next).getChildAt(i));
            }
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void shopInfoJoinsTheGameProductsToThePlayProducts() throws Exception {
        initialize(2, "");
        Object[] answer = shop("kr");
        assertTrue(result(answer).isSuccess());
        IAP.IAPShop shop = (IAP.IAPShop) answer[1];
        // The location passed to getShopInfo reaches the server as location_code.
        assertEquals("kr", server.last("iapv2/shop").get("location_code"));
        // Each product joins the game pid from the server with the market pid and the price and
        // currency (0.99 USD) from the billing side.
        IAP.IAPProduct product = shop.getProductList().get(0);
        assertEquals("g_gem_100", product.getGamePid());
        assertEquals("gem_100", product.getMarketPid());
        assertEquals(0.99, product.getPrice(), 1e-9);
        assertEquals("USD", product.getCurrency());
        // The third callback argument, the balance, is 0 for the Google market.
        assertEquals(0, answer[2]);

        // A location made only of a space is refused as INVALID_PARAM before any shop data is
        // returned.
        Object[] invalid = shop(" ");
        assertEquals(ResultAPI.INVALID_PARAM, result(invalid).getErrorCode());
        assertEquals(ResultAPI.Code.IAPInvalidParamLocationCode, result(invalid).getCode());
        assertNull(invalid[1]);
    }

    @Test
    public void purchaseIsCancelledUnpaidAndReceiptedOncePaid() throws Exception {
        initialize(2, "");
        shop("kr");
        // While d.paid is false, the purchase ends CANCELED with no receipt. The purchaseCheck
        // request still carries the game pid.
        Object[] cancelled = purchase();
        assertEquals(ResultAPI.CANCELED, result(cancelled).getErrorCode());
        assertEquals(ResultAPI.Code.IAPCancelPayment, result(cancelled).getCode());
        assertNull(cancelled[1]);
        assertEquals("g_gem_100", server.last("iapv2/purchaseCheck").get("pid"));
        // The purchase report can reach the server after the callback has fired, so the test waits
        // for it. Status "0" marks the unpaid case.
        await(() -> server.last("iapv2/purchase") != null);
        assertEquals("0", server.last("iapv2/purchase").get("market_purchase_status"));

        // Once the flag is set, the same purchase succeeds. The receipt carries the pid, the
        // additional info, and a server transaction id starting with "T", and the report goes out
        // with status "1".
        d.paid = true;
        Object[] paid = purchase();
        assertTrue(result(paid).isSuccess());
        IAP.IAPReceipt receipt = (IAP.IAPReceipt) paid[1];
        assertEquals("g_gem_100", receipt.getProduct().getGamePid());
        assertEquals("extra", receipt.getAdditionalInfo());
        assertTrue(receipt.getIapTransactionId().startsWith("T"));
        assertEquals("1", server.last("iapv2/purchase").get("market_purchase_status"));
    }

    @Test
    public void restoreGivesWhatIsOwnedAndNotFinished() throws Exception {
        initialize(2, "");
        // Right after initialize nothing is owned, so restore answers RESTORE_NOT_OWNED and
        // IAPNothingToRestore.
        Object[] answer = answer(() -> iap.restoreReceipt((result, receipts) -> answers.add(new Object[] {result, receipts})));
        assertEquals(ResultAPI.RESTORE_NOT_OWNED, result(answer).getErrorCode());
        assertEquals(ResultAPI.Code.IAPNothingToRestore, result(answer).getCode());

        shop("kr");
        d.paid = true;
        // Purchase requests with request_type "2" get back the product, transaction T2 and
        // is_transaction_finish true; all other purchase requests get an empty object. With these
        // answers the purchase callback carries no receipt, and the following restore returns the
        // owned g_gem_100 with its "extra".
        server.answer("iapv2/purchase", r -> "2".equals(r.get("request_type")) ? of("product", of("pid", r.get("pid"), "market_pid",
                r.get("market_pid")), "iap_transaction_id", "T2", "is_transaction_finish", true) : of());
        assertNull(purchase()[1]);
        Object[] restored = answer(() -> iap.restoreReceipt((result, receipts) -> answers.add(new Object[] {result, receipts})));
        assertTrue(result(restored).isSuccess());
        assertEquals("g_gem_100", ((List<IAP.IAPReceipt>) restored[1]).get(0).getProduct().getGamePid());
        assertEquals("extra", ((List<IAP.IAPReceipt>) restored[1]).get(0).getAdditionalInfo());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void balanceAndChargeAreTheLebiMarketsOnly() throws Exception {
        initialize(2, "");
        assertEquals(2, iap.getSelectedMarket());
        // While the Google market (2) is selected, both getBalanceInfo and showCharge answer
        // NOT_SUPPORTED.
        assertEquals(ResultAPI.NOT_SUPPORTED, result(answer(() -> iap.getBalanceInfo((result, balance) -> answers.add(new Object[] {result, balance})))).getErrorCode());
        assertEquals(ResultAPI.NOT_SUPPORTED, result(answer(() -> iap.showCharge((result, balance) -> answers.add(new Object[] {result, balance})))).getErrorCode());

        // A signed-in account with uid 1001 is needed for the lebi calls, and the server keeps a
        // balance of 5 for that uid.
        HiveLifecycle.INSTANCE.onSignIn("2001", "1001", "3001", "token", "v4", "session");
        AuthV4Impl.INSTANCE.getAccountV4().setUid("1001");
        server.lebiBalances.put("1001", 5);
        try {
            // Initializing with the HIVE_LEBI value makes the selected market 3.
            assertTrue(result(initialize(IAP.IAPType.HIVE_LEBI.getValue(), "")).isSuccess());
            assertEquals(3, iap.getSelectedMarket());
            Object[] coins = answer(() -> iap.getBalanceInfo((result, balance) -> answers.add(new Object[] {result, balance})));
            assertTrue(result(coins).isSuccess());
            assertEquals(5, coins[1]);
            iap.showCharge((result, balance) -> answers.add(new Object[] {result, balance}));
            openUi();
            // posted[0] is the charge URL and posted[1] the form body, which must begin with the
            // uid and end with enable_cookie=no.
            String[] posted = PostingWebView.last();
            assertEquals(server.baseUrl() + "/lebiweb/charge", posted[0]);
            assertTrue(posted[1], posted[1].startsWith("uid=1001&") && posted[1].endsWith("&enable_cookie=no"));
            // The balance changes to 8 before the dialog is dismissed. Because the callback
            // reports 8, the balance is read again when the charge screen closes.
            server.lebiBalances.put("1001", 8);
            assertEquals(8, answer(() -> ShadowDialog.getLatestDialog().dismiss())[1]);
        } finally {
            // Clears the uid and signs out even on failure, so later tests run signed out.
            AuthV4Impl.INSTANCE.getAccountV4().setUid(null);
            HiveLifecycle.INSTANCE.onSignOut();
        }
    }

    @Test
    public void playPurchasesUpdatedReachTheEngagementListenerOnceResumed() throws Exception {
        initialize(2, "");
        List<Promotion.EngagementEventState> states = new ArrayList<>();
        // Each callback checks that the event type is IAP_UPDATED and records the state it
        // carries.
        PromotionImpl.INSTANCE.setEngagementListener((result, type, state, param) -> {
            assertEquals(Promotion.EngagementEventType.IAP_UPDATED, type);
            states.add(state);
        });
        try {
            // The Play purchases-updated broadcast produces four states in order: BEGIN, START,
            // END, FINISH.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
            await(() -> states.size() == 4);
            assertEquals(List.of(Promotion.EngagementEventState.BEGIN, Promotion.EngagementEventState.START,
                    Promotion.EngagementEventState.END, Promotion.EngagementEventState.FINISH), states);

            // While the game is paused, a broadcast adds no states even after idling the looper.
            // Resuming delivers the held event's four states before resume() returns, bringing the
            // total to 8.
            game.pause();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, states.size());
            game.resume();
            assertEquals(8, states.size());
        } finally {
            // Removes the listener so it cannot fire during later tests.
            PromotionImpl.INSTANCE.setEngagementListener(null);
        }
    }
}
