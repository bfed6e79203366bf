package com.galvivo.iapv4.amazon;

import android.app.Activity;

import com.amazon.device.iap.d.c;
import com.amazon.device.iap.d.d;
import com.amazon.device.iap.d.e;
import com.amazon.device.iap.d.f_2;
import com.amazon.device.iap.d.g_2;
import com.amazon.device.iap.d.h_2;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.BaseMarketAPI;
import com.galvivo.iapv4.IAPV4Impl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

@Metadata(d1 = "\0`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u0010\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\"\u0010\u0011\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0002J\u0018\u0010\u0015\u001a\u00020\r2\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u000e\u001a\u00020\u0018H\u0002J\u0010\u0010\u0019\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u001aH\u0016J\u0010\u0010\u001b\u001a\u00020\r2\u0006\u0010\u001c\u001a\u00020\u001dH\u0016J\u0010\u0010\u001e\u001a\u00020\r2\u0006\u0010\u001c\u001a\u00020\u001dH\u0016J\"\u0010\u001f\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0016J,\u0010 \u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\b\u0010!\u001a\u0004\u0018\u00010\u00072\b\u0010\u0013\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000e\u001a\u00020\u0014H\u0016J\u0010\u0010\"\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0018H\u0016J\u0010\u0010#\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0018H\u0016J\u0018\u0010$\u001a\u00020\r2\u0006\u0010\u0012\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020%H\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R*\u0010\u0005\u001a\u001e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b0\u0006j\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\b`\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006&", d2 = {"Lcom/galvivo/iapv4/amazon/Amazon;", "Lcom/galvivo/iapv4/BaseMarketAPI;", "()V", "amazonStoreHelper", "Lcom/galvivo/iapv4/amazon/AmazonStoreHelper;", "amazonStoreProducts", "Ljava/util/LinkedHashMap;", "", "Lcom/galvivo/iapv4/amazon/AmazonStoreProduct;", "Lkotlin/collections/LinkedHashMap;", "isPurchasing", "", "getProductInfo", "", "listener", "Lcom/galvivo/IAPV4$IAPV4ProductInfoListener;", "getSubscriptionProductInfo", "internalPurchase", "marketPid", "additionalInfo", "Lcom/galvivo/IAPV4$IAPV4PurchaseListener;", "internalRestore", "productType", "Lcom/amazon/device/iap/model/ProductType;", "Lcom/galvivo/IAPV4$IAPV4RestoreListener;", "marketConnect", "Lcom/galvivo/IAPV4$IAPV4MarketInfoListener;", "onPause", "activity", "Landroid/app/Activity;", "onResume", "purchase", "purchaseSubscriptionUpdate", "oldMarketPid", "restore", "restoreSubscription", "transactionFinish", "Lcom/galvivo/IAPV4$IAPV4TransactionFinishListener;", "hive-iapv4_release"}, mv = {1, 1, 16})
public final class Amazon
  extends BaseMarketAPI
{
  public static final Amazon INSTANCE = new Amazon();
  static boolean isPurchasing;
  static final AmazonStoreHelper amazonStoreHelper = new AmazonStoreHelper();
  static final LinkedHashMap<String, AmazonStoreProduct> amazonStoreProducts = new LinkedHashMap();
  
  private Amazon() {}
  
  private final void internalPurchase(final String marketPid, final String additionalInfo, final IAPV4.IAPV4PurchaseListener listener)
  {
    if (isPurchasing)
    {
      LoggerImpl.INSTANCE.e("[HiveIAP] Amazon purchase error: now Purchasing!");
      IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] Amazon purchase error: now Purchasing!"), null, listener);
      return;
    }
    IAPV4.IAPV4Product productInfo = getProductInfo(marketPid);
    AmazonStoreProduct storeProduct;
    if (productInfo != null)
    {
      LoggerImpl.INSTANCE.i("[HiveIAP] Amazon purchase marketPid: " + marketPid);
      storeProduct = amazonStoreProducts.get(marketPid);
    }
    else
    {
      storeProduct = null;
    }
    if (!kotlin.text.StringsKt.isBlank((CharSequence) marketPid) && productInfo != null && storeProduct != null)
    {
      LoggerImpl.INSTANCE.i("[HiveIAP] Amazon Purchasing");
      isPurchasing = true;
      amazonStoreHelper.getPurchaseUpdates(new Function2<g_2, List<h_2>, Unit>()
      {
        @Override
        public Unit invoke(g_2 updatesResponse, List<h_2> receipts)
        {
          // A receipt already held for this pid has to be restored instead of bought again
          boolean alreadyOwned = false;
          for (h_2 receipt : receipts)
          {
            if (marketPid.equals(receipt.e()))
            {
              alreadyOwned = true;
              break;
            }
          }
          if (alreadyOwned)
          {
            isPurchasing = false;
            IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPV4NeedRestore, "[HiveIAP] Amazon need restore"), null, listener);
            return Unit.INSTANCE;
          }
          amazonStoreHelper.purchase(marketPid, new Function1<f_2, Unit>()
          {
            @Override
            public Unit invoke(f_2 response)
            {
              f_2.a status = response.b();
              if (status != null)
              {
                switch (status)
                {
                case SUCCESSFUL: 
                  {
                    IAPV4.IAPV4Product purchasedProduct = Amazon.INSTANCE.getProductInfo(response.a().e());
                    if (purchasedProduct != null)
                    {
                      com.amazon.device.iap.d.j_2 userData = response.c();
                      IAPV4.IAPV4ReceiptAmazon receipt = new IAPV4.IAPV4ReceiptAmazon(purchasedProduct, additionalInfo, userData, response.a());
                      ResultAPI result = new ResultAPI();
                      isPurchasing = false;
                      IAPV4Impl.INSTANCE.onPurchaseFinish(result, receipt, listener);
                      return Unit.INSTANCE;
                    }
                    ResultAPI result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4ProductNotExistInIAPServer, "[HiveIAP] Purchase success but product not exist in iap server.");
                    isPurchasing = false;
                    IAPV4Impl.INSTANCE.onPurchaseFinish(result, null, listener);
                    return Unit.INSTANCE;
                  }
                case ALREADY_PURCHASED: 
                  {
                    ResultAPI result = new ResultAPI(ResultAPI.Companion.getNEED_RESTORE(), ResultAPI.Code.IAPV4NeedRestore, "[HiveIAP] Amazon need restore");
                    isPurchasing = false;
                    IAPV4Impl.INSTANCE.onPurchaseFinish(result, null, listener);
                    return Unit.INSTANCE;
                  }
                default: 
                  break;
                }
              }
              ResultAPI result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailPayment, "[HiveIAP] Amazon purchase failed. " + response.b());
              isPurchasing = false;
              IAPV4Impl.INSTANCE.onPurchaseFinish(result, null, listener);
              return Unit.INSTANCE;
            }
          });
          return Unit.INSTANCE;
        }
      });
      return;
    }
    LoggerImpl.INSTANCE.wL("[HiveIAP] Amazon purchase error: need product info for market pid: " + marketPid + ", " + productInfo + ", " + storeProduct);
    LoggerImpl.INSTANCE.wR("[HiveIAP] Amazon purchase error: need product info for market pid: ");
    IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(), ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] Amazon purchase error: need product info for market pid"), null, listener);
  }
  
  private final void internalRestore(final e productType, final IAPV4.IAPV4RestoreListener listener)
  {
    amazonStoreHelper.getPurchaseUpdates(new Function2<g_2, List<h_2>, Unit>()
    {
      @Override
      public Unit invoke(g_2 response, List<h_2> receipts)
      {
        if (response.b() == g_2.a.SUCCESSFUL)
        {
          ArrayList<IAPV4.IAPV4Receipt> receiptList = new ArrayList<>();
          ResultAPI result;
          if (receipts.isEmpty())
          {
            result = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore);
          }
          else
          {
            for (h_2 receipt : receipts)
            {
              if (receipt.b() == productType)
              {
                IAPV4.IAPV4Product productInfo = Amazon.INSTANCE.getProductInfo(receipt.e());
                if (productInfo != null)
                {
                  com.amazon.device.iap.d.j_2 userData = response.c();
                  receiptList.add(new IAPV4.IAPV4ReceiptAmazon(productInfo, "", userData, receipt));
                }
              }
            }
            if (receiptList.isEmpty()) {
              result = new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore);
            } else {
              result = new ResultAPI();
            }
          }
          IAPV4Impl.INSTANCE.onRestoreFinish(result, receiptList, listener);
          return Unit.INSTANCE;
        }
        ResultAPI result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailToRestore, "[HiveIAP] Amazon restore failed. " + response.b());
        IAPV4Impl.INSTANCE.onRestoreFinish(result, null, listener);
        return Unit.INSTANCE;
      }
    });
  }
  
  @Override
  public void getProductInfo(IAPV4.IAPV4ProductInfoListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon getProductInfo");
    Collection<AmazonStoreProduct> consumables = new ArrayList<>();
    for (AmazonStoreProduct storeProduct : amazonStoreProducts.values())
    {
      if (storeProduct.getAmazonProduct().e() == e.CONSUMABLE) {
        consumables.add(storeProduct);
      }
    }
    internalProductInfo("Amazon", new ArrayList<>(consumables), listener);
  }
  
  @Override
  public void getSubscriptionProductInfo(IAPV4.IAPV4ProductInfoListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon getSubscriptionProductInfo");
    Collection<AmazonStoreProduct> subscriptions = new ArrayList<>();
    for (AmazonStoreProduct storeProduct : amazonStoreProducts.values())
    {
      if (storeProduct.getAmazonProduct().e() == e.SUBSCRIPTION) {
        subscriptions.add(storeProduct);
      }
    }
    internalSubscriptionProductInfo("Amazon", new ArrayList<>(subscriptions), listener);
  }
  
  @Override
  public void marketConnect(final IAPV4.IAPV4MarketInfoListener listener)
  {
    LoggerImpl.INSTANCE.v("[Amazon] Amazon marketConnect");
    final ArrayList<IAPV4.IAPV4Type> iapTypeList = new ArrayList<>();
    iapTypeList.add(IAPV4.IAPV4Type.AMAZON_APPSTORE);
    if (getMarket$hive_iapv4_release().getMarketPidList().isEmpty() && getMarket$hive_iapv4_release().getMarketSubscriptionPidList().isEmpty())
    {
      LoggerImpl.INSTANCE.e("[HiveIAP] Amazon pids is nothing.");
      setInitialized(false);
      listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getNETWORK(), ResultAPI.Code.IAPV4FailMarketConnect, "[HiveIAP] Amazon pids is nothing"), iapTypeList);
      return;
    }
    ArrayList<String> pidList = new ArrayList<>();
    pidList.addAll(INSTANCE.getMarket$hive_iapv4_release().getMarketPidList());
    pidList.addAll(INSTANCE.getMarket$hive_iapv4_release().getMarketSubscriptionPidList());
    LoggerImpl.INSTANCE.i(null, "[HiveIAP] Amazon pid (" + pidList.size() + " size) : " + pidList);
    amazonStoreHelper.getProductData(pidList, new Function1<d, Unit>()
    {
      @Override
      public Unit invoke(d response)
      {
        if (response.b() == d.a.SUCCESSFUL)
        {
          try
          {
            LoggerImpl.INSTANCE.i(null, "[HiveIAP] Amazon productData Size: " + response.a().size());
            for (c product : response.a().values())
            {
              String sku = product.i();
              AmazonStoreProduct storeProduct = new AmazonStoreProduct(product);
              LoggerImpl.INSTANCE.v("[HiveIAP] Amazon AmazonStoreProduct: " + storeProduct);
              amazonStoreProducts.put(sku, storeProduct);
            }
            Amazon.INSTANCE.setInitialized(true);
            listener.onIAPV4MarketInfo(new ResultAPI(), iapTypeList);
          }
          catch (Exception exception)
          {
            Amazon.INSTANCE.setInitialized(false);
            listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailMarketConnect, "Amazon response exception. " + exception), iapTypeList);
          }
          return Unit.INSTANCE;
        }
        Amazon.INSTANCE.setInitialized(false);
        listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FailMarketConnect, "Amazon response failed. " + response.b()), iapTypeList);
        return Unit.INSTANCE;
      }
    });
  }
  
  @Override
  public void onPause(Activity activity)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon pause");
    amazonStoreHelper.onPause();
    super.onPause(activity);
  }
  
  @Override
  public void onResume(Activity activity)
  {
    super.onResume(activity);
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon resume");
    amazonStoreHelper.onResume();
  }
  
  @Override
  public void purchase(String marketPid, String additionalInfo, IAPV4.IAPV4PurchaseListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon purchase");
    internalPurchase(marketPid, additionalInfo, listener);
  }
  
  @Override
  public void purchaseSubscriptionUpdate(String marketPid, String oldMarketPid, String additionalInfo, IAPV4.IAPV4PurchaseListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon purchaseSubscriptionUpdate");
    internalPurchase(marketPid, additionalInfo, listener);
  }
  
  @Override
  public void restore(IAPV4.IAPV4RestoreListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon restore");
    internalRestore(e.CONSUMABLE, listener);
  }
  
  @Override
  public void restoreSubscription(IAPV4.IAPV4RestoreListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon restoreSubscription");
    internalRestore(e.SUBSCRIPTION, listener);
  }
  
  @Override
  public void transactionFinish(final String marketPid, final IAPV4.IAPV4TransactionFinishListener listener)
  {
    LoggerImpl.INSTANCE.v("[HiveIAP] Amazon transactionFinish : " + marketPid);
    amazonStoreHelper.getPurchaseUpdates(new Function2<g_2, List<h_2>, Unit>()
    {
      @Override
      public Unit invoke(g_2 updatesResponse, List<h_2> receipts)
      {
        ArrayList<h_2> consumeList = new ArrayList<>();
        for (h_2 receipt : receipts)
        {
          if (marketPid.equals(receipt.e())) {
            consumeList.add(receipt);
          }
        }
        IAPV4.IAPV4ReceiptAmazon receiptAmazon = null;
        ResultAPI result;
        if (!consumeList.isEmpty())
        {
          amazonStoreHelper.notifyFulfillment(consumeList.get(0).d());
          IAPV4.IAPV4Product productInfo = Amazon.INSTANCE.getProductInfo(marketPid);
          if (productInfo != null)
          {
            com.amazon.device.iap.c.h.f_2 userDataBuilder = new com.amazon.device.iap.c.h.f_2();
            userDataBuilder.b(amazonStoreHelper.getCurrentAmazonUserId());
            userDataBuilder.a(amazonStoreHelper.getCurrentMarketPlace());
            com.amazon.device.iap.d.j_2 userData = userDataBuilder.a();
            receiptAmazon = new IAPV4.IAPV4ReceiptAmazon(productInfo, null, userData, consumeList.get(0));
          }
          result = new ResultAPI();
        }
        else
        {
          result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4FinishMarketPidEmpty, "[HiveIAP] Amazon transactionFinish - not owned purchase item : " + marketPid);
        }
        IAPV4Impl.INSTANCE.onTransactionFinish(result, marketPid, receiptAmazon, listener);
        return Unit.INSTANCE;
      }
    });
  }
}
