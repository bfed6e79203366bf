package com.galvivo.iapv2.lebi;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.iapv4.lebi.LebiStoreHelper;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\u001d\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0016\u00a8\u0006\b"},
   d2 = {"com/galvivo/iapv2/lebi/LebiStore$purchase$2$onIAPBalance$1$onCreate$1$onCharge$1", "Lcom/galvivo/IAP$IAPBalanceInfoListener;", "onIAPBalance", "", "resultApi", "Lcom/galvivo/ResultAPI;", "balance", "", "hive-service_release"}
)
public final class ChargeBalanceListener implements IAP.IAPBalanceInfoListener {
   final ChargeDialogListener outer;

   ChargeBalanceListener(ChargeDialogListener outer) {
      this.outer = outer;
   }

   @Override
   public void onIAPBalance(ResultAPI resultApi, int balance) {
      Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
      LebiStoreHelper helper = LebiStore.access$getMHelper$p(LebiStore.INSTANCE);
      PurchaseBalanceListener purchaseListener = this.outer.outer.outer;
      helper.purchase(purchaseListener.pid, this.outer.outer.marketPidRef.element, this.outer.outer.outer.listener.getAdditionalInfo(), new PurchaseResultFunction(this));
   }
}
