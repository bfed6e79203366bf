/*
 * Implements a singleton market backend for the Lebi store on top of BaseMarketAPI. marketConnect
 * builds a LebiStoreHelper, caches the product list and blacklist, and sets the initialized flag;
 * later calls read those static fields. purchase checks two static busy flags, then the account
 * session, then the balance, and then either opens a charge dialog or calls helper.purchase
 * directly; each successful purchase is stored in IAPV4Impl.TransactionInfo. restore,
 * transactionFinish and transactionMultiFinish rebuild receipts from those stored transactions,
 * and the finish calls remove them. Results from the helper have their Lebi-specific codes
 * rewritten into IAPV4 codes, and the initialize, balance and purchase results reach listeners
 * through a main-looper Handler.
 */
package com.galvivo.iapv4.lebi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prilerex.hivecore.Configuration;
import com.galvivo.HiveActivity;
import com.galvivo.IAPV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.iapv4.BaseMarketAPI;
import com.galvivo.iapv4.IAPV4Impl;
import com.galvivo.iapv4.IAPWebViewDialog;
import com.galvivo.standalone.HiveLifecycle;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.OnActivityLifecycle;
import com.galvivo.ui.Resource;
import com.galvivo.ui.Util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The private constructor and the static block make INSTANCE the only object, and all state is
 * static, so callbacks reach it through LebiStore.INSTANCE rather than a captured this.
 */
public final class LebiStore extends BaseMarketAPI {
   /**
    * Replaced by a new helper on every marketConnect. It is null before the first connect, so any
    * access through the checks below throws UninitializedPropertyAccessException until then.
    */
   public static LebiStoreHelper mHelper;
   /**
    * Filled only by a successful initialize callback. getProductInfo reads it and throws while it
    * is still null, for example when the very first initialize failed.
    */
   public static ArrayList<LebiStoreProduct> lebiStoreProducts;
   /**
    * Set by the requestBlackListScheme callback. Within this class only its accessor reads it.
    */
   public static ArrayList<String> lebiBlackListUrl;
   /**
    * Busy flags shared by purchase, restore and the finish calls. purchase and restore refuse to
    * start while either flag is true, and transactionFinish, transactionMultiFinish and onDestroy
    * clear both.
    */
   private static boolean isPurchasing;
   private static boolean isRestoring;
   public static final LebiStore INSTANCE;

   /**
    * A null field raises UninitializedPropertyAccessException instead of returning null, so
    * callers can dereference the result without their own check.
    */
   public final LebiStoreHelper getMHelper$hive_iapv4_release() {
      LebiStoreHelper helper = mHelper;
      if (helper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mHelper");
      }

      return helper;
   }

   /**
    * checkParameterIsNotNull rejects null, so through this setter the field can be replaced but
    * never cleared.
    */
   public final void setMHelper$hive_iapv4_release(LebiStoreHelper helper) {
      Intrinsics.checkParameterIsNotNull(helper, "<set-?>");
      mHelper = helper;
   }

   /**
    * Same uninitialized check; it fails until a successful initialize has stored the list.
    */
   public final ArrayList<LebiStoreProduct> getLebiStoreProducts$hive_iapv4_release() {
      ArrayList<LebiStoreProduct> products = lebiStoreProducts;
      if (products == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lebiStoreProducts");
      }

      return products;
   }

   public final void setLebiStoreProducts$hive_iapv4_release(ArrayList<LebiStoreProduct> products) {
      Intrinsics.checkParameterIsNotNull(products, "<set-?>");
      lebiStoreProducts = products;
   }

   /**
    * Throws until the blacklist callback from marketConnect has run. That may happen after the
    * initialize listener fires, because the two requests are not ordered against each other.
    */
   public final ArrayList<String> getLebiBlackListUrl$hive_iapv4_release() {
      ArrayList<String> blackListUrl = lebiBlackListUrl;
      if (blackListUrl == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lebiBlackListUrl");
      }

      return blackListUrl;
   }

   public final void setLebiBlackListUrl$hive_iapv4_release(ArrayList<String> blackListUrl) {
      Intrinsics.checkParameterIsNotNull(blackListUrl, "<set-?>");
      lebiBlackListUrl = blackListUrl;
   }

   /**
    * The anonymous callbacks in purchase use these accessors to clear isPurchasing on their
    * early-exit paths.
    */
   public final boolean isPurchasing$hive_iapv4_release() {
      return isPurchasing;
   }

   public final void setPurchasing$hive_iapv4_release(boolean purchasing) {
      isPurchasing = purchasing;
   }

   public final boolean isRestoring$hive_iapv4_release() {
      return isRestoring;
   }

   public final void setRestoring$hive_iapv4_release(boolean restoring) {
      isRestoring = restoring;
   }

