/*
 * Wraps the Huawei in-app purchase client for the app's most recent activity: checking the payment
 * environment, looking up consumable and subscription products, launching purchases, consuming
 * them and listing owned purchases. Each call starts an asynchronous Task and answers through a
 * Kotlin function listener from its success or failure handler. The environment check and the
 * purchase can open a system screen; those listeners are kept in fields and invoked from
 * onActivityResult when a matching request code comes back, so the hosting activity must forward
 * its results here. Owned-purchase paging accumulates into one shared list.
 */
package com.galvivo.iapv4.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.galvivo.HiveActivity;
import com.galvivo.analytics.logger.LoggerImpl;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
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
import com.huawei.hms.iap.util.IapClientHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class HuaweiStoreHelper {
    /**
     * Both request codes are drawn on first read and then stay fixed for this helper, so the code
     * used to launch a screen is the same one compared in onActivityResult.
     */
    private final Lazy<Integer> envReadyRequestCode = LazyKt.lazy(EnvReadyRequestCodeProvider.INSTANCE);
    private final Lazy<Integer> purchaseRequestCode = LazyKt.lazy(PurchaseRequestCodeProvider.INSTANCE);

    /**
     * Set just before a resolution screen is launched and read only in onActivityResult; a later
     * launch overwrites it, so only the most recent caller is answered.
     */
    private Function1<? super Boolean, Unit> envReadyListener;
    private Function3<? super Boolean, ? super String, ? super PurchaseResultInfo, Unit> purchaseListener;

    /**
     * Holds item, purchase data and signature triples for the current obtainOwnedPurchases call,
     * cleared at its start and filled page by page; the listener receives this same list instance.
     */
    private final List<Triple<String, String, String>> ownedPurchases = new ArrayList<>();

    private int getEnvReadyRequestCode() {
        return envReadyRequestCode.getValue();
    }

    private int getPurchaseRequestCode() {
        return purchaseRequestCode.getValue();
    }

    /**
     * Must be called from the hosting activity's result handler; results whose request code
     * matches neither stored code are ignored.
     */
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Verify that the user has logged in the payment account successfully and returned to the app.
        if (requestCode == getEnvReadyRequestCode()) {
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            String errMsg = IapClientHelper.parseRespMessageFromIntent(data);

            LoggerImpl.INSTANCE.i("isHuaweiEnvReady - resolution result: " + returnCode + "(" + (returnCode == 0) + "): " + errMsg);

            Function1<? super Boolean, Unit> envReadyListener = this.envReadyListener;
            if (envReadyListener != null) {
                // A response code of 0 parsed from the intent means the login resolution
                // succeeded; any other code reports false.
                envReadyListener.invoke(returnCode == 0);
            }
        } else if (requestCode == getPurchaseRequestCode()) {
            // Check the purchasing result.
            Function3<? super Boolean, ? super String, ? super PurchaseResultInfo, Unit> purchaseListener;
            // With intent data present the listener gets true plus the parsed info, even when that
            // info carries an error message, so callers must inspect PurchaseResultInfo; only
            // missing data yields false with the activity result code in the message.
            if (data != null) {
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity()).parsePurchaseResultInfoFromIntent(
                        data);

                purchaseListener = this.purchaseListener;
                if (purchaseListener != null) {
                    purchaseListener.invoke(true, purchaseResultInfo.getErrMsg(), purchaseResultInfo);
                }
            } else {
                purchaseListener = this.purchaseListener;
                if (purchaseListener != null) {
                    purchaseListener.invoke(false, "purchase result data invalid.(" + resultCode + ")", null);
                }
            }
        }
    }

    /**
     * Reports true when the environment is ready; if the account is not logged in and the error
     * offers a resolution, it launches the login screen and defers the answer to onActivityResult
     * instead.
     */
    public final void isHuaweiEnvReady(Function1<? super Boolean, Unit> listener) {
        LoggerImpl.INSTANCE.v("[Huawei] isHuaweiEnvReady");

        IapClient iapClient = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity());
        Task<IsEnvReadyResult> task = iapClient.isEnvReady();

        task.addOnSuccessListener(result -> {
            LoggerImpl.INSTANCE.d("[Huawei] isHuaweiEnvReady - success");

            listener.invoke(true);
        });

        task.addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                if (apiException.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN && apiException.getStatus().hasResolution()) {
                    try {
                        LoggerImpl.INSTANCE.d("[Huawei] isHuaweiEnvReady - failure(resolution):\n " + apiException.getStatus());

                        // Stored before launching so the answer can be delivered when the login
                        // screen returns; the return below skips the immediate false result.
                        envReadyListener = listener;

                        apiException.getStatus().startResolutionForResult(HiveActivity.INSTANCE.getRecentActivity(), getEnvReadyRequestCode());
                        return;
                    } catch (IntentSender.SendIntentException sendException) {
                        // A failed launch falls through to the warning and the false result.
                        LoggerImpl.INSTANCE.w("[Huawei] isHuaweiEnvReady - failure(exception):\n " + sendException);
                    }
                }

                LoggerImpl.INSTANCE.w("[Huawei] isHuaweiEnvReady - failed(IapApiException):\n " + apiException.getStatus());
            } else {
                LoggerImpl.INSTANCE.w("[Huawei] isHuaweiEnvReady - failed(unknown):\n " + e);
            }

            listener.invoke(false);
        });
    }

    /**
     * Queries consumables first, then subscriptions, chaining through ConsumableProductCallback
     * and SubscriptionProductCallback, so the listener fires once with both lists.
     */
    public final void obtainProductInfo(
            List<String> consumableProductIdList,
            List<String> subscriptionProductIdList,
            Function3<? super Boolean, ? super List<? extends ProductInfo>, ? super List<? extends ProductInfo>, Unit> listener) {
        ProductInfoReq consumableReq = new ProductInfoReq();
        consumableReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        consumableReq.setProductIds(consumableProductIdList);

        ProductInfoReq subscriptionReq = new ProductInfoReq();
        subscriptionReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        subscriptionReq.setProductIds(subscriptionProductIdList);

        internalObtainProductInfo(consumableReq, new ConsumableProductCallback(this, subscriptionReq, listener));
    }

    /**
     * Package-private so the callback classes can run the second query; on failure it passes an
     * empty list rather than null.
     */
    final void internalObtainProductInfo(ProductInfoReq req, Function2<? super Boolean, ? super List<? extends ProductInfo>, Unit> listener) {
        LoggerImpl.INSTANCE.v("[Huawei] ObtainProductInfo");

        Task<ProductInfoResult> task = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity()).obtainProductInfo(req);

        task.addOnSuccessListener(result -> listener.invoke(true, result.getProductInfoList()));

        task.addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                LoggerImpl.INSTANCE.w("[Huawei] isHuaweiEnvReady - failed(IapApiException):\n " + ((IapApiException) e).getStatus());
            } else {
                LoggerImpl.INSTANCE.w("[Huawei] isHuaweiEnvReady - failed(unknown):\n " + e);
            }

            listener.invoke(false, new ArrayList<ProductInfo>());
        });
    }

    /**
     * Builds the request from the product's id and price type; on a resolvable status it launches
     * the checkout screen and the listener is answered later from onActivityResult.
     */
    public final void createPurchaseIntent(ProductInfo product, String additionalInfo, Function3<? super Boolean, ? super String, ? super PurchaseResultInfo, Unit> listener) {
        LoggerImpl.INSTANCE.v("[Huawei] createPurchaseIntent");

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(product.getProductId());
        req.setPriceType(product.getPriceType());

        // A null payload leaves the request's developer payload unset.
        if (additionalInfo != null) {
            req.setDeveloperPayload(additionalInfo);
        }

        Task<PurchaseIntentResult> task = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity()).createPurchaseIntent(req);

        task.addOnSuccessListener(result -> {
            if (result.getStatus().hasResolution()) {
                // Stored before launch so onActivityResult can reach it; a failed launch is
                // rethrown unchecked, so this listener then gets no answer.
                purchaseListener = listener;

                try {
                    result.getStatus().startResolutionForResult(HiveActivity.INSTANCE.getRecentActivity(), getPurchaseRequestCode());
                } catch (IntentSender.SendIntentException sendException) {
                    throw new RuntimeException(sendException);
                }
            } else {
                String error = "createPurchaseIntent success but invalid status. " + result.getStatus();

                LoggerImpl.INSTANCE.w(error);

                listener.invoke(false, error, null);
            }
        });

        task.addOnFailureListener(e -> {
            String error;
            if (e instanceof IapApiException) {
                error = "obtainOwnedPurchases - failed(IapApiException):\n " + ((IapApiException) e).getStatus();
            } else {
                error = "obtainOwnedPurchases - failed(unknown):\n " + e;
            }

            LoggerImpl.INSTANCE.w(error);

            listener.invoke(false, error, null);
        });
    }

    /**
     * Marks a purchased consumable as used by its purchase token; success requires a return code
     * of 0, otherwise the message joins the error text and status.
     */
    public final void consumeOwnedPurchase(String purchaseToken, Function2<? super Boolean, ? super String, Unit> listener) {
        LoggerImpl.INSTANCE.v("[Huawei] consumeOwnedPurchase");

        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity()).consumeOwnedPurchase(consumeOwnedPurchaseReq);

        task.addOnSuccessListener(result -> {
            if (result.getReturnCode() == 0) {
                listener.invoke(true, "success");
            } else {
                listener.invoke(false, "consumeOwnedPurchase - failed.\n " + result.getErrMsg() + "\n " + result.getStatus());
            }
        });

        task.addOnFailureListener(e -> {
            String error;
            if (e instanceof IapApiException) {
                error = "consumeOwnedPurchase - failed(IapApiException):\n " + ((IapApiException) e).getStatus();
            } else {
                error = "consumeOwnedPurchase - failed(unknown):\n " + e;
            }

            LoggerImpl.INSTANCE.w(error);

            listener.invoke(false, error);
        });
    }

    /**
     * The type argument is the price type to list; the shared list is cleared first so results
     * from an earlier call do not leak in.
     */
    public final void obtainOwnedPurchases(int type, Function3<? super Boolean, ? super String, ? super List<Triple<String, String, String>>, Unit> listener) {
        ownedPurchases.clear();

        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);

        internalObtainOwnedPurchases(req, listener);
    }

    /**
     * Fetches one page and recurses with the same request object while the result carries a
     * non-blank continuation token, appending every page to ownedPurchases before the listener
     * fires once.
     */
    private void internalObtainOwnedPurchases(OwnedPurchasesReq req, Function3<? super Boolean, ? super String, ? super List<Triple<String, String, String>>, Unit> listener) {
        LoggerImpl.INSTANCE.v("[Huawei] obtainOwnedPurchases");

        Task<OwnedPurchasesResult> task = Iap.getIapClient(HiveActivity.INSTANCE.getRecentActivity()).obtainOwnedPurchases(req);

        task.addOnSuccessListener(result -> {
            if (result != null) {
                List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                if (inAppPurchaseDataList != null) {
                    int size = inAppPurchaseDataList.size();
                    for (int index = 0; index < size; index++) {
                        // The three result lists are read at the same index, taking the purchase
                        // data list's size as the count.
                        ownedPurchases.add(new Triple<>(
                                result.getItemList().get(index),
                                result.getInAppPurchaseDataList().get(index),
                                result.getInAppSignature().get(index)
                        ));
                    }
                }
            }

            String continuationToken = result.getContinuationToken();
            if (continuationToken == null || StringsKt.isBlank(continuationToken)) {
                listener.invoke(true, "success", ownedPurchases);
            } else {
                // Reusing req keeps the price type; only the continuation token changes for the
                // next page.
                req.setContinuationToken(result.getContinuationToken());

                internalObtainOwnedPurchases(req, listener);
            }
        });

        task.addOnFailureListener(e -> {
            String error;
            if (e instanceof IapApiException) {
                error = "obtainOwnedPurchases - failed(IapApiException):\n " + ((IapApiException) e).getStatus();
            } else {
                error = "obtainOwnedPurchases - failed(unknown):\n " + e;
            }

            LoggerImpl.INSTANCE.w(error);

            // A failure on a later page still passes the triples gathered from earlier pages.
            listener.invoke(false, error, ownedPurchases);
        });
    }
}
