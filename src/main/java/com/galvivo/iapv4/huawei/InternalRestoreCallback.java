package com.galvivo.iapv4.huawei;

import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.iapv4.IAPV4Impl;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Triple;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

@Metadata(d1 = "\0\u001e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u001e\u0010\u0006\u001a\u001a\u0012\u0016\u0012\u0014\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\b0\u0007H\n\u00a2\u0006\u0002\b\t", d2 = {"<anonymous>",
        "", "isSuccess", "", "error", "", "ownedPurchases", "", "Lkotlin/Triple;", "invoke"}, mv = {1, 1, 16})
final class InternalRestoreCallback extends Lambda implements Function3 {
    final IAPV4.IAPV4RestoreListener $listener;

    InternalRestoreCallback(IAPV4.IAPV4RestoreListener listener) {
        super(3);
        this.$listener = listener;
    }

    @Override
    public Object invoke(Object isSuccess, Object error, Object ownedPurchases) {
        invoke(((Boolean) isSuccess).booleanValue(), (String) error, (List<? extends Triple<String, String, String>>) (List) ownedPurchases);
        return Unit.INSTANCE;
    }

    public final void invoke(boolean isSuccess, String error, List<? extends Triple<String, String, String>> ownedPurchases) {
        ResultAPI resultApi;
        ArrayList<IAPV4.IAPV4Receipt> itemList;
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(ownedPurchases, "ownedPurchases");
        if (isSuccess) {
            itemList = new ArrayList<>();
            if (ownedPurchases.isEmpty()) {
                resultApi = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore);
            } else {
                // each owned purchase is (productId, purchase data, signature)
                for (Triple ownedProduct : ownedPurchases) {
                    IAPV4.IAPV4Product product = Huawei.INSTANCE.getProductInfo((String) ownedProduct.getFirst());
                    if (product != null) {
                        itemList.add(new IAPV4.IAPV4ReceiptHuawei(product, (String) ownedProduct.getSecond(), (String) ownedProduct.getThird()));
                    }
                }
                if (itemList.isEmpty()) {
                    resultApi = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore);
                } else {
                    resultApi = new ResultAPI();
                }
            }
        } else {
            String logMessage = "[HiveIAP] Huawei restore failed. " + error;
            resultApi = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailToRestore, logMessage);
            itemList = null;
        }
        IAPV4Impl.INSTANCE.onRestoreFinish(resultApi, itemList, this.$listener);
    }
}
