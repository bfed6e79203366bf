/*
 * Each public request starts a new thread that sends a JSON body through post() and calls its
 * listener from that thread. post() adds the app id and the current account's identity to the
 * body, derives the endpoint from the charge page address, and throws on a failed or empty
 * response. Callers split failures into network errors, store refusals (a non-zero result field)
 * and unreadable answers, and give each its own ResultAPI code.
 */
package com.galvivo.iapv4.lebi;

import com.galvivo.ResultAPI;
import com.galvivo.standalone.HiveLifecycle;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.Network;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the Lebi store beside its charge page (items, black list, balance, purchase), each request on its own
 * thread; the answers come back on that thread.
 */
public final class LebiStoreHelper {
    /** The market pids whose items initialize asks for; none given: the v4 Lebi market's. */
    private final java.util.List<String> marketPids;

    public LebiStoreHelper() {
        this(null);
    }

    public LebiStoreHelper(java.util.List<String> marketPids) {
        this.marketPids = marketPids;
    }

    /** The charge page the user tops the balance up on. */
    public String getChargeUrl() {
        return UrlManager.LebiWeb.INSTANCE.getCharge();
    }

    /**
     * The body passed in is changed in place: it gains the app and account fields.
     */
    private JSONObject post(String name, JSONObject body) throws Exception {
        HiveLifecycle.HiveAccount account = HiveLifecycle.INSTANCE.getAccount();
        // The account is read at call time, so each request carries whoever is signed in when it
        // runs.
        body.put("appid", Configuration.INSTANCE.getAppId()).put("uid", account.getUid()).put("vid", account.getVid())
                .put("sessionkey", account.getUidSession());
        // The endpoint replaces the last path segment of the charge address, e.g. ".../web/charge"
        // with name "balance" becomes ".../web/balance"; with no slash, lastIndexOf gives -1 and
        // the url is the name alone.
        String url = getChargeUrl().substring(0, getChargeUrl().lastIndexOf('/') + 1) + name;
        // sync blocks until the answer arrives, which is why every caller runs it on its own
        // thread.
        Response response = Network.INSTANCE.sync(new Request(url, body.toString().getBytes("UTF-8")));
        // A failed or empty response becomes an exception, which callers report as a network
        // error.
        if (!response.isSuccess() || response.getContent() == null) throw new java.io.IOException("Lebi " + name + " failed");
        return new JSONObject(new String(response.getContent(), "UTF-8"));
    }

    /**
     * A refusal carries the store's result_msg, if the answer has one, as its message.
     */
    private static ResultAPI refused(JSONObject answer, ResultAPI.Code code) {
        return new ResultAPI(ResultAPI.RESPONSE_FAIL, code, answer.optString("result_msg"));
    }

    /** The Lebi items of this market's pids. */
    public void initialize(Function2<ResultAPI, LebiStoreItemList, Unit> listener) {
        new Thread(() -> {
            JSONObject answer;
            try {
                // The pids are the ones given or the market's list; any failure while building
                // this body or posting it counts as a network error.
                answer = post("items", new JSONObject().put("pids", new JSONArray(marketPids != null ? marketPids : LebiStore.INSTANCE.getMarket$hive_iapv4_release().getMarketPidList())));
            } catch (Exception e) {
                listener.invoke(new ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.IAPLebiInitializeNetworkError, e.toString()), null);
                return;
            }
            try {
                // getInt throws when result is missing, which sends the answer to the
                // JSON-exception branch below.
                if (answer.getInt("result") != 0) {
                    // A refusal is reported with the market-connect failure code and no item list.
                    listener.invoke(refused(answer, ResultAPI.Code.IAPV4FailMarketConnect), null);
                } else {
                    listener.invoke(new ResultAPI(), new LebiStoreItemList(answer.getJSONArray("item_list")));
                }
            } catch (Exception e) {
                // Any parse failure, including one bad entry in item_list, is reported as a JSON
                // exception.
                listener.invoke(new ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPLebiInitializeJsonException, e.toString()), null);
            }
        }).start();
    }

    /** The addresses the charge page must not open; none when the store does not answer. */
    public void requestBlackListScheme(Function1<ArrayList<String>, Unit> listener) {
        new Thread(() -> {
            ArrayList<String> list = new ArrayList<>();
            try {
                // A missing black_list field gives null and leaves the list empty.
                JSONArray urls = post("blacklist", new JSONObject()).optJSONArray("black_list");
                // Entries read before a bad one stay in the list, because the catch only stops the
                // loop.
                for (int i = 0; urls != null && i < urls.length(); i++) list.add(urls.getString(i));
            } catch (Exception ignored) {
                // no black list
            }
            // The listener is called once, after a failure as well as after success.
            listener.invoke(list);
        }).start();
    }

    public void balance(Function2<ResultAPI, LebiStoreBalance, Unit> listener) {
        new Thread(() -> {
            try {
                JSONObject answer = post("balance", new JSONObject());
                if (answer.getInt("result") != 0) {
                    // A refusal uses RESPONSE_FAIL but the same balance code as a network failure.
                    listener.invoke(refused(answer, ResultAPI.Code.IAPLebiBalanceNetworkError), null);
                } else {
                    listener.invoke(new ResultAPI(), new LebiStoreBalance(answer.getInt("balance")));
                }
            } catch (Exception e) {
                // Network failures and parse failures both land here, with NETWORK and the same
                // code.
                listener.invoke(new ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.IAPLebiBalanceNetworkError, e.toString()), null);
            }
        }).start();
    }

    /** Pays for the item out of the balance; the store answers the purchase (its trade number) or refuses it. */
    public void purchase(String pid, String marketPid, String additionalInfo,
            Function5<ResultAPI, String, String, String, LebiStorePurchaseInfo, Unit> listener) {
        new Thread(() -> {
            JSONObject answer;
            try {
                // additionalInfo is not sent; it only comes back to the listener together with the
                // pids.
                answer = post("purchase", new JSONObject().put("pid", pid).put("market_pid", marketPid));
            } catch (Exception e) {
                listener.invoke(new ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.IAPLebiPurchaseNetworkError, e.toString()), pid, marketPid, additionalInfo, null);
                return;
            }
            try {
                if (answer.getInt("result") != 0) {
                    // A refusal reports the payment-failure code and no purchase info.
                    listener.invoke(refused(answer, ResultAPI.Code.IAPV4FailPayment), pid, marketPid, additionalInfo, null);
                } else {
                    // purchase_info is parsed again by LebiStorePurchaseInfo, which needs a
                    // tradeno field; without it the JSON-exception branch runs.
                    LebiStorePurchaseInfo info = new LebiStorePurchaseInfo(answer.getJSONObject("purchase_info").toString());
                    listener.invoke(new ResultAPI(), pid, marketPid, additionalInfo, info);
                }
            } catch (Exception e) {
                listener.invoke(new ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPLebiPurchaseJsonException, e.toString()), pid, marketPid, additionalInfo, null);
            }
        }).start();
    }
}
