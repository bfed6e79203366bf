package com.galvivo.iapv2.google;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.google.PlayStoreHelper;
import com.galvivo.iapv4.google.PlayStoreProduct;
import com.galvivo.iapv4.google.PlayStorePurchase;
import com.galvivo.iapv4.google.PlayStoreResult;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.IAPBridge;

@Metadata(d1 = { "\0\u001e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012*\u0010\u0002\u001a&\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004 \u0005*\u0012\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004\u0018\u00010\u00060\u00032*\u0010\u0007\u001a&\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\b0\b \u0005*\u0012\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\b0\b\u0018\u00010\u00060\u0003H\n\u00a2\u0006\u0002\b\t" }, d2 = { "<anonymous>", "", "purchases", "", "Lcom/galvivo/iapv4/google/PlayStorePurchase;", "kotlin.jvm.PlatformType", "", "results", "Lcom/galvivo/iapv4/google/PlayStoreResult;", "onConsumeMultiFinished" }, mv = { 1, 1, 16 })
final class PlayStore$restore$mConsumeMultiFinishedListener$1 implements PlayStoreHelper.OnConsumeMultiFinishedListener
{
    final ArrayList $responsePurchaseList;
    final Ref.ObjectRef $finishRestoreTransactionResult;
    final IAPBridge.RestoreListener $listener;

    PlayStore$restore$mConsumeMultiFinishedListener$1(final ArrayList responsePurchaseList, final Ref.ObjectRef finishRestoreTransactionResult, final IAPBridge.RestoreListener listener) {
        this.$responsePurchaseList = responsePurchaseList;
        this.$finishRestoreTransactionResult = finishRestoreTransactionResult;
        this.$listener = listener;
    }

    @Override
    public final void onConsumeMultiFinished(final List<PlayStorePurchase> purchases, final List<PlayStoreResult> results) {
        LoggerImpl.INSTANCE.d("[HiveIAP] PlayStore Multi Consumption finished. Purchases: " + purchases + ", results: " + results);
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore Restore End consumption flow.");
        final ArrayList marketProducts = new ArrayList();
        final ArrayList iapProducts = new ArrayList();
        final ArrayList transactionIds = new ArrayList();
        final ArrayList additionalInfos = new ArrayList();
        // Match each consumed purchase to its product and collect the restore data.
        for (int size = purchases.size(), i = 0; i < size; ++i) {
            if (results.get(i).isFailure()) {
                LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore restore consume failed (" + i + "/" + purchases.size() + ") : " + purchases.get(i));
            }
            final Iterator<PlayStoreProduct> iterator = PlayStore.INSTANCE.getPlayStoreProducts$hive_service_release().iterator();
            while (iterator.hasNext()) {
                final PlayStoreProduct playStoreProduct = iterator.next();
                if (Intrinsics.areEqual((Object)purchases.get(i).getSku(), (Object)playStoreProduct.getMarketPid())) {
                    playStoreProduct.setReceipt(purchases.get(i).getOriginalJson());
                    marketProducts.add(playStoreProduct);
                    iapProducts.add(((Pair)this.$responsePurchaseList.get(i)).getFirst());
                    transactionIds.add(((Pair)this.$responsePurchaseList.get(i)).getSecond());
                    additionalInfos.add(purchases.get(i).getAdditionalInfo());
                    break;
                }
            }
        }
        PlayStore.INSTANCE.setPurchasing$hive_service_release(false);
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore restore consume end: " + purchases.size());
        final ResultAPI resultAPI = (ResultAPI) this.$finishRestoreTransactionResult.element;
        resultAPI.setMessage(resultAPI.getMessage() + " " + marketProducts.size());
        IAPBridge.INSTANCE.sendRestoreResultWithTransactions((ResultAPI) this.$finishRestoreTransactionResult.element, marketProducts, iapProducts, transactionIds, additionalInfos, this.$listener);
    }
}
