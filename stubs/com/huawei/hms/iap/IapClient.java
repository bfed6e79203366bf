// Stand-in for Huawei IAP's client: the environment is ready, every product id asked for exists (1.00 USD), a
// checkout screen answers cancelled unless a test sets paid, and bought consumables stay owned until consumed.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NONCONSUMABLE = 1;
        int IN_APP_SUBSCRIPTION = 2;
    }

    /** Set by tests: the user pays at the checkout. */
    public static volatile boolean paid;
    private static final List<JSONObject> owned = new CopyOnWriteArrayList<>();

    IapClient() {
    }

    /**
     * Always ready here; Huawei's isEnvReady fails with an IapApiException when, for one, no
     * HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.success(new IsEnvReadyResult());
    }

    /**
     * Every id asked for becomes a product of the asked price type; Huawei returns only products
     * configured for the app.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) products.add(new ProductInfo(id, req.getPriceType()));
        return Task.success(new ProductInfoResult(products));
    }

    /** The checkout screen of the product; its answer says what the user did. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent("com.huawei.hms.iap.CHECKOUT");
        if (paid) {
            try {
                JSONObject data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("productId", req.getProductId())
                        .put("kind", req.getPriceType()).put("purchaseToken", UUID.randomUUID().toString())
                        .put("developerPayload", req.getDeveloperPayload());
                owned.add(data);
                // The signature is a fixed text, not one that Huawei signs over the purchase data.
                checkout.putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS).putExtra("inAppPurchaseData", data.toString())
                        .putExtra("inAppDataSignature", "standin").putExtra("errMsg", "success");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            checkout.putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL).putExtra("errMsg", "user canceled");
        }
        return Task.success(new PurchaseIntentResult(new Status(0, checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("errMsg"),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (JSONObject data : owned) {
            if (data.optString("purchaseToken").equals(req.getPurchaseToken())) {
                owned.remove(data);
                return Task.success(new ConsumeOwnedPurchaseResult(0, "success"));
            }
        }
        return Task.success(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "not owned"));
    }

    /**
     * The request's continuation token is ignored, and every matching purchase comes back in one
     * page.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        for (JSONObject data : owned) {
            if (data.optInt("kind") == req.getPriceType()) {
                result.getItemList().add(data.optString("productId"));
                result.getInAppPurchaseDataList().add(data.toString());
                result.getInAppSignature().add("standin");
            }
        }
        return Task.success(result);
    }
}
