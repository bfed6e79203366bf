package com.galvivo.iapv2.lebi;

import android.app.Activity;
import android.os.Bundle;

import com.galvivo.IAP;
import com.galvivo.iapv4.IAPWebViewDialog;
import com.galvivo.ui.OnActivityLifecycle;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0'\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u001a\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\u0010\u0010\u000e\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0016R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\u000f"},
   d2 = {"com/galvivo/iapv2/lebi/LebiStore$showCharge$1", "Lcom/galvivo/ui/OnActivityLifecycle;", "dialog", "Lcom/galvivo/iapv4/IAPWebViewDialog;", "getDialog", "()Lcom/galvivo/iapv4/IAPWebViewDialog;", "setDialog", "(Lcom/galvivo/iapv4/IAPWebViewDialog;)V", "onCreate", "", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "hive-service_release"}
)
public final class ShowChargeLifecycle extends OnActivityLifecycle {
   public IAPWebViewDialog dialog;
   final String body;
   final IAP.IAPBalanceInfoListener listener;

   ShowChargeLifecycle(String body, IAP.IAPBalanceInfoListener listener) {
      super();
      this.body = body;
      this.listener = listener;
   }

   public final IAPWebViewDialog getDialog() {
      IAPWebViewDialog current = this.dialog;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dialog");
         throw null;
      }

      return current;
   }

   public final void setDialog(IAPWebViewDialog dialog) {
      Intrinsics.checkParameterIsNotNull(dialog, "<set-?>");
      this.dialog = dialog;
   }

   @Override
   public void onCreate(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      super.onCreate(activity, savedInstanceState);

      // Reloads the balance for the listener when the charge dialog calls back.
      @Metadata(
         mv = {1, 1, 16},
         d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003H\n\u00a2\u0006\u0002\b\u0004"},
         d2 = {"<anonymous>", "", "it", "", "invoke"}
      )
      final class RefreshBalanceCallback extends Lambda implements Function1 {
         RefreshBalanceCallback() {
            super(1);
         }

         @Override
         public Object invoke(Object it) {
            invoke((String) it);
            return Unit.INSTANCE;
         }

         public final void invoke(String it) {
            LebiStore.INSTANCE.getBalanceInfo(ShowChargeLifecycle.this.listener);
         }
      }

      IAPWebViewDialog webViewDialog = new IAPWebViewDialog(activity, IAPWebViewDialog.ACTION_TYPE.ACTION_LEBISTORE, LebiStore.access$getMHelper$p(LebiStore.INSTANCE).getChargeUrl(), this.body, new RefreshBalanceCallback());
      this.dialog = webViewDialog;
      if (this.dialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dialog");
         throw null;
      }

      webViewDialog.show();
   }

   @Override
   public void onDestroy(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      if (!this.isCalledFinish()) {
         IAPWebViewDialog current = this.dialog;
         if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         }

         current.dismiss();
      }

      super.onDestroy(activity);
   }
}
