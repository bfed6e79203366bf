package com.galvivo.iapv4.huawei;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.IAPV4Impl;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\0\u001a\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\n\u00a2\u0006\u0002\b\b", d2 = {"<anonymous>",
        "", "isSuccess", "", "error", "", "purchaseResultInfo", "Lcom/huawei/hms/iap/entity/PurchaseResultInfo;",
        "invoke"}, mv = {1, 1, 16})
final class InternalPurchaseCallback extends Lambda implements Function3 {
    final IAPV4.IAPV4Product $gameProduct;
    final IAPV4.IAPV4PurchaseListener $listener;

    InternalPurchaseCallback(IAPV4.IAPV4Product gameProduct, IAPV4.IAPV4PurchaseListener listener) {
        super(3);
        this.$gameProduct = gameProduct;
        this.$listener = listener;
    }

    @Override
    public Object invoke(Object isSuccess, Object error, Object purchaseResultInfo) {
        invoke(((Boolean) isSuccess).booleanValue(), (String) error, (PurchaseResultInfo) purchaseResultInfo);
        return Unit.INSTANCE;
    }

    public final void invoke(boolean isSuccess, String error, PurchaseResultInfo purchaseResultInfo) {
        ResultAPI resultApi;
        Intrinsics.checkParameterIsNotNull(error, "error");
        IAPV4.IAPV4ReceiptHuawei iapReceipt = null;
        if (!isSuccess || purchaseResultInfo == null) {
            String logMessage = "[HiveIAP] Huawei purchase failed: " + error;
            LoggerImpl.INSTANCE.w(logMessage);
            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailPayment, logMessage);
        } else {
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                    int response_fail = ResultAPI.Companion.getRESPONSE_FAIL();
                    ResultAPI.Code code = ResultAPI.Code.IAPV4FailPayment;
                    String logMessage2 = "[HiveIAP] Huawei purchase failed. " + purchaseResultInfo.getErrMsg();
                    resultApi = new ResultAPI(response_fail, code, logMessage2);
                    break;
                case 0:
                    IAPV4.IAPV4Product gameProduct = this.$gameProduct;
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    Intrinsics.checkExpressionValueIsNotNull((Object) inAppPurchaseData, "purchaseResultInfo.inAppPurchaseData");
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    Intrinsics.checkExpressionValueIsNotNull((Object) inAppDataSignature, "purchaseResultInfo.inAppDataSignature");
                    iapReceipt = new IAPV4.IAPV4ReceiptHuawei(gameProduct, inAppPurchaseData, inAppDataSignature);
                    resultApi = new ResultAPI();
                    break;
                case 60000:
                    int canceled = ResultAPI.Companion.getCANCELED();
                    ResultAPI.Code code2 = ResultAPI.Code.IAPV4CancelPayment;
                    String logMessage3 = "[HiveIAP] Huawei purchase canceled. " + purchaseResultInfo.getErrMsg();
                    resultApi = new ResultAPI(canceled, code2, logMessage3);
                    break;
                case 60051:
                    int need_restore = ResultAPI.Companion.getNEED_RESTORE();
                    ResultAPI.Code code3 = ResultAPI.Code.IAPV4NeedRestore;
                    String logMessage4 = "[HiveIAP] Huawei need restore. " + purchaseResultInfo.getErrMsg();
                    resultApi = new ResultAPI(need_restore, code3, logMessage4);
                    break;
                default:
                    int response_fail2 = ResultAPI.Companion.getRESPONSE_FAIL();
                    ResultAPI.Code code4 = ResultAPI.Code.IAPV4FailPayment;
                    String logMessage5 = "[HiveIAP] Huawei purchase failed.(" + purchaseResultInfo.getReturnCode() + "): " + purchaseResultInfo.getErrMsg();
                    resultApi = new ResultAPI(response_fail2, code4, logMessage5);
                    break;
            }
        }
        Huawei.isPurchasing = false;
        IAPV4Impl.INSTANCE.onPurchaseFinish(resultApi, iapReceipt, this.$listener);
    }
}
