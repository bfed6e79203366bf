/*
 * Drives in-app purchases end to end through the IAPV4Impl singleton. A local GameServer answers
 * the SDK's HTTP routes and records each request, while static paid flags on the market client
 * classes decide whether a payment goes through. Each test connects to a market and loads
 * products, then purchases, restores or finishes transactions, reading every callback result from
 * the shared answers list. Callbacks arrive on other threads or through the main looper, so every
 * wait polls with await and idles the main looper between tries. Screens the SDK asks for are
 * started by hand with openUi, and a WebView shadow records the POST bodies the pages send.
 */
package com.galvivo.iapv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.d;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.iapv4.google.PlayStore;
import com.galvivo.standalone.HiveLifecycle;
import com.huawei.hms.iap.IapClient;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;
import com.prilerex.hiveprotocol.UrlManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.GameServer;

/** In-app purchase v4 from IAPV4Impl's entry points, against the stand-in server and the market stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IAPV4Test {
    /**
     * Local HTTP server; tests set an answer per route and read back what it received.
     */
    private GameServer server;
    /**
     * Controller for the game activity, so tests can drive its lifecycle.
     */
    private ActivityController<ootpbaseballgo> game;
    private IAPV4Impl iap;
    /**
     * Every callback appends its arguments here, result first; the helpers wait on the list's
     * size.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resolves the init provider's authority before the singleton is used; the client is
        // released at once.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        iap = IAPV4Impl.INSTANCE;
        server = new GameServer().start();
        // Every SDK request is pointed at the local server.
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
    }

    @After
    public void tearDown() {
        // Takes the activity down through its lifecycle, resets the static paid flags to false and
        // clears the base URL, so no test sees another test's state.
        game.pause().stop().destroy();
        d.paid = false;
        IapClient.paid = false;
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 tries 10 ms apart, about ten seconds of sleeping; each try idles the main
        // looper so callbacks posted there run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with "timed out" if the condition never held.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Calls back into answers; returns the answer once it came. */
    private Object[] last() throws InterruptedException {
        // The size is taken when last() is called, so the answer has to arrive after that point; a
        // callback run synchronously before the call would never count, and such cases read
        // answers directly.
        int before = answers.size();
        await(() -> answers.size() > before);
        // Returns the newest entry, not the first new one.
        return answers.get(answers.size() - 1);
    }

    private Object[] connect(int marketId) throws InterruptedException {
        // The market route gives the subscription query an empty pid list and any other query
        // gem_100, so the given market is offered for consumables only.
        server.answer("iapv4/market", r -> of("market_list", List.of(of("market_id", marketId,
                "market_pid_list", "subscription".equals(r.get("market_pid_type")) ? List.of() : List.of("gem_100"))), "market_select_url", ""));
        int before = answers.size();
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        await(() -> answers.size() > before);
        // Returns the first answer added after the call, which is the connect result even if later
        // callbacks follow it.
        return answers.get(before);
    }

    private IAPV4.IAPV4PurchaseListener purchased() {
        return (result, receipt) -> answers.add(new Object[] {result, receipt});
    }

    /** Plays the system: starts the SDK screen the code asked for. */
    @SuppressWarnings("unchecked")
    private void openUi() throws Exception {
        // Waits for the SDK to ask for an activity, then builds that exact class with the same
        // intent and runs it through setup, as the system would.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity((Class<android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ResultAPI result(Object[] answer) {
        return (ResultAPI) answer[0];
    }

    /** Records what is posted to a page, as it would be sent (Robolectric's web view sends nothing). */
    @Implements(android.webkit.WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static and not cleared between tests, so last() gives the newest post from any test that
         * uses this shadow.
         */
        public static final List<String[]> posts = new ArrayList<>();

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Stores the URL and the body text instead of loading anything.
            posts.add(new String[] {url, new String(postData, StandardCharsets.UTF_8)});
        }

        public static String[] last() {
            return posts.get(posts.size() - 1);
        }
    }

    @Test
    public void marketConnectOffersTheServersMarketAndSelectsIt() throws Exception {
        Object[] answer = connect(2);
        assertTrue(result(answer).isSuccess());
        // Only Google Play is offered, and market id 2 becomes the selected market.
        assertEquals(Arrays.asList(IAPV4.IAPV4Type.GOOGLE_PLAYSTORE), answer[1]);
        assertEquals(2, iap.getSelectedMarket());
        // The first market request asks for subscriptions and the last one for consumables, so
        // both queries are made, in that order.
        assertEquals("subscription", server.received().stream().filter(r -> r.route().equals("iapv4/market")).findFirst().get().get("market_pid_type"));
        assertEquals("consumable", server.last("iapv4/market").get("market_pid_type"));
    }

    @Test
    public void marketConnectFailsWhenTheSubscriptionMarketsFail() throws Exception {
        // An empty answer to the subscription query makes connect fail even though the consumable
        // query would succeed.
        server.answer("iapv4/market", r -> "subscription".equals(r.get("market_pid_type")) ? of()
                : of("market_list", List.of(of("market_id", 2, "market_pid_list", List.of("gem_100"))), "market_select_url", ""));
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        Object[] answer = last();
        assertEquals(ResultAPI.Code.IAPV4EmptyMarketList, result(answer).getCode());
        // No market types are given on failure.
        assertNull(answer[1]);
    }

    @Test
    public void productListComesFromTheIapServerWithTheMarketsPrices() throws Exception {
        connect(2);
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result, products, balance}));
        Object[] answer = last();
        assertTrue(result(answer).isSuccess());
        IAPV4.IAPV4Product product = ((List<IAPV4.IAPV4Product>) answer[1]).get(0);
        assertEquals("gem_100", product.getMarketPid());
        // Price and currency are expected as the market reports them, and the balance as 0.
        assertEquals(0.99, product.getPrice(), 1e-9);
        assertEquals("USD", product.getCurrency());
        assertEquals(0, answer[2]);
    }

    @Test
    public void playPurchaseIsCancelledUnpaidAndFinishedOncePaid() throws Exception {
        connect(2);
        // Products must be loaded before a purchase.
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
        last();
        // The paid flag is still false, so the market reports no payment and the purchase ends
        // cancelled.
        iap.purchase("gem_100", "extra", purchased());
        Object[] cancelled = last();
        assertEquals(ResultAPI.CANCELED, result(cancelled).getErrorCode());
        assertEquals(ResultAPI.Code.IAPV4CancelPayment, result(cancelled).getCode());
        assertNull(cancelled[1]);
        // A pre-purchase log is sent even when the purchase is cancelled.
        await(() -> server.last("iapv4/purchase") != null && "pre-purchase".equals(server.last("iapv4/purchase").get("api")));

        iap.restore((result, receipts) -> answers.add(new Object[] {result, receipts}));
        // Nothing was bought, so restore reports not owned.
        assertEquals(ResultAPI.RESTORE_NOT_OWNED, result(last()).getErrorCode());

        d.paid = true;
        iap.purchase("gem_100", "extra", purchased());
        Object[] paid = last();
        assertTrue(result(paid).isSuccess());
        // With the flag set the market pays, and the receipt carries the purchased pid.
        IAPV4.IAPV4ReceiptGoogle receipt = (IAPV4.IAPV4ReceiptGoogle) paid[1];
        assertEquals("gem_100", receipt.getProduct().getMarketPid());
        // the log of the paid purchase; its pre-purchase request may arrive after it, each is sent on its own thread
        Supplier<GameServer.Received> paidLog = () -> server.received().stream()
                .filter(r -> r.route().equals("iapv4/purchase") && "purchase".equals(r.get("api"))).findFirst().orElse(null);
        // The log's receipt must match the receipt given to the game, and request_type is expected
        // to be "1".
        await(() -> paidLog.get() != null);
        assertEquals(receipt.getHiveiapReceipt(), paidLog.get().get("hiveiap_receipt"));
        assertEquals("1", paidLog.get().get("request_type"));

        // Finishing returns the pid and sends a post-purchase log.
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        Object[] finished = last();
        assertTrue(result(finished).isSuccess());
        assertEquals("gem_100", finished[1]);
        await(() -> "post-purchase".equals(server.last("iapv4/purchase").get("api")));
        // Finishing the same pid again fails with NEED_RESTORE, because that transaction was
        // already finished.
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals(ResultAPI.NEED_RESTORE, result(last()).getErrorCode());

        iap.purchase("gem_100", "extra", purchased());
        assertTrue(result(last()).isSuccess());
        // Multi-finish takes a pid list and answers with a list of results and the pids.
        iap.transactionMultiFinish(new ArrayList<>(List.of("gem_100")), (results, pids) -> answers.add(new Object[] {results, pids}));
        Object[] multi = last();
        assertTrue(((List<ResultAPI>) multi[0]).get(0).isSuccess());
        assertEquals(List.of("gem_100"), multi[1]);
    }

    @Test
    public void everyOtherMarketAnswersItsOwnUnpaidPurchase() throws Exception {
        // Market and expected error code share an index: AMAZON_APPSTORE fails with RESPONSE_FAIL,
        // while ONESTORE and HUAWAI_APPGALLERY end with CANCELED.
        int[] markets = {IAPV4.IAPV4Type.AMAZON_APPSTORE.getValue(), IAPV4.IAPV4Type.ONESTORE.getValue(), IAPV4.IAPV4Type.HUAWAI_APPGALLERY.getValue()};
        int[] codes = {ResultAPI.RESPONSE_FAIL, ResultAPI.CANCELED, ResultAPI.CANCELED};
        for (int i = 0; i < markets.length; i++) {
            assertTrue(result(connect(markets[i])).isSuccess());
            assertEquals(markets[i], iap.getSelectedMarket());
            iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
            assertTrue(result(last()).isSuccess());
            iap.purchase("gem_100", null, purchased());
            // HUAWAI_APPGALLERY opens its checkout with startActivityForResult; the test answers
            // it with RESULT_CANCELED, as a user backing out would.
            if (markets[i] == IAPV4.IAPV4Type.HUAWAI_APPGALLERY.getValue()) {
                await(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
                org.robolectric.shadows.ShadowActivity.IntentForResult checkout = shadowOf(game.get()).getNextStartedActivityForResult();
                shadowOf(game.get()).receiveResult(checkout.intent, android.app.Activity.RESULT_CANCELED, checkout.intent);
            }
            Object[] answer = last();
            assertEquals("market " + markets[i], codes[i], result(answer).getErrorCode());
            assertNull(answer[1]);
        }

        // The loop leaves HUAWAI_APPGALLERY selected, so this paid purchase goes there, and
        // RESULT_OK completes it with a Huawei receipt.
        IapClient.paid = true;
        iap.purchase("gem_100", null, purchased());
        await(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult checkout = shadowOf(game.get()).getNextStartedActivityForResult();
        shadowOf(game.get()).receiveResult(checkout.intent, android.app.Activity.RESULT_OK, checkout.intent);
        Object[] paid = last();
        assertTrue(result(paid).isSuccess());
        assertEquals("gem_100", ((IAPV4.IAPV4ReceiptHuawei) paid[1]).getProduct().getMarketPid());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void lebiNeedsASignedInAccountAndPaysFromItsBalance() throws Exception {
        // Connects the lebi market; its screens run as SDK activities with dialogs.
        assertTrue(result(connect(IAPV4.IAPV4Type.HIVE_LEBI.getValue())).isSuccess());
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
        assertTrue(result(last()).isSuccess());

        iap.showCharge((result, balance) -> answers.add(new Object[] {result, balance}));
        openUi();
        // Confirming the charge dialog with no session is expected to end with INVALID_SESSION and
        // IAPV4NeedSignIn.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Object[] signIn = last();
        assertEquals(ResultAPI.INVALID_SESSION, result(signIn).getErrorCode());
        assertEquals(ResultAPI.Code.IAPV4NeedSignIn, result(signIn).getCode());

        // Signs in with 2001 and 1001, which later checks read back as the receipt's vid and the
        // posted uid.
        HiveLifecycle.INSTANCE.onSignIn("2001", "1001", "3001", "token", "v4", "session");
        iap.getBalanceInfo((result, balance) -> answers.add(new Object[] {result, balance}));
        // A fresh account starts with a zero balance, so its purchase needs a charge first.
        assertEquals(0, last()[1]);
        iap.purchase("gem_100", "extra", purchased());
        openUi();
        AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the charge dialog cancels the purchase with IAPV4LebiCancel.
        charge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ResultAPI.Code.IAPV4LebiCancel, result(last()).getCode());

        iap.purchase("gem_100", "extra", purchased());
        openUi();
        // Accepting opens the charge page, which posts the account's uid and accType=i to the
        // lebiweb charge route.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        openUi();
        String[] posted = PostingWebView.last();
        assertEquals(server.baseUrl() + "/lebiweb/charge", posted[0]);
        assertTrue(posted[1], posted[1].contains("uid=1001") && posted[1].contains("accType=i"));
        android.app.Dialog page = ShadowDialog.getLatestDialog();
        // The page's content holds a bar whose second child is the web view.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        android.webkit.WebView web = (android.webkit.WebView) bar.getChildAt(1);
        // The page handles a gcp purchaseRequest link itself: instead of navigating, it posts to
        // the payment callback with the order id, isSvc=1 and errCode=-1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gcp://purchaseRequest?orderid=77&svc=1&package=p");
        posted = PostingWebView.last();
        assertTrue(posted[0], posted[0].endsWith("/cn/cash/wechatpay/callBack.jsp"));
        assertTrue(posted[1], posted[1].endsWith("&orderid=77&isSvc=1&errCode=-1"));
        // The balance is set to 1 before the page closes; closing it completes the purchase, which
        // is expected to bring the balance to 0.
        server.lebiBalances.put("1001", 1);
        page.dismiss();
        assertTrue(result(last()).isSuccess());
        assertEquals(0, (int) server.lebiBalances.get("1001"));
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        assertTrue(result(last()).isSuccess());

        // With enough balance the purchase is paid at once without any screen: 5 becomes 4, and
        // the receipt's vid is the signed-in 2001.
        server.lebiBalances.put("1001", 5);
        iap.purchase("gem_100", "extra", purchased());
        Object[] paid = last();
        assertTrue(result(paid).isSuccess());
        assertEquals(2001L, ((IAPV4.IAPV4ReceiptLebi) paid[1]).getVid());
        assertEquals(4, (int) server.lebiBalances.get("1001"));
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        assertTrue(result(last()).isSuccess());
        // Signs out so the session does not reach later tests.
        HiveLifecycle.INSTANCE.onSignOut();
    }

    @Test
    public void marketSelectionPageGivesTheChosenMarket() throws Exception {
        // Two markets plus a selection page URL, so connect cannot choose by itself and leaves the
        // selected market at 0.
        server.answer("iapv4/market", r -> of("market_list", List.of(of("market_id", 2, "market_pid_list", List.of("gem_100")),
                of("market_id", 3, "market_pid_list", List.of("gem_100"))), "market_select_url", server.baseUrl() + "/iapv4/select"));
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        assertEquals(2, ((List<?>) last()[1]).size());
        assertEquals(0, iap.getSelectedMarket());
        iap.showMarketSelection((result, types) -> answers.add(new Object[] {result, types}));
        openUi();
        android.app.Dialog page = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A load error on the page makes the SDK load a local page instead, whose links list only
        // the offered markets, google and lebi.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", server.baseUrl() + "/iapv4/select");
        String local = shadowOf(web).getLastLoadData().data;
        assertTrue(local, local.contains("result=google") && local.contains("result=lebi") && !local.contains("result=amazon"));
        // Following the lebi result link closes the selection with HIVE_LEBI and selects market id
        // 3.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "c2s://marketSelectResult?result=lebi");
        Object[] chosen = last();
        assertTrue(result(chosen).isSuccess());
        assertEquals(List.of(IAPV4.IAPV4Type.HIVE_LEBI), chosen[1]);
        assertEquals(3, iap.getSelectedMarket());
    }

    @Test
    public void promotedPidIsGivenOnce() throws Exception {
        connect(2);
        iap.setPromotePurchaseMarketPid("gem_100");
        // The answer is read straight from the list, so this callback is expected to run before
        // the call returns.
        iap.checkPromotePurchase((result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals("gem_100", answers.get(answers.size() - 1)[1]);
        // The first check consumes the pid, so the second one reports IAPV4PromoteMarketPidEmpty.
        iap.checkPromotePurchase((result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals(ResultAPI.Code.IAPV4PromoteMarketPidEmpty, result(answers.get(answers.size() - 1)).getCode());
    }

    @Test
    public void rejectedPurchaseLogIsKeptAndSentAgain() throws Exception {
        connect(2);
        // A result of 1 makes the server reject each purchase log, which the test expects to be
        // retried.
        server.answer("iapv4/purchase", r -> of("result", 1));
        JSONObject log = new JSONObject().put("market_pid", "gem_100");
        IAPV4Network.INSTANCE.purchase(IAPV4Network.REQUEST_NETWORK_API.REQUEST_PRE_PURCHASE, log, null);
        // At least two requests show the log was sent again; the pause lets the retries settle
        // before counting.
        await(() -> server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count() >= 2);
        Thread.sleep(100);
        long sent = server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count();
        // An empty answer accepts the log, and one worker pass is expected to send the kept log
        // exactly once.
        server.answer("iapv4/purchase", r -> of());
        IAPV4LogSender.INSTANCE.doWork();
        await(() -> server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count() == sent + 1);
        Thread.sleep(100);
        // A second pass sends nothing, so the accepted log was dropped from storage.
        IAPV4LogSender.INSTANCE.doWork();
        Thread.sleep(200);
        assertEquals(sent + 1, server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count());
        assertEquals("gem_100", server.last("iapv4/purchase").get("market_pid"));
    }

    @Test
    public void activityLifecycleReachesEveryMarket() throws Exception {
        connect(IAPV4.IAPV4Type.AMAZON_APPSTORE.getValue());
        connect(2);
        // Two markets are connected in turn, and the Play client is initialized after the second.
        assertTrue(PlayStore.INSTANCE.isInitialized());
        // Destroying the activity is expected to reset the SDK, the Play client and the market
        // selection.
        game.pause().stop().destroy();
        assertFalse(iap.isInitialized());
        assertFalse(PlayStore.INSTANCE.isInitialized());
        assertEquals(0, iap.getSelectedMarket());
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
        // A new activity can connect again from scratch.
        assertTrue(result(connect(IAPV4.IAPV4Type.AMAZON_APPSTORE.getValue())).isSuccess());
    }

    @Test
    public void restoreSubscriptionLoadsTheSubscriptionsAndGivesTheOwnedOnes() throws Exception {
        // Subscription queries get vip_month and consumable queries gem_100.
        server.answer("iapv4/market", r -> of("market_list", List.of(of("market_id", 2, "market_pid_list",
                List.of("subscription".equals(r.get("market_pid_type")) ? "vip_month" : "gem_100"))), "market_select_url", ""));
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        last();
        iap.restoreSubscription((result, receipts) -> answers.add(new Object[] {result, receipts}));
        assertEquals(ResultAPI.RESTORE_NOT_OWNED, result(last()).getErrorCode());
        // Restore loads products of the subscription type, and nothing is owned yet.
        assertEquals("subscription", server.last("iapv4/product").get("market_pid_type"));

        d.paid = true;
        iap.purchase("vip_month", null, purchased());
        assertTrue(result(last()).isSuccess());
        iap.restoreSubscription((result, receipts) -> answers.add(new Object[] {result, receipts}));
        // Once vip_month is paid, restoring subscriptions gives its receipt.
        assertEquals("vip_month", ((List<IAPV4.IAPV4Receipt>) last()[1]).get(0).getProduct().getMarketPid());
    }
}
