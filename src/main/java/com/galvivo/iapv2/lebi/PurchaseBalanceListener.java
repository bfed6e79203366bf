package com.galvivo.iapv2.lebi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.galvivo.HiveActivity;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Util;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import unnamed.IAPBridge;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\u001d\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H\u0016\u00a8\u0006\b"},
   d2 = {"com/galvivo/iapv2/lebi/LebiStore$purchase$2", "Lcom/galvivo/IAP$IAPBalanceInfoListener;", "onIAPBalance", "", "result", "Lcom/galvivo/ResultAPI;", "balance", "", "hive-service_release"}
)
public final class PurchaseBalanceListener implements IAP.IAPBalanceInfoListener {
   final String pid;
   final IAPBridge.PurchaseListener listener;
   final Handler handler;

   @Override
   public void onIAPBalance(ResultAPI result, int balance) {
      Intrinsics.checkParameterIsNotNull(result, "result");
      Ref.ObjectRef<String> marketPidRef = new Ref.ObjectRef<>();
      marketPidRef.element = null;
      double productPrice = 0.0D;
      IAP.IAPProduct productInfo = LebiStore.INSTANCE.getProductInfo(this.pid);
      if (productInfo != null) {
         marketPidRef.element = productInfo.getMarketPid();
         productPrice = productInfo.getPrice();
      }

      LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore purchase marketPid: " + marketPidRef.element);
      if (marketPidRef.element != null && !StringsKt.isBlank((CharSequence) marketPidRef.element) && productInfo != null) {
         LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore purchase - productPrice : " + productPrice + ", balance : " + balance);
         if (productPrice > (double) balance) {
            // Balance too low: show the charge popup before purchasing.
            Intent intent = new Intent();
            intent.putExtra("hive_ui_activity_orientation", Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, new ChargeDialogLifecycle(this, balance, marketPidRef));
         } else {
            LebiStore.access$getMHelper$p(LebiStore.INSTANCE).purchase(this.pid, marketPidRef.element, this.listener.getAdditionalInfo(), new NoChargePurchaseFunction(this));
         }
      } else {
         LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore purchase error: need product info for market pid: " + marketPidRef.element);
         IAPBridge.ShopInfoSuccessTask.notifyPurchaseResult(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(), ResultAPI.Code.IAPNeedShopInitialize, "[HiveIAP] LebiStore purchase error: need product info for market pid"), null, this.listener);
         LebiStore.access$setPurchasing$p(LebiStore.INSTANCE, false);
      }

   }

   PurchaseBalanceListener(String pid, IAPBridge.PurchaseListener listener, Handler handler) {
      this.pid = pid;
      this.listener = listener;
      this.handler = handler;
   }
}
