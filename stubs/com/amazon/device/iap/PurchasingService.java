// Stand-in for Amazon's in-app purchasing service on the device: it knows every sku asked for, a purchase fails
// (the user pays nothing) unless a test sets paid, and it keeps the receipts bought until they are fulfilled.
package com.amazon.device.iap;

import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.d.c;
import com.amazon.device.iap.d.d;
import com.amazon.device.iap.d.e;
import com.amazon.device.iap.d.f_2;
import com.amazon.device.iap.d.g_2;
import com.amazon.device.iap.d.h_2;
import com.amazon.device.iap.d.j_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PurchasingService {
    /** Answers of the service, delivered on the main thread. */
    public interface Listener {
        void onProductDataResponse(d response);

        void onPurchaseResponse(f_2 response);

        void onPurchaseUpdatesResponse(g_2 response);
    }

    /** Set by tests: the user pays for what is bought. */
    public static volatile boolean paid;
    /** The type of each sku; skus not listed are consumables. */
    public static final Map<String, e> types = new ConcurrentHashMap<>();
    private static final List<h_2> owned = new CopyOnWriteArrayList<>();
    private static final j_2 USER = new j_2("amzn1.account.standin", "US");
    private static Listener listener;

    private PurchasingService() {
    }

    public static void registerListener(Listener purchasingListener) {
        listener = purchasingListener;
    }

    public static j_2 getUserData() {
        return USER;
    }

    private static void answer(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public static void getProductData(Collection<String> skus) {
        Map<String, c> products = new LinkedHashMap<>();
        for (String sku : skus) products.put(sku, new c(sku, types.getOrDefault(sku, e.CONSUMABLE)));
        answer(() -> listener.onProductDataResponse(new d(d.a.SUCCESSFUL, products)));
    }

    public static void purchase(String sku) {
        if (!paid) {
            answer(() -> listener.onPurchaseResponse(new f_2(f_2.a.FAILED, null, USER)));
            return;
        }
        h_2 receipt = new h_2(UUID.randomUUID().toString(), sku, types.getOrDefault(sku, e.CONSUMABLE), new Date());
        owned.add(receipt);
        answer(() -> listener.onPurchaseResponse(new f_2(f_2.a.SUCCESSFUL, receipt, USER)));
    }

    public static void getPurchaseUpdates() {
        List<h_2> receipts = new ArrayList<>(owned);
        answer(() -> listener.onPurchaseUpdatesResponse(new g_2(g_2.a.SUCCESSFUL, USER, receipts)));
    }

    /** The game delivered the item: a consumable's receipt is used up. */
    public static void notifyFulfillment(String receiptId) {
        for (h_2 receipt : owned) {
            if (receipt.d().equals(receiptId) && receipt.b() == e.CONSUMABLE) owned.remove(receipt);
        }
    }
}