   /**
    * Replaces mHelper. If BaseMarketAPI holds market data, it fires initialize and
    * requestBlackListScheme back to back without waiting for either. The listener always receives
    * a one-element list holding HIVE_LEBI. Without market data it reports IAPV4FailMarketConnect
    * synchronously on the calling thread, while the initialize path reaches the listener through
    * the main-looper handler.
    */
   public void marketConnect(final IAPV4.IAPV4MarketInfoListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore marketConnect");
      // The initialize callback captures this handler, so the listener runs on the main thread
      // whatever thread the helper calls back on.
      final Handler handler = new Handler(Looper.getMainLooper());
      mHelper = new LebiStoreHelper();
      final ArrayList<IAPV4.IAPV4Type> list = new ArrayList<IAPV4.IAPV4Type>();
      list.add(IAPV4.IAPV4Type.HIVE_LEBI);
      if (this.isMarketValueInitialized$hive_iapv4_release()) {
         // The pids are only logged here; the helper call below is not given them.
         Iterator<String> itor = this.getMarket$hive_iapv4_release().getMarketPidList().iterator();

         while(itor.hasNext()) {
            String marketPid = itor.next();
            LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore pid : " + marketPid);
         }

         LebiStoreHelper helper = mHelper;
         if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHelper");
         }

         helper.initialize(new Function2() {
            public Object invoke(Object rawResult, Object rawItemList) {
               this.invoke((ResultAPI)rawResult, (LebiStoreItemList)rawItemList);
               return Unit.INSTANCE;
            }

            public final void invoke(final ResultAPI result, LebiStoreItemList itemList) {
               Intrinsics.checkParameterIsNotNull(result, "result");
               LoggerImpl.INSTANCE.iL("[HiveIAP] LebiStore onLebiStoreInitializeListener: " + result + ", itemList: " + itemList);
               LoggerImpl.INSTANCE.iR("[HiveIAP] LebiStore onLebiStoreInitializeListener: " + result + ", itemList: ");
               // Rewrites the code in place before the success test and before the same object is
               // handed to the listener.
               LebiStore.INSTANCE.lebiIAPV4ErrorCodeConvert(result);
               LebiStore store;
               boolean initialized;
               // Success needs both a success result and a non-null item list. For example, a
               // success result with a null itemList still marks the market uninitialized and
               // leaves lebiStoreProducts as it was.
               if (result.isSuccess() && itemList != null) {
                  LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore initialize success");
                  LebiStore.INSTANCE.setLebiStoreProducts$hive_iapv4_release(itemList.getLebiStoreProductList());
                  store = LebiStore.INSTANCE;
                  initialized = true;
               } else {
                  LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore initialize failed");
                  store = LebiStore.INSTANCE;
                  initialized = false;
               }

               // The flag is set before posting, so when the listener runs, isInitialized already
               // matches the reported result.
               store.setInitialized(initialized);
               handler.post(new Runnable() {
                  public final void run() {
                     listener.onIAPV4MarketInfo(result, list);
                  }
               });
            }
         });
         helper = mHelper;
         if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHelper");
         }

