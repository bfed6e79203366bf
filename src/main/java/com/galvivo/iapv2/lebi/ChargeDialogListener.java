package com.galvivo.iapv2.lebi;

import android.app.Activity;

import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.lebi.LebiStoreChargeDialog;

import kotlin.Metadata;

import unnamed.IAPBridge;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\u0013\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016J\b\u0010\u0004\u001a\u00020\u0003H\u0016\u00a8\u0006\u0005"},
   d2 = {"com/galvivo/iapv2/lebi/LebiStore$purchase$2$onIAPBalance$1$onCreate$1", "Lcom/galvivo/iapv4/lebi/LebiStoreChargeDialog$LebiChargeListener;", "onCancel", "", "onCharge", "hive-service_release"}
)
public final class ChargeDialogListener implements LebiStoreChargeDialog.LebiChargeListener {
   final ChargeDialogLifecycle outer;
   final Activity activity;

   ChargeDialogListener(ChargeDialogLifecycle outer, Activity activity) {
      this.outer = outer;
      this.activity = activity;
   }

   @Override
   public void onCharge() {
      LebiStore.INSTANCE.showCharge(new ChargeBalanceListener(this));
      this.activity.finish();
   }

   @Override
   public void onCancel() {
      LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore purchase error: lebi charge popup user canceled.");
      IAPBridge.ShopInfoSuccessTask.notifyPurchaseResult(new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.IAPCancelPayment, "[HiveIAP] LebiStore purchase error: lebi charge popup user canceled."), null, this.outer.outer.listener);
      LebiStore.access$setPurchasing$p(LebiStore.INSTANCE, false);
      this.activity.finish();
   }
}
