package com.galvivo.iapv2.lebi;

import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.iapv4.lebi.LebiStorePurchaseInfo;

import kotlin.Metadata;

import unnamed.IAPBridge;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"},
   d2 = {"<anonymous>", "", "run"}
)
final class PurchaseRunnable implements Runnable {
   final NoChargePurchaseFunction outer;
   final ResultAPI result;
   final LebiStorePurchaseInfo purchaseInfo;
   final String marketPid;
   final String pid;
   final String additionalInfo;

   PurchaseRunnable(NoChargePurchaseFunction outer, ResultAPI result, LebiStorePurchaseInfo purchaseInfo, String marketPid, String pid, String additionalInfo) {
      this.outer = outer;
      this.result = result;
      this.purchaseInfo = purchaseInfo;
      this.marketPid = marketPid;
      this.pid = pid;
      this.additionalInfo = additionalInfo;
   }

   @Override
   public final void run() {
      if (this.result.isSuccess() && this.purchaseInfo != null) {
         IAPBridge.Receipts.Request request = new IAPBridge.Receipts.Request();
         request.setMarketId(IAP.IAPType.HIVE_LEBI.getValue());
         request.setMarketPid(this.marketPid);
         request.setGamePid(this.pid);
         request.setServerId(ConfigurationImpl.INSTANCE.getServerId());
         request.setAdditionalInfo(this.additionalInfo);
         request.setReceipt(this.purchaseInfo.getOriginalJson());
         IAPBridge.Receipts.Submitter.submit(request);
      }

      LebiStore.INSTANCE.finishPurchaseTransaction(this.result, this.pid, this.marketPid, this.purchaseInfo, this.outer.outer.listener);
   }
}