         // Sent right after initialize, not from inside its callback. Its outcome only updates
         // lebiBlackListUrl and is never reported to the listener.
         helper.requestBlackListScheme(new Function1() {
            public Object invoke(Object rawList) {
               this.invoke((ArrayList)rawList);
               return Unit.INSTANCE;
            }

            public final void invoke(ArrayList blackListUrlList) {
               Intrinsics.checkParameterIsNotNull(blackListUrlList, "blackListUrlList");
               LebiStore.INSTANCE.setLebiBlackListUrl$hive_iapv4_release(blackListUrlList);
            }
         });
      } else {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore market data is nothing.");
         this.setInitialized(false);
         String errorMsg = "[HiveIAP] LebiStore market data is nothing.";
         // No handler is used here, so this failure reaches the listener before marketConnect
         // returns.
         listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getNETWORK(), ResultAPI.Code.IAPV4FailMarketConnect, errorMsg), list);
      }

   }

   /**
    * Passes the cached list to internalProductInfo. Calling this before a successful marketConnect
    * throws, because lebiStoreProducts is still null.
    */
   public void getProductInfo(IAPV4.IAPV4ProductInfoListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore shopInfo");
      ArrayList products = lebiStoreProducts;
      if (products == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lebiStoreProducts");
      }

      this.internalProductInfo("LebiStore", products, listener);
   }

   /**
    * Asks the helper for the balance and reports it on the main thread. purchase and the charge
    * web view callback in showCharge both go through this method.
    */
   public void getBalanceInfo(final IAPV4.IAPV4BalanceInfoListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore balance");
      final Handler handler = new Handler(Looper.getMainLooper());
      LebiStoreHelper helper = mHelper;
      if (helper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mHelper");
      }

      helper.balance(new Function2() {
         public Object invoke(Object rawResult, Object rawBalance) {
            this.invoke((ResultAPI)rawResult, (LebiStoreBalance)rawBalance);
            return Unit.INSTANCE;
         }

         public final void invoke(final ResultAPI result, final LebiStoreBalance lebiBalance) {
            Intrinsics.checkParameterIsNotNull(result, "result");
            LebiStore.INSTANCE.lebiIAPV4ErrorCodeConvert(result);
            handler.post(new Runnable() {
               public final void run() {
                  // A failure or a null balance object yields 0. For example, a network error
                  // reports balance 0 with the converted error code.
                  listener.onIAPV4Balance(result, result.isSuccess() && lebiBalance != null ? lebiBalance.getTotal() : 0);
               }
            });
         }
      });
   }

   /**
    * Synchronized on INSTANCE, so the flag checks and the isPurchasing = true assignment below
    * cannot interleave between two callers; the later asynchronous steps run outside the lock. The
    * checks run in this order: active purchase, active restore, account session, product, balance.
    */
   public synchronized void purchase(final String marketPid, final String additionalInfo, final IAPV4.IAPV4PurchaseListener listener) {
      Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore purchase");
      final Handler handler = new Handler(Looper.getMainLooper());
      String errorMsg;
      // An active purchase or restore is reported as IN_PROGRESS through onPurchaseFinish, and
      // neither flag is changed.
      if (isPurchasing) {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore purchase error: now Purchasing!");
         errorMsg = "[HiveIAP] LebiStore purchase error: now Purchasing!";
         IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressPurchasing, errorMsg), null, listener);
      } else if (isRestoring) {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore purchase error: now Restoring!");
         errorMsg = "[HiveIAP] LebiStore purchase error: now Restoring!";
         IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressRestoring, errorMsg), null, listener);
      } else {
         HiveLifecycle.HiveAccount account = HiveLifecycle.INSTANCE.getAccount();
         String accountValue = account.getUid();
         // uidBlank is true for a null or whitespace-only uid such as "  ". The session is read
         // and tested, through the assignment inside the condition, only when the uid passes.
         boolean uidBlank = accountValue != null && !kotlin.text.StringsKt.isBlank((CharSequence)accountValue) ? false : true;
         if (uidBlank || (accountValue = account.getUidSession()) == null || kotlin.text.StringsKt.isBlank((CharSequence)accountValue)) {
            LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore purchase error: Need to sync to HIVE!");
            // Without a usable uid and session the purchase never starts: isPurchasing stays false
            // and an error dialog is shown in a separate UI activity.
            final Intent intent = new Intent();
            // Locks the dialog activity to sensor-portrait or sensor-landscape, matching the most
            // recent activity.
            intent.putExtra("hive_ui_activity_orientation", Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, new OnActivityLifecycle() {
               public LebiStorePurchaseErrorDialog dialog;

               public void onDestroy(Activity activity) {
                  Intrinsics.checkParameterIsNotNull(activity, "activity");
                  // When isCalledFinish() is false, the dialog is dismissed explicitly before the
                  // activity goes away, since a dialog still showing on a destroyed activity leaks
                  // its window.
                  if (!this.isCalledFinish()) {
                     LebiStorePurchaseErrorDialog errorDialog = this.dialog;
                     if (errorDialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                     }

                     errorDialog.dismiss();
                  }

                  super.onDestroy(activity);
               }

               public final LebiStorePurchaseErrorDialog getDialog() {
                  LebiStorePurchaseErrorDialog errorDialog = this.dialog;
                  if (errorDialog == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("dialog");
                  }

                  return errorDialog;
               }

               public final void setDialog(LebiStorePurchaseErrorDialog errorDialog) {
                  Intrinsics.checkParameterIsNotNull(errorDialog, "<set-?>");
                  this.dialog = errorDialog;
               }

               public void onCreate(final Activity activity, Bundle savedInstanceState) {
                  Intrinsics.checkParameterIsNotNull(activity, "activity");
                  super.onCreate(activity, savedInstanceState);
                  // The dialog is built in onCreate because it needs the new activity as its
                  // context; getDialog throws if it is called before this point.
                  this.dialog = new LebiStorePurchaseErrorDialog(activity, new Function0() {
                     public Object invoke() {
                        this.onNeedSignIn();
                        return Unit.INSTANCE;
                     }

                     // When the dialog invokes this callback, it reports IAPV4NeedSignIn with an
                     // empty message and finishes the activity. Within this lifecycle, this is the
                     // only place that delivers a purchase result.
                     public final void onNeedSignIn() {
                        String it = "";
                        IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getINVALID_SESSION(), ResultAPI.Code.IAPV4NeedSignIn, it), null, listener);
                        activity.finish();
                     }
                  });
                  LebiStorePurchaseErrorDialog errorDialog = this.dialog;
                  if (errorDialog == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("dialog");
                  }

                  errorDialog.show();
               }
            });
         } else {
            // Set before the asynchronous balance request, so a second purchase or a restore
            // arriving meanwhile is refused. It is cleared on the invalid-product and cancel paths
            // and in finishPurchaseTransaction.
            isPurchasing = true;
            this.getBalanceInfo(new IAPV4.IAPV4BalanceInfoListener() {
               // The balance result itself is not inspected. A failed balance arrives as 0, so any
               // positive price then takes the charge-dialog branch.
               public void onIAPV4Balance(ResultAPI result, final int balance) {
                  Intrinsics.checkParameterIsNotNull(result, "result");
                  // Looks the pid up in the cached product list. productPrice falls back to 0.0
                  // only for the log lines, because a null product is rejected right after.
                  IAPV4.IAPV4Product productInfo = LebiStore.INSTANCE.getProductInfo(marketPid);
                  double productPrice = productInfo != null ? productInfo.getPrice() : 0.0D;
                  LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore purchase marketPid: " + marketPid);
                  if (kotlin.text.StringsKt.isBlank((CharSequence)marketPid) || productInfo == null) {
                     LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore purchase error: need product info for market pid: " + marketPid);
                     IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getINVALID_PARAM(), ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] LebiStore purchase error: need product info for market pid"), null, listener);
                     LebiStore.INSTANCE.setPurchasing$hive_iapv4_release(false);
                  } else {
                     LoggerImpl.INSTANCE.iL("[HiveIAP] LebiStore purchase - productPrice : " + productPrice + ", balance : " + balance);
                     LoggerImpl.INSTANCE.iR("[HiveIAP] LebiStore purchase - productPrice : " + productPrice + ", balance : ");
                     // Balance too low: offer to charge before purchasing
                     if (productPrice > (double)balance) {
                        // Example: a price of 12.0 with a balance of 10 opens the charge dialog,
                        // while 10.0 against 10 skips it and purchases directly, because the test
                        // is strictly greater-than.
                        Intent intent = new Intent();
                        intent.putExtra("hive_ui_activity_orientation", Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, new OnActivityLifecycle() {
                           public LebiStoreChargeDialog dialog;

                           public void onDestroy(Activity activity) {
                              Intrinsics.checkParameterIsNotNull(activity, "activity");
                              if (!this.isCalledFinish()) {
                                 LebiStoreChargeDialog chargeDialog = this.dialog;
                                 if (chargeDialog == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                                 }

                                 chargeDialog.dismiss();
                              }

                              super.onDestroy(activity);
                           }

                           public final LebiStoreChargeDialog getDialog() {
                              LebiStoreChargeDialog chargeDialog = this.dialog;
                              if (chargeDialog == null) {
                                 Intrinsics.throwUninitializedPropertyAccessException("dialog");
                              }

                              return chargeDialog;
                           }

                           public final void setDialog(LebiStoreChargeDialog chargeDialog) {
                              Intrinsics.checkParameterIsNotNull(chargeDialog, "<set-?>");
                              this.dialog = chargeDialog;
                           }

                           public void onCreate(final Activity activity, Bundle savedInstanceState) {
                              Intrinsics.checkParameterIsNotNull(activity, "activity");
                              super.onCreate(activity, savedInstanceState);
                              // The dialog is given the balance fetched above, and its listener
                              // chooses between charging and cancelling.
                              this.dialog = new LebiStoreChargeDialog(activity, balance, new LebiStoreChargeDialog.LebiChargeListener() {
                                 // Opens the charge page through showCharge and finishes this
                                 // activity at once. When showCharge later reports a refreshed
                                 // balance, the purchase goes straight to helper.purchase without
                                 // comparing the price again.
                                 public void onCharge() {
                                    LebiStore.INSTANCE.showCharge(new IAPV4.IAPV4BalanceInfoListener() {
                                       public void onIAPV4Balance(ResultAPI result, int balance) {
                                          Intrinsics.checkParameterIsNotNull(result, "result");
                                          LebiStoreHelper helper = LebiStore.INSTANCE.getMHelper$hive_iapv4_release();
                                          String pid = marketPid;
                                          // The pid is passed twice, as pid and as market pid; the
                                          // five-argument callback hands both back.
                                          helper.purchase(pid, pid, additionalInfo, new Function5() {
                                             public Object invoke(Object rawResult, Object rawPid, Object rawMarketPid, Object rawAdditionalInfo, Object rawPurchaseInfo) {
                                                this.invoke((ResultAPI)rawResult, (String)rawPid, (String)rawMarketPid, (String)rawAdditionalInfo, (LebiStorePurchaseInfo)rawPurchaseInfo);
                                                return Unit.INSTANCE;
                                             }

                                             public final void invoke(final ResultAPI result, String pid, final String marketPid, final String additionalInfo, final LebiStorePurchaseInfo purchaseInfo) {
                                                Intrinsics.checkParameterIsNotNull(result, "result");
                                                Intrinsics.checkParameterIsNotNull(pid, "pid");
                                                Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
                                                LebiStore.INSTANCE.lebiIAPV4ErrorCodeConvert(result);
                                                // The transaction record and the final callback both
                                                // run on the main thread.
                                                handler.post(new Runnable() {
                                                   public final void run() {
                                                      if (result.isSuccess() && purchaseInfo != null) {
                                                         // Recording the transaction before
                                                         // finishPurchaseTransaction lets restore and
                                                         // transactionFinish later rebuild this receipt from
                                                         // the stored receipt JSON and vid.
                                                         IAPV4Impl.TransactionInfo.Transaction transaction = new IAPV4Impl.TransactionInfo.Transaction(IAPV4.IAPV4Type.HIVE_LEBI.getValue(), marketPid);
                                                         transaction.setServerId(Configuration.INSTANCE.getServerId());
                                                         transaction.setAdditionalInfo(additionalInfo);
                                                         transaction.setPurchaseVid(String.valueOf(purchaseInfo.getVid()));
                                                         transaction.setReceipt(purchaseInfo.getOriginalJson());
                                                         IAPV4Impl.TransactionInfo.Companion.add(transaction);
                                                      }

                                                      // Also called on failure, so isPurchasing is cleared
                                                      // and the listener gets a null receipt.
                                                      LebiStore.INSTANCE.finishPurchaseTransaction(result, marketPid, additionalInfo, purchaseInfo, listener);
                                                   }
                                                });
                                             }
                                          });
                                       }
                                    });
                                    activity.finish();
                                 }

                                 // Cancelling reports IAPV4LebiCancel and clears isPurchasing
                                 // here, because no helper call will reach
                                 // finishPurchaseTransaction.
                                 public void onCancel() {
                                    LoggerImpl logger = LoggerImpl.INSTANCE;
                                    String errorMsg = "[HiveIAP] LebiStore purchase error: lebi charge popup user canceled.";
                                    logger.w(errorMsg);
                                    IAPV4Impl.INSTANCE.onPurchaseFinish(new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.IAPV4LebiCancel, errorMsg), null, listener);
                                    LebiStore.INSTANCE.setPurchasing$hive_iapv4_release(false);
                                    activity.finish();
                                 }
                              });
                              LebiStoreChargeDialog chargeDialog = this.dialog;
                              if (chargeDialog == null) {
                                 Intrinsics.throwUninitializedPropertyAccessException("dialog");
                              }

                              chargeDialog.show();
                           }
                        });
                     } else {
                        // With enough balance, this runs the same helper purchase and result
                        // handling as the charge branch, just without the dialog.
                        LebiStoreHelper helper = LebiStore.INSTANCE.getMHelper$hive_iapv4_release();
                        String pid = marketPid;
                        helper.purchase(pid, pid, additionalInfo, new Function5() {
                           public Object invoke(Object rawResult, Object rawPid, Object rawMarketPid, Object rawAdditionalInfo, Object rawPurchaseInfo) {
                              this.invoke((ResultAPI)rawResult, (String)rawPid, (String)rawMarketPid, (String)rawAdditionalInfo, (LebiStorePurchaseInfo)rawPurchaseInfo);
                              return Unit.INSTANCE;
                           }

                           public final void invoke(final ResultAPI result, String pid, final String marketPid, final String additionalInfo, final LebiStorePurchaseInfo purchaseInfo) {
                              Intrinsics.checkParameterIsNotNull(result, "result");
                              Intrinsics.checkParameterIsNotNull(pid, "pid");
                              Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
                              LebiStore.INSTANCE.lebiIAPV4ErrorCodeConvert(result);
                              handler.post(new Runnable() {
                                 public final void run() {
                                    // Only a success that carries purchase info is stored.
                                    // Failures go to finishPurchaseTransaction alone and leave
                                    // TransactionInfo untouched.
                                    if (result.isSuccess() && purchaseInfo != null) {
                                       IAPV4Impl.TransactionInfo.Transaction transaction = new IAPV4Impl.TransactionInfo.Transaction(IAPV4.IAPV4Type.HIVE_LEBI.getValue(), marketPid);
                                       transaction.setServerId(Configuration.INSTANCE.getServerId());
                                       transaction.setAdditionalInfo(additionalInfo);
                                       transaction.setPurchaseVid(String.valueOf(purchaseInfo.getVid()));
                                       transaction.setReceipt(purchaseInfo.getOriginalJson());
                                       IAPV4Impl.TransactionInfo.Companion.add(transaction);
                                    }

                                    LebiStore.INSTANCE.finishPurchaseTransaction(result, marketPid, additionalInfo, purchaseInfo, listener);
                                 }
                              });
                           }
                        });
                     }

                  }
               }
            });
         }
      }

   }

   /**
    * Restore runs synchronously. It only rereads transactions saved by earlier successful
    * purchases and does not call the helper.
    */
   public void restore(IAPV4.IAPV4RestoreListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore restore");
      Iterator<IAPV4Impl.TransactionInfo.Transaction> iterator;
      if (isPurchasing) {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore restore error: now Purchasing!");
         IAPV4Impl.INSTANCE.onRestoreFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] LebiStore restore error: now Purchasing!"), null, listener);
      } else if (isRestoring) {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore restore error: now Restoring!");
         IAPV4Impl.INSTANCE.onRestoreFinish(new ResultAPI(ResultAPI.Companion.getIN_PROGRESS(), ResultAPI.Code.IAPV4InProgressRestoring, "[HiveIAP] LebiStore restore error: now Restoring!"), null, listener);
      } else {
         // Scans every stored transaction. One Lebi entry is enough to set isRestoring, and
         // further matches set it again with no added effect.
         iterator = IAPV4Impl.TransactionInfo.Companion.get().iterator();

         // Restoring only starts when a stored Lebi transaction exists
         while(iterator.hasNext()) {
            IAPV4Impl.TransactionInfo.Transaction transaction = iterator.next();
            if (transaction.getMarketId() == IAPV4.IAPV4Type.HIVE_LEBI.getValue()) {
               isRestoring = true;
            }
         }

         if (isRestoring) {
            // finishRestoreTransaction clears isRestoring on both of its outcomes before it
            // reports.
            this.finishRestoreTransaction(listener);
         } else {
            LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore transaction is nothing");
            String errorMsg = "[HiveIAP] LebiStore restore HIVEIAP_RESTORE_NOT_OWNED";
            // No Lebi transaction is stored, so isRestoring was never set and nothing needs
            // clearing.
            IAPV4Impl.INSTANCE.onRestoreFinish(new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore, errorMsg), null, listener);
         }
      }

   }

   /**
    * Shared end of both purchase branches. A receipt is built only when the result succeeded and
    * both the cached product and the purchase info exist; otherwise null is passed. isPurchasing
    * is cleared before onPurchaseFinish, so a purchase started from inside the listener is not
    * refused as in progress.
    */
   final void finishPurchaseTransaction(ResultAPI result, String marketPid, String additionalInfo, LebiStorePurchaseInfo purchaseInfo, IAPV4.IAPV4PurchaseListener purchaseListener) {
      LoggerImpl.INSTANCE.d("[HiveIAP] LebiStore finish purchase transaction: " + result);
      // Reads the cached product list, so a successful helper purchase for a pid missing from that
      // list still finishes with a null receipt.
      IAPV4.IAPV4Product productInfo = this.getProductInfo(marketPid);
      IAPV4.IAPV4ReceiptLebi product;
      if (result.isSuccess() && productInfo != null && purchaseInfo != null) {
         product = new IAPV4.IAPV4ReceiptLebi(productInfo, additionalInfo, purchaseInfo);
      } else {
         product = null;
      }

      isPurchasing = false;
      IAPV4Impl.INSTANCE.onPurchaseFinish(result, product, purchaseListener);
   }

   /**
    * Builds one IAPV4ReceiptLebi per stored Lebi transaction whose receipt parses and whose pid is
    * still in the product list. Entries that fail either test are logged and skipped, not removed.
    * Nothing is removed here, so repeated restores return the same receipts until
    * transactionFinish removes them.
    */
   private final void finishRestoreTransaction(IAPV4.IAPV4RestoreListener restoreListener) {
      LoggerImpl.INSTANCE.d("[HiveIAP] LebiStore finish restore transaction");
      ArrayList restoreProducts = new ArrayList();
      Iterator<IAPV4Impl.TransactionInfo.Transaction> iterator = IAPV4Impl.TransactionInfo.Companion.get().iterator();

      while(iterator.hasNext()) {
         IAPV4Impl.TransactionInfo.Transaction transaction = iterator.next();
         if (transaction.getMarketId() == IAPV4.IAPV4Type.HIVE_LEBI.getValue()) {
            LebiStorePurchaseInfo purchaseInfo;
            try {
               // The stored receipt JSON is parsed again. Any exception becomes null, so one bad
               // entry does not abort the whole restore.
               purchaseInfo = new LebiStorePurchaseInfo(transaction.getReceipt());
            } catch (Exception e) {
               LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid response data: " + e);
               purchaseInfo = null;
            }

            IAPV4.IAPV4Product productInfo = this.getProductInfo(transaction.getMarketPid());
            if (productInfo != null && purchaseInfo != null) {
               // A null additional info becomes "", so the receipt always receives a string.
               String str = transaction.getAdditionalInfo();
               if (str == null) {
                  str = "";
               }

               restoreProducts.add(new IAPV4.IAPV4ReceiptLebi(productInfo, str, purchaseInfo));
            } else {
               LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid response data");
            }
         }
      }

      // Example: three stored Lebi transactions, one with unparsable JSON, give a success result
      // listing two receipts. If all three fail, RESTORE_NOT_OWNED is reported even though
      // transactions exist.
      if (restoreProducts.isEmpty()) {
         LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore not owned.");
         isRestoring = false;
         String errorMsg = "[HiveIAP] LebiStore restore not owned";
         IAPV4Impl.INSTANCE.onRestoreFinish(new ResultAPI(ResultAPI.Companion.getRESTORE_NOT_OWNED(), ResultAPI.Code.IAPV4NothingToRestore, errorMsg), null, restoreListener);
      } else {
         isRestoring = false;
         LoggerImpl.INSTANCE.i("[HiveIAP] LebiStore restore success: " + restoreProducts.size());
         String errorMsg = "[HiveIAP] LebiStore restore success: " + restoreProducts.size();
         IAPV4Impl.INSTANCE.onRestoreFinish(new ResultAPI(ResultAPI.Companion.getSUCCESS(), ResultAPI.Code.Success, errorMsg), restoreProducts, restoreListener);
      }

   }

   /**
    * Consumes the stored Lebi transaction for marketPid and reports its receipt. A found
    * transaction is removed even when its receipt can no longer be rebuilt, so a broken entry is
    * dropped rather than kept. Both busy flags are cleared on every outcome, which also ends any
    * purchase or restore still marked active.
    */
   public void transactionFinish(String marketPid, IAPV4.IAPV4TransactionFinishListener listener) {
      Intrinsics.checkParameterIsNotNull(marketPid, "marketPid");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore transactionFinish : " + marketPid);
      // Matches only transactions recorded under the HIVE_LEBI market value with this pid.
      IAPV4Impl.TransactionInfo.Transaction transaction = IAPV4Impl.TransactionInfo.Companion.get(IAPV4.IAPV4Type.HIVE_LEBI.getValue(), marketPid);
      ResultAPI result;
      IAPV4.IAPV4ReceiptLebi product2;
      IAPV4.IAPV4Product product;
      if (transaction != null) {
         LebiStorePurchaseInfo purchaseInfo;
         try {
            purchaseInfo = new LebiStorePurchaseInfo(transaction.getReceipt());
         } catch (Exception e) {
            LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid transaction data: " + e);
            purchaseInfo = null;
         }

         product = this.getProductInfo(transaction.getMarketPid());
         if (product != null && purchaseInfo != null) {
            LoggerImpl.INSTANCE.dL("[HiveIAP] LebiStore transaction consume : " + transaction);
            LoggerImpl.INSTANCE.dR("[HiveIAP] LebiStore transaction consume : " + transaction.getMarketPid());
            // On this path, a default-constructed ResultAPI is reported together with the rebuilt
            // receipt.
            result = new ResultAPI();
            String additionalInfo = transaction.getAdditionalInfo();
            if (additionalInfo == null) {
               additionalInfo = "";
            }

            product2 = new IAPV4.IAPV4ReceiptLebi(product, additionalInfo, purchaseInfo);
         } else {
            LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid transaction data");
            result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4LebiFinishFail, "[HiveIAP] LebiStore invalid response data");
            product2 = null;
         }

         // Removal happens in both the valid and the invalid-data branch.
         IAPV4Impl.TransactionInfo.Companion.remove(transaction);
      } else {
         LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore transactionFinish consume - not owned purchase item : " + marketPid);
         // Unknown pid: nothing is removed, and the result carries IAPV4LebiFinishFail with the
         // pid in its message.
         result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4LebiFinishFail, "[HiveIAP] LebiStore transactionFinish - not owned purchase item : " + marketPid);
         product2 = null;
      }

      isPurchasing = false;
      isRestoring = false;
      IAPV4Impl.INSTANCE.onTransactionFinish(result, marketPid, product2, listener);
   }

   /**
    * Runs the transactionFinish steps for each pid in order and reports all results together once
    * the iterator is exhausted. resultList and receipts stay index-aligned with marketPidList,
    * because each pid adds exactly one entry to each, with a null receipt on failure. For example,
    * ["a","b"] with only "a" stored gives [success, LebiFinishFail] and [receipt, null]. An empty
    * list reports two empty lists and still clears both flags.
    */
   public void transactionMultiFinish(ArrayList<String> marketPidList, IAPV4.IAPV4TransactionMultiFinishListener listener) {
      Intrinsics.checkParameterIsNotNull(marketPidList, "marketPidList");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore transactionMultiFinish");
      ArrayList<ResultAPI> resultList = new ArrayList<ResultAPI>();
      ArrayList<IAPV4.IAPV4Receipt> receipts = new ArrayList<IAPV4.IAPV4Receipt>();
      Iterator<String> iterator = marketPidList.iterator();

      // The loop exits only through the return inside it, after the last pid has been processed.
      while(true) {
         ResultAPI result = null;
         if (!iterator.hasNext()) {
            isPurchasing = false;
            isRestoring = false;
            IAPV4Impl.INSTANCE.onTransactionMultiFinish(resultList, marketPidList, receipts, listener);
            return;
         }

         String marketPid = iterator.next();
         LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore transactionMultiFinish : " + marketPid);
         IAPV4Impl.TransactionInfo.Transaction transaction = IAPV4Impl.TransactionInfo.Companion.get(IAPV4.IAPV4Type.HIVE_LEBI.getValue(), marketPid);
         IAPV4.IAPV4ReceiptLebi receipt;
         IAPV4.IAPV4Product product;
         if (transaction != null) {
            LebiStorePurchaseInfo purchaseInfo;
            try {
               purchaseInfo = new LebiStorePurchaseInfo(transaction.getReceipt());
            } catch (Exception e) {
               LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid transaction data: " + e);
               purchaseInfo = null;
            }

            product = this.getProductInfo(transaction.getMarketPid());
            if (product != null && purchaseInfo != null) {
               LoggerImpl.INSTANCE.dL("[HiveIAP] LebiStore transaction consume : " + transaction);
               LoggerImpl.INSTANCE.dR("[HiveIAP] LebiStore transaction consume : ");
               result = new ResultAPI();
               String additionalInfo = transaction.getAdditionalInfo();
               if (additionalInfo == null) {
                  additionalInfo = "";
               }

               receipt = new IAPV4.IAPV4ReceiptLebi(product, additionalInfo, purchaseInfo);
            } else {
               LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore invalid transaction data");
               result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4LebiFinishFail, "[HiveIAP] LebiStore invalid response data");
               receipt = null;
            }

            // As in transactionFinish, a found transaction is removed whether or not its receipt
            // could be rebuilt.
            IAPV4Impl.TransactionInfo.Companion.remove(transaction);
         } else {
            LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore transactionFinish consume - not owned purchase item : " + marketPid);
            result = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.IAPV4LebiFinishFail, "[HiveIAP] LebiStore transactionFinish - not owned purchase item : " + marketPid);
            receipt = null;
         }

         resultList.add(result);
         receipts.add(receipt);
      }
   }

   /**
    * Opens the charge web page; once it closes, the refreshed balance is reported through
    * getBalanceInfo. Without a usable uid and session, it shows the same error dialog as purchase
    * and reports IAPV4NeedSignIn with balance 0 instead.
    */
   public void showCharge(final IAPV4.IAPV4BalanceInfoListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore showCharge");
      HiveLifecycle.HiveAccount account = HiveLifecycle.INSTANCE.getAccount();
      String accountValue = account.getUid();
      boolean uidBlank = accountValue != null && !kotlin.text.StringsKt.isBlank((CharSequence)accountValue) ? false : true;
      // Same uid-then-session test as purchase: a blank uid short-circuits before the session is
      // read.
      if (uidBlank || (accountValue = account.getUidSession()) == null || kotlin.text.StringsKt.isBlank((CharSequence)accountValue)) {
         LoggerImpl.INSTANCE.e("[HiveIAP] LebiStore purchase error: Need to sync to HIVE!");
         final Intent intent = new Intent();
         intent.putExtra("hive_ui_activity_orientation", Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, new OnActivityLifecycle() {
            public LebiStorePurchaseErrorDialog dialog;

            public void onDestroy(Activity activity) {
               Intrinsics.checkParameterIsNotNull(activity, "activity");
               if (!this.isCalledFinish()) {
                  LebiStorePurchaseErrorDialog errorDialog = this.dialog;
                  if (errorDialog == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("dialog");
                  }

                  errorDialog.dismiss();
               }

               super.onDestroy(activity);
            }

            public final LebiStorePurchaseErrorDialog getDialog() {
               LebiStorePurchaseErrorDialog errorDialog = this.dialog;
               if (errorDialog == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dialog");
               }

               return errorDialog;
            }

            public final void setDialog(LebiStorePurchaseErrorDialog errorDialog) {
               Intrinsics.checkParameterIsNotNull(errorDialog, "<set-?>");
               this.dialog = errorDialog;
            }

            public void onCreate(final Activity activity, Bundle savedInstanceState) {
               Intrinsics.checkParameterIsNotNull(activity, "activity");
               super.onCreate(activity, savedInstanceState);
               this.dialog = new LebiStorePurchaseErrorDialog(activity, new Function0() {
                  public Object invoke() {
                     this.onNeedSignIn();
                     return Unit.INSTANCE;
                  }

                  public final void onNeedSignIn() {
                     String it = "";
                     // Balance 0 goes with the sign-in error because no balance was fetched on
                     // this path.
                     listener.onIAPV4Balance(new ResultAPI(ResultAPI.Companion.getINVALID_SESSION(), ResultAPI.Code.IAPV4NeedSignIn, it), 0);
                     activity.finish();
                  }
               });
               LebiStorePurchaseErrorDialog errorDialog = this.dialog;
               if (errorDialog == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dialog");
               }

               errorDialog.show();
            }
         });
      } else {
         // Form body for the charge page. Each account value falls back to "" when null, so no
         // entry holds a null string.
         HashMap bodyParams = new HashMap();
         String value = account.getUid();
         bodyParams.put("uid", value != null ? value : "");
         value = account.getUidSession();
         bodyParams.put("sessionKey_hive", value != null ? value : "");
         value = account.getVid();
         bodyParams.put("vid", value != null ? value : "");
         value = account.getVidType();
         bodyParams.put("vid_type", value != null ? value : "");
         value = account.getAccessToken();
         bodyParams.put("sessionKey_lc", value != null ? value : "");
         bodyParams.put("appid", Configuration.INSTANCE.getAppId());
         value = account.getDid();
         bodyParams.put("did", value != null ? value : "");
         LebiOnWXPay wxPay = LebiOnWXPay.INSTANCE;
         value = wxPay.getWechatAppId();
         bodyParams.put("wid", value != null ? value : "");
         String isWechat;
         // isWcht is "Y" only when the wxPay app id and payment key are both non-blank and
         // isWechatAppInstalled returns true for the recent activity; otherwise it is "N".
         if (!kotlin.text.StringsKt.isBlank((CharSequence)wxPay.getWechatAppId()) && !kotlin.text.StringsKt.isBlank((CharSequence)wxPay.getWechatPaymentKey()) && wxPay.isWechatAppInstalled(HiveActivity.INSTANCE.getRecentActivity())) {
            isWechat = "Y";
         } else {
            isWechat = "N";
         }

         bodyParams.put("isWcht", isWechat);
         bodyParams.put("accType", "i");
         value = account.getUidSession();
         bodyParams.put("sessionkey", value != null ? value : "");
         bodyParams.put("enable_cookie", "no");
         // Joins the twelve entries as key=value pairs separated by '&', giving eleven separators.
         // The order follows HashMap iteration, not the order of the puts above.
         StringBuilder bodyBuilder = new StringBuilder();
         Iterator itrParam = bodyParams.entrySet().iterator();

         while(itrParam.hasNext()) {
            Map.Entry entry = (Map.Entry)itrParam.next();
            bodyBuilder.append((String)entry.getKey());
            bodyBuilder.append('=');
            bodyBuilder.append((String)entry.getValue());
            // Checking hasNext after each pair avoids a trailing separator, giving "a=1&b=2"
            // rather than "a=1&b=2&".
            if (itrParam.hasNext()) {
               bodyBuilder.append('&');
            }
         }

         final String body = bodyBuilder.toString();
         Intent intent = new Intent();
         // This UI activity asks for a cleared background and sets no orientation, unlike the
         // error-dialog launches.
         intent.putExtra("hive_ui_clear_background", true);
         HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(), intent, new OnActivityLifecycle() {
            public IAPWebViewDialog dialog;

            public void onDestroy(Activity activity) {
               Intrinsics.checkParameterIsNotNull(activity, "activity");
               if (!this.isCalledFinish()) {
                  IAPWebViewDialog webViewDialog = this.dialog;
                  if (webViewDialog == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("dialog");
                  }

                  webViewDialog.dismiss();
               }

               super.onDestroy(activity);
            }

            public final IAPWebViewDialog getDialog() {
               IAPWebViewDialog webViewDialog = this.dialog;
               if (webViewDialog == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dialog");
               }

               return webViewDialog;
            }

            public final void setDialog(IAPWebViewDialog webViewDialog) {
               Intrinsics.checkParameterIsNotNull(webViewDialog, "<set-?>");
               this.dialog = webViewDialog;
            }

            public void onCreate(Activity activity, Bundle savedInstanceState) {
               Intrinsics.checkParameterIsNotNull(activity, "activity");
               super.onCreate(activity, savedInstanceState);
               // The web view dialog gets the helper's charge URL and the body built above. The
               // string passed to its callback is ignored.
               this.dialog = new IAPWebViewDialog(activity, IAPWebViewDialog.ACTION_TYPE.ACTION_LEBISTORE, LebiStore.INSTANCE.getMHelper$hive_iapv4_release().getChargeUrl(), body, new Function1() {
                  public Object invoke(Object rawValue) {
                     this.invoke((String)rawValue);
                     return Unit.INSTANCE;
                  }

                  // Refresh the balance once the charge page closes
                  public final void invoke(String it) {
                     LebiStore.INSTANCE.getBalanceInfo(listener);
                  }
               });
               IAPWebViewDialog webViewDialog = this.dialog;
               if (webViewDialog == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dialog");
               }

               webViewDialog.show();
            }
         });
      }

   }

   /**
    * This store offers no market selection: it always reports IAPV4MarketNotSupportedAPI
    * synchronously, with a null market list.
    */
   public void showMarketSelection(IAPV4.IAPV4MarketInfoListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore showPayment");
      LoggerImpl.INSTANCE.w("[HiveIAP] LebiStore showPayment not supported mIWXAPI");
      listener.onIAPV4MarketInfo(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.IAPV4MarketNotSupportedAPI, "[HiveIAP] LebiStore showPayment not supported mIWXAPI"), null);
   }

   /**
    * Marks the market uninitialized and clears both busy flags. The helper, product list and
    * blacklist stay in place until a later marketConnect overwrites them.
    */
   public void onDestroy(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      LoggerImpl.INSTANCE.v("[HiveIAP] LebiStore destroy");
      this.setInitialized(false);
      isPurchasing = false;
      isRestoring = false;
      super.onDestroy(activity);
   }

   // Maps Lebi error codes to their IAPV4 counterparts and refreshes the message; other codes stay untouched
   final void lebiIAPV4ErrorCodeConvert(ResultAPI result) {
      // Only the eleven listed codes are rewritten, and for them the message is reloaded below.
      // Any other code returns early with its code and message unchanged.
      switch(result.getCode()) {
      case IAPLebiInitializeNetworkError:
         result.setCode(ResultAPI.Code.IAPV4LebiInitializeNetworkError);
         break;
      case IAPLebiInitializeJsonException:
         result.setCode(ResultAPI.Code.IAPV4LebiInitializeJsonException);
         break;
      case IAPLebiPurchaseNetworkError:
         result.setCode(ResultAPI.Code.IAPV4LebiPurchaseNetworkError);
         break;
      case IAPLebiPurchaseJsonException:
         result.setCode(ResultAPI.Code.IAPV4LebiPurchaseJsonException);
         break;
      case IAPLebiVerifyOrderNetworkError:
         result.setCode(ResultAPI.Code.IAPV4LebiVerifyOrderNetworkError);
         break;
      case IAPLebiVerifyOrderJsonException:
         result.setCode(ResultAPI.Code.IAPV4LebiVerifyOrderJsonException);
         break;
      case IAPLebiBalanceNetworkError:
         result.setCode(ResultAPI.Code.IAPV4LebiBalanceNetworkError);
         break;
      case IAPLebiBalanceParamJsonException:
         result.setCode(ResultAPI.Code.IAPV4LebiBalanceParamJsonException);
         break;
      case IAPLebiPostException:
         result.setCode(ResultAPI.Code.IAPV4LebiPostException);
         break;
      case IAPLebiInternalRequestException:
         result.setCode(ResultAPI.Code.IAPV4LebiInternalRequestException);
         break;
      case IAPLebiRestoreNetworkError:
         result.setCode(ResultAPI.Code.IAPV4LebiRestoreNetworkError);
         break;
      default:
         return;
      }

      // Looks the message up in Resource by the new code's key. When no string exists, the enum
      // name, such as IAPV4LebiPostException, is used instead.
      String message = Resource.INSTANCE.getString(result.getCode().getKey());
      if (message == null) {
         message = result.getCode().name();
      }

      result.setMessage(message);
   }

   /**
    * Private, so the INSTANCE created in the static block stays the only instance.
    */
   private LebiStore() {
   }

   static {
      // Created when the class is initialized, so this log line appears once per class load.
      INSTANCE = new LebiStore();
      LoggerImpl.INSTANCE.v("[HiveIAP] create LebiStore");
   }
}
