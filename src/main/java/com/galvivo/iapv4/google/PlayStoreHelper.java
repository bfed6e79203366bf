/*
 * Wraps the billing client built in the constructor behind callback interfaces that report
 * PlayStoreResult codes and PlayStorePurchase objects. A purchase passes through two fields:
 * launchPurchaseFlow stores the listener and sku, onPurchasesUpdated matches the updated purchases
 * against that sku, and finishPurchase hands the result over and clears the listener. Purchases,
 * sku queries and inventory entries all use the "inapp" type. Multi-consume chains single consumes
 * so that they run one at a time.
 */
package com.galvivo.iapv4.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.d;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.l;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The in-app billing helper of the v2 Play market, over the Play billing client: setup, the inventory (owned
 * purchases and sku details), the purchase flow and consumption. A user's cancel is reported as -1005, as the billing
 * helper has it; the Play store's other answers keep their codes (7: already owned).
 */
public final class PlayStoreHelper {
    public static final int USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(PlayStoreResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(PlayStoreResult result, PlayStoreInventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(PlayStoreResult result, PlayStorePurchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PlayStorePurchase purchase, PlayStoreResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<PlayStorePurchase> purchases, List<PlayStoreResult> results);
    }

    private final d client;
    /**
     * Only the two early returns of queryInventoryAsync post through this main-looper handler;
     * every other listener runs on the thread of the client's callback, or on the caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a purchase flow is pending; onPurchasesUpdated ignores updates while it
     * is null.
     */
    private OnIabPurchaseFinishedListener purchaseListener;
    private String purchaseSku;

    public PlayStoreHelper(Context context) {
        // onPurchasesUpdated is handed to the client builder, so purchase results arrive there and
        // not through handleActivityResult.
        client = d.a(context).b().a(this::onPurchasesUpdated).a();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        client.a(new f() {
            @Override
            public void onBillingSetupFinished(h result) {
                // The setup response code goes into the result unchanged, so isSuccess holds only
                // for 0.
                listener.onIabSetupFinished(new PlayStoreResult(result.b(), "Setup"));
            }

            // A dropped connection is reported to no listener.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        PlayStoreInventory inventory = new PlayStoreInventory();
        // Owned purchases are read synchronously on the calling thread, before any callback.
        d.PurchasesResult owned = client.b("inapp");
        // A non-zero code ends the query with a null inventory, posted to the main thread.
        if (owned.a() != 0) {
            handler.post(() -> listener.onQueryInventoryFinished(new PlayStoreResult(owned.a(), "Error refreshing inventory (querying owned items)"), null));
            return;
        }
        // A null purchase list counts as no owned purchases.
        for (l purchase : owned.b() == null ? Collections.<l>emptyList() : owned.b()) {
            inventory.addPurchase(new PlayStorePurchase("inapp", purchase.getOriginalJson(), purchase.getSignature()));
        }
        // With no sku details asked for, or no skus given, the owned purchases alone make a
        // successful inventory; the one-argument overload always ends here once the owned query
        // succeeds.
        if (!querySkuDetails || skus == null || skus.isEmpty()) {
            handler.post(() -> listener.onQueryInventoryFinished(new PlayStoreResult(0, "Inventory refresh successful"), inventory));
            return;
        }
        // The sku detail query runs asynchronously. Its code becomes the final result even when it
        // is non-zero, and the inventory still carries the owned purchases.
        client.a(p.c().a(skus).a("inapp").a(), (result, details) -> {
            if (details != null) {
                for (o detail : details) inventory.addSkuDetails(new PlayStoreSkuDetails("inapp", detail.getOriginalJson()));
            }
            // Called straight from the client's callback, not posted to the main handler like the
            // early returns.
            listener.onQueryInventoryFinished(new PlayStoreResult(result.b(), "Inventory refresh"), inventory);
        });
    }

    /** Starts the purchase of sku; extraData (the developer payload) comes back in the purchase. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Details for the single sku are fetched first, because the flow is launched with a
        // details object.
        client.a(p.c().a(Collections.singletonList(sku)).a("inapp").a(), (result, details) -> {
            if (result.b() != 0 || details == null || details.isEmpty()) {
                // A zero code with no details becomes 4, so this path never reports success. Any
                // other code passes through unchanged.
                listener.onIabPurchaseFinished(new PlayStoreResult(result.b() != 0 ? result.b() : 4, "Unable to buy item " + sku), null);
                return;
            }
            // The listener and sku are stored only after the details arrive; a flow launched
            // before the last one finishes replaces the stored listener.
            purchaseListener = listener;
            purchaseSku = sku;
            // Only the first details entry is used.
            h launched = client.a(activity, g_2.j().a(details.get(0)).c(extraData).a());
            // A failed launch goes through finishPurchase, which also clears the pending listener.
            if (launched.b() != 0) finishPurchase(new PlayStoreResult(launched.b(), "Unable to buy item " + sku), null);
        });
    }

    private void onPurchasesUpdated(h result, List<l> purchases) {
        // Updates that arrive with no pending flow are dropped.
        if (purchaseListener == null) return;
        if (result.b() != 0 || purchases == null) {
            // Code 1 becomes USER_CANCELLED (-1005) with a cancel message; any other code, e.g. 7,
            // keeps its value and gets "Problem purchasing item.".
            int code = result.b() == 1 ? USER_CANCELLED : result.b();
            finishPurchase(new PlayStoreResult(code, code == USER_CANCELLED ? "User canceled." : "Problem purchasing item."), null);
            return;
        }
        // Only a purchase whose sku equals the stored one finishes the flow; if none matches, the
        // listener stays pending for a later update.
        for (l purchase : purchases) {
            if (!purchase.getSku().equals(purchaseSku)) continue;
            finishPurchase(new PlayStoreResult(0, "Success"), new PlayStorePurchase("inapp", purchase.getOriginalJson(), purchase.getSignature()));
            return;
        }
    }

    private void finishPurchase(PlayStoreResult result, PlayStorePurchase purchase) {
        // The listener is cleared before it is called, so a listener that starts a new purchase
        // keeps its new pending state.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void consumeAsync(PlayStorePurchase purchase, OnConsumeFinishedListener listener) {
        // The purchase's token names what to consume, and the result message names its sku.
        client.a(j_2.c().b(purchase.getToken()).a(), (result, token) ->
                listener.onConsumeFinished(purchase, new PlayStoreResult(result.b(), "Consume " + purchase.getSku())));
    }

    /** Consumes the purchases one after another and answers once, with a result each. */
    public void consumeAsync(List<PlayStorePurchase> purchases, OnConsumeMultiFinishedListener listener) {
        // Results are collected in purchase order, so the i-th result belongs to purchases.get(i).
        List<PlayStoreResult> results = new ArrayList<>();
        OnConsumeFinishedListener next = new OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(PlayStorePurchase purchase, PlayStoreResult result) {
                results.add(result);
                // Each answer starts the next consume. With three purchases, the first answer
                // gives size 1 < 3 and the second is consumed, 2 < 3 consumes the third, and 3 ==
                // 3 calls the listener. A failed consume does not stop the chain.
                if (results.size() < purchases.size()) consumeAsync(purchases.get(results.size()), this);
                else listener.onConsumeMultiFinished(purchases, results);
            }
        };
        // An empty list is answered at once, on the caller's thread, with an empty results list.
        if (purchases.isEmpty()) listener.onConsumeMultiFinished(purchases, results);
        else consumeAsync(purchases.get(0), next);
    }

    /** The billing client answers its purchase flow through its listener, not through an activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: no request code is handled here.
        return false;
    }

    public void dispose() {
        // No listener or pending purchase state is cleared here.
        client.a();
    }
}
