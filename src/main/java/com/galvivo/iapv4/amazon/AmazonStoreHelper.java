package com.galvivo.iapv4.amazon;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.d.d;
import com.amazon.device.iap.d.f_2;
import com.amazon.device.iap.d.g_2;
import com.amazon.device.iap.d.h_2;
import com.amazon.device.iap.d.j_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Asks Amazon's purchasing service and hands each answer to the callback of the request waiting for it (one request
 * of each kind at a time). Keeps the user and marketplace of the last answer.
 */
final class AmazonStoreHelper implements PurchasingService.Listener {
    private Function1<d, ?> productDataListener;
    private Function1<f_2, ?> purchaseListener;
    private Function2<g_2, List<h_2>, ?> purchaseUpdatesListener;
    private j_2 userData = PurchasingService.getUserData();

    AmazonStoreHelper() {
        PurchasingService.registerListener(this);
    }

    void getProductData(ArrayList<String> skus, Function1<d, ?> listener) {
        productDataListener = listener;
        PurchasingService.getProductData(skus);
    }

    void getPurchaseUpdates(Function2<g_2, List<h_2>, ?> listener) {
        purchaseUpdatesListener = listener;
        PurchasingService.getPurchaseUpdates();
    }

    void purchase(String sku, Function1<f_2, ?> listener) {
        purchaseListener = listener;
        PurchasingService.purchase(sku);
    }

    void notifyFulfillment(String receiptId) {
        PurchasingService.notifyFulfillment(receiptId);
    }

    String getCurrentAmazonUserId() {
        return userData.b();
    }

    String getCurrentMarketPlace() {
        return userData.a();
    }

    /** The service keeps its listener in the background, so a recreated screen's requests are still answered. */
    void onPause() {
    }

    /** Back in front: listen again and learn which user is signed in now. */
    void onResume() {
        PurchasingService.registerListener(this);
        userData = PurchasingService.getUserData();
    }

    @Override
    public void onProductDataResponse(d response) {
        if (productDataListener != null) productDataListener.invoke(response);
    }

    @Override
    public void onPurchaseResponse(f_2 response) {
        if (response.c() != null) userData = response.c();
        if (purchaseListener != null) purchaseListener.invoke(response);
    }

    @Override
    public void onPurchaseUpdatesResponse(g_2 response) {
        if (response.c() != null) userData = response.c();
        if (purchaseUpdatesListener != null) purchaseUpdatesListener.invoke(response, response.d());
    }
}
