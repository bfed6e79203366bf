package com.galvivo.iapv2.lebi;

import android.os.Handler;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.iapv4.lebi.LebiStorePurchaseInfo;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.IAPBridge;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\u001c\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00052\b\u0010\u0007\u001a\u0004\u0018\u00010\u00052\b\u0010\b\u001a\u0004\u0018\u00010\tH\n\u00a2\u0006\u0002\b\n"},
   d2 = {"<anonymous>", "", "result", "Lcom/galvivo/ResultAPI;", "pid", "", "marketPid", "additionalInfo", "purchaseInfo", "Lcom/galvivo/iapv4/lebi/LebiStorePurchaseInfo;", "invoke"}
)
final class PurchaseResultFunction extends Lambda implements Function5 {
   final ChargeBalanceListener outer;

   PurchaseResultFunction(ChargeBalanceListener outer) {
      super(5);
      this.outer = outer;
   }

   @Override
   public Object invoke(Object result, Object pid, Object marketPid, Object additionalInfo, Object purchaseInfo) {
      this.invoke((ResultAPI) result, (String) pid, (String) marketPid, (String) additionalInfo, (LebiStorePurchaseInfo) purchaseInfo);
      return Unit.INSTANCE;
   }

   public final void invoke(ResultAPI result, String pid, String marketPid, String additionalInfo, LebiStorePurchaseInfo purchaseInfo) {
      Intrinsics.checkParameterIsNotNull(result, "result");
      Intrinsics.checkParameterIsNotNull(pid, "pid");
      Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
      Handler handler = this.outer.outer.outer.outer.handler;
      Runnable task = new Runnable() {
         @Override
         public final void run() {
            if (result.isSuccess() && purchaseInfo != null) {
               IAPBridge.Receipts.Request request = new IAPBridge.Receipts.Request();
               request.setMarketId(IAP.IAPType.HIVE_LEBI.getValue());
               request.setMarketPid(marketPid);
               request.setGamePid(pid);
               request.setServerId(ConfigurationImpl.INSTANCE.getServerId());
               request.setAdditionalInfo(additionalInfo);
               request.setReceipt(purchaseInfo.getOriginalJson());
               IAPBridge.Receipts.Submitter.submit(request);
            }

            LebiStore.INSTANCE.finishPurchaseTransaction(result, pid, marketPid, purchaseInfo, PurchaseResultFunction.this.outer.outer.outer.outer.listener);
         }
      };
      handler.post(task);
   }
}
