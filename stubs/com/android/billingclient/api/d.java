// Stand-in for Play Billing's BillingClient (obfuscated name d) and the Play store behind it: the connection is
// made, every sku asked for has details (0.99 USD), a purchase flow ends with USER_CANCELED unless a test sets paid,
// and what is bought stays owned, with the developer payload it was bought with, until it is consumed. Answers come
// on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class d extends BillingClient {
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(h result, List<l> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(h result, String purchaseToken);
    }

    public interface AcknowledgeResponseListener {
        void onAcknowledgeResponse(h result);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(h result, List<o> skuDetails);
    }

    public static final class PurchasesResult {
        private final int code;
        private final List<l> purchases;

        PurchasesResult(int code, List<l> purchases) {
            this.code = code;
            this.purchases = purchases;
        }

        public int a() { return code; }
        public List<l> b() { return purchases; }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The real builder throws at build time if pending purchases were not enabled or no
         * listener was given; this one enables nothing and checks nothing.
         */
        public Builder b() {
            return this;
        }

        public Builder a(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public d a() {
            return new d(listener);
        }
    }

    /** Set by tests: the user pays in the purchase flow. */
    public static volatile boolean paid;
    private static final List<JSONObject> owned = new CopyOnWriteArrayList<>();
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private d(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder a(Context context) {
        return new Builder();
    }

    private static void answer(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public void a(f listener) {
        ready = true;
        answer(() -> listener.onBillingSetupFinished(new h(0)));
    }

    public boolean b() {
        return ready;
    }

    public void a() {
        ready = false;
    }

    /**
     * None of these calls check ready, so they answer even before a(f) or after a(); the real
     * client answers SERVICE_DISCONNECTED instead.
     */
    public void a(p params, SkuDetailsResponseListener listener) {
        List<o> details = new ArrayList<>();
        for (String sku : params.skus) {
            try {
                details.add(new o(new JSONObject().put("productId", sku).put("type", params.type).put("price", "$0.99")
                        .put("price_amount_micros", 990000).put("price_currency_code", "USD").put("title", sku).put("description", "")
                        .toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(() -> listener.onSkuDetailsResponse(new h(0), details));
    }

    public h a(Activity activity, g_2 params) {
        if (!paid) {
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new h(1), null));
            return new h(0);
        }
        try {
            JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", params.skuDetails.getSku())
                    .put("type", params.skuDetails.getType()).put("purchaseState", 1).put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.accountId).put("acknowledged", false)
                    .put("autoRenewing", "subs".equals(params.skuDetails.getType())).put("developerPayload", params.developerPayload);
            owned.add(purchase);
            List<l> purchases = new ArrayList<>();
            // The signature is fixed here, while real purchases carry a Google signature over
            // their JSON.
            purchases.add(new l(purchase.toString(), "standin"));
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new h(0), purchases));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new h(0);
    }

    public PurchasesResult b(String type) {
        List<l> purchases = new ArrayList<>();
        for (JSONObject purchase : owned) {
            if (type.equals(purchase.optString("type"))) purchases.add(new l(purchase.toString(), "standin"));
        }
        return new PurchasesResult(0, purchases);
    }

    public void a(j_2 params, ConsumeResponseListener listener) {
        int code = 8;
        for (JSONObject purchase : owned) {
            if (purchase.optString("purchaseToken").equals(params.token)) {
                owned.remove(purchase);
                code = 0;
            }
        }
        int result = code;
        answer(() -> listener.onConsumeResponse(new h(result), params.token));
    }

    public void a(a params, AcknowledgeResponseListener listener) {
        int code = 8;
        for (JSONObject purchase : owned) {
            if (purchase.optString("purchaseToken").equals(params.token)) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = 0;
            }
        }
        int result = code;
        answer(() -> listener.onAcknowledgeResponse(new h(result)));
    }
}
