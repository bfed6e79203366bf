package com.galvivo.iapv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Json.of;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.d;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.iapv4.google.PlayStore;
import com.galvivo.iapv4.lebi.LebiOnWXPay;
import com.galvivo.standalone.HiveLifecycle;
import com.lormerix.ootpbaseballgo.ootpbaseballgo;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;

/** In-app purchase v4 from IAPV4Impl's entry points, against the stand-in server and the market stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IAPV4Test {
    private GameServer server;
    private ActivityController<ootpbaseballgo> game;
    private IAPV4Impl iap;
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        iap = IAPV4Impl.INSTANCE;
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
        d.paid = false;
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Calls back into answers; returns the answer once it came. */
    private Object[] last() throws InterruptedException {
        int before = answers.size();
        await(() -> answers.size() > before);
        return answers.get(answers.size() - 1);
    }

    private Object[] connect(int marketId) throws InterruptedException {
        server.answer("iapv4/market", r -> of("market_list", List.of(of("market_id", marketId,
                "market_pid_list", "subscription".equals(r.get("market_pid_type")) ? List.of() : List.of("gem_100"))), "market_select_url", ""));
        int before = answers.size();
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        await(() -> answers.size() > before);
        return answers.get(before);
    }

    private IAPV4.IAPV4PurchaseListener purchased() {
        return (result, receipt) -> answers.add(new Object[] {result, receipt});
    }

    /** Plays the system: starts the SDK screen the code asked for. */
    @SuppressWarnings("unchecked")
    private void openUi() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity((Class<android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ResultAPI result(Object[] answer) {
        return (ResultAPI) answer[0];
    }

    @Test
    public void marketConnectOffersTheServersMarketAndSelectsIt() throws Exception {
        Object[] answer = connect(2);
        assertTrue(result(answer).isSuccess());
        assertEquals(Arrays.asList(IAPV4.IAPV4Type.GOOGLE_PLAYSTORE), answer[1]);
        assertEquals(2, iap.getSelectedMarket());
        assertEquals("subscription", server.received().stream().filter(r -> r.route().equals("iapv4/market")).findFirst().get().get("market_pid_type"));
        assertEquals("consumable", server.last("iapv4/market").get("market_pid_type"));
    }

    @Test
    public void productListComesFromTheIapServerWithTheMarketsPrices() throws Exception {
        connect(2);
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result, products, balance}));
        Object[] answer = last();
        assertTrue(result(answer).isSuccess());
        IAPV4.IAPV4Product product = ((List<IAPV4.IAPV4Product>) answer[1]).get(0);
        assertEquals("gem_100", product.getMarketPid());
        assertEquals(0.99, product.getPrice(), 1e-9);
        assertEquals("USD", product.getCurrency());
        assertEquals(0, answer[2]);
    }

    @Test
    public void playPurchaseIsCancelledUnpaidAndFinishedOncePaid() throws Exception {
        connect(2);
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
        last();
        iap.purchase("gem_100", "extra", purchased());
        Object[] cancelled = last();
        assertEquals(ResultAPI.CANCELED, result(cancelled).getErrorCode());
        assertEquals(ResultAPI.Code.IAPV4CancelPayment, result(cancelled).getCode());
        assertNull(cancelled[1]);
        await(() -> server.last("iapv4/purchase") != null && "pre-purchase".equals(server.last("iapv4/purchase").get("api")));

        iap.restore((result, receipts) -> answers.add(new Object[] {result, receipts}));
        assertEquals(ResultAPI.RESTORE_NOT_OWNED, result(last()).getErrorCode());

        d.paid = true;
        iap.purchase("gem_100", "extra", purchased());
        Object[] paid = last();
        assertTrue(result(paid).isSuccess());
        IAPV4.IAPV4ReceiptGoogle receipt = (IAPV4.IAPV4ReceiptGoogle) paid[1];
        assertEquals("gem_100", receipt.getProduct().getMarketPid());
        await(() -> "purchase".equals(server.last("iapv4/purchase").get("api")));  // the log of the paid purchase
        assertEquals(receipt.getHiveiapReceipt(), server.last("iapv4/purchase").get("hiveiap_receipt"));
        assertEquals("1", server.last("iapv4/purchase").get("request_type"));

        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        Object[] finished = last();
        assertTrue(result(finished).isSuccess());
        assertEquals("gem_100", finished[1]);
        await(() -> "post-purchase".equals(server.last("iapv4/purchase").get("api")));
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals(ResultAPI.NEED_RESTORE, result(last()).getErrorCode());

        iap.purchase("gem_100", "extra", purchased());
        assertTrue(result(last()).isSuccess());
        iap.transactionMultiFinish(new ArrayList<>(List.of("gem_100")), (results, pids) -> answers.add(new Object[] {results, pids}));
        Object[] multi = last();
        assertTrue(((List<ResultAPI>) multi[0]).get(0).isSuccess());
        assertEquals(List.of("gem_100"), multi[1]);
    }

    @Test
    public void everyOtherMarketAnswersItsOwnUnpaidPurchase() throws Exception {
        int[] markets = {IAPV4.IAPV4Type.AMAZON_APPSTORE.getValue(), IAPV4.IAPV4Type.ONESTORE.getValue(), IAPV4.IAPV4Type.HUAWAI_APPGALLERY.getValue()};
        int[] codes = {ResultAPI.RESPONSE_FAIL, ResultAPI.CANCELED, ResultAPI.CANCELED};
        for (int i = 0; i < markets.length; i++) {
            assertTrue(result(connect(markets[i])).isSuccess());
            assertEquals(markets[i], iap.getSelectedMarket());
            iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
            assertTrue(result(last()).isSuccess());
            iap.purchase("gem_100", null, purchased());
            if (markets[i] == IAPV4.IAPV4Type.HUAWAI_APPGALLERY.getValue()) {
                await(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
                org.robolectric.shadows.ShadowActivity.IntentForResult checkout = shadowOf(game.get()).getNextStartedActivityForResult();
                shadowOf(game.get()).receiveResult(checkout.intent, android.app.Activity.RESULT_CANCELED, checkout.intent);
            }
            Object[] answer = last();
            assertEquals("market " + markets[i], codes[i], result(answer).getErrorCode());
            assertNull(answer[1]);
        }
    }

    @Test
    public void lebiNeedsASignedInAccountAndPaysFromItsBalance() throws Exception {
        assertTrue(result(connect(IAPV4.IAPV4Type.HIVE_LEBI.getValue())).isSuccess());
        iap.getProductInfo((result, products, balance) -> answers.add(new Object[] {result}));
        assertTrue(result(last()).isSuccess());

        iap.showCharge((result, balance) -> answers.add(new Object[] {result, balance}));
        openUi();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Object[] signIn = last();
        assertEquals(ResultAPI.INVALID_SESSION, result(signIn).getErrorCode());
        assertEquals(ResultAPI.Code.IAPV4NeedSignIn, result(signIn).getCode());

        HiveLifecycle.INSTANCE.onSignIn("2001", "1001", "3001", "token", "v4", "session");
        iap.getBalanceInfo((result, balance) -> answers.add(new Object[] {result, balance}));
        assertEquals(0, last()[1]);
        iap.purchase("gem_100", "extra", purchased());
        openUi();
        AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
        charge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ResultAPI.Code.IAPV4LebiCancel, result(last()).getCode());

        server.lebiBalances.put("1001", 5);
        iap.purchase("gem_100", "extra", purchased());
        Object[] paid = last();
        assertTrue(result(paid).isSuccess());
        assertEquals(2001L, ((IAPV4.IAPV4ReceiptLebi) paid[1]).getVid());
        assertEquals(4, (int) server.lebiBalances.get("1001"));
        iap.transactionFinish("gem_100", (result, pid) -> answers.add(new Object[] {result, pid}));
        assertTrue(result(last()).isSuccess());

        List<JSONObject> wechat = new ArrayList<>();
        LebiOnWXPay.INSTANCE.purchaseLebiOnWechat(game.get(), Uri.parse("gcp://purchaseRequest?orderid=77&svc=1&package=p"),
                new LebiOnWXPay.OnWXPayListener() {
                    @Override public void onPurchaseSuccess(JSONObject data) { wechat.add(data); }
                    @Override public void onPurchaseFail(JSONObject data) { wechat.add(data); }
                    @Override public void onPurchaseCancel(JSONObject data) { wechat.add(data); }
                });
        assertEquals("-1", wechat.get(0).getString("errCode"));
        assertEquals("77", wechat.get(0).getString("orderId"));
        HiveLifecycle.INSTANCE.onSignOut();
    }

    @Test
    public void marketSelectionPageGivesTheChosenMarket() throws Exception {
        server.answer("iapv4/market", r -> of("market_list", List.of(of("market_id", 2, "market_pid_list", List.of("gem_100")),
                of("market_id", 3, "market_pid_list", List.of("gem_100"))), "market_select_url", server.baseUrl() + "/iapv4/select"));
        iap.marketConnect((result, types) -> answers.add(new Object[] {result, types}));
        assertEquals(2, ((List<?>) last()[1]).size());
        assertEquals(0, iap.getSelectedMarket());
        iap.showMarketSelection((result, types) -> answers.add(new Object[] {result, types}));
        openUi();
        android.app.Dialog page = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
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
        iap.checkPromotePurchase((result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals("gem_100", answers.get(answers.size() - 1)[1]);
        iap.checkPromotePurchase((result, pid) -> answers.add(new Object[] {result, pid}));
        assertEquals(ResultAPI.Code.IAPV4PromoteMarketPidEmpty, result(answers.get(answers.size() - 1)).getCode());
    }

    @Test
    public void rejectedPurchaseLogIsKeptAndSentAgain() throws Exception {
        connect(2);
        server.answer("iapv4/purchase", r -> of("result", 1));
        JSONObject log = new JSONObject().put("market_pid", "gem_100");
        IAPV4Network.INSTANCE.purchase(IAPV4Network.REQUEST_NETWORK_API.REQUEST_PRE_PURCHASE, log, null);
        await(() -> server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count() >= 2);
        Thread.sleep(100);
        long sent = server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count();
        server.answer("iapv4/purchase", r -> of());
        IAPV4LogSender.INSTANCE.doWork();
        await(() -> server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count() == sent + 1);
        Thread.sleep(100);
        IAPV4LogSender.INSTANCE.doWork();
        Thread.sleep(200);
        assertEquals(sent + 1, server.received().stream().filter(r -> r.route().equals("iapv4/purchase")).count());
        assertEquals("gem_100", server.last("iapv4/purchase").get("market_pid"));
    }

    @Test
    public void activityLifecycleReachesEveryMarket() throws Exception {
        connect(2);
        assertTrue(PlayStore.INSTANCE.isInitialized());
        game.pause().stop().destroy();
        assertFalse(iap.isInitialized());
        assertFalse(PlayStore.INSTANCE.isInitialized());
        assertEquals(0, iap.getSelectedMarket());
        game = Robolectric.buildActivity(ootpbaseballgo.class).setup();
        assertNotNull(game.get());
    }
}
