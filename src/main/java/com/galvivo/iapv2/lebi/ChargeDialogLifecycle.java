package com.galvivo.iapv2.lebi;

import android.app.Activity;
import android.os.Bundle;

import com.galvivo.iapv4.lebi.LebiStoreChargeDialog;
import com.galvivo.ui.OnActivityLifecycle;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0'\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u001a\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\u0010\u0010\u000e\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0016R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\u000f"},
   d2 = {"com/galvivo/iapv2/lebi/LebiStore$purchase$2$onIAPBalance$1", "Lcom/galvivo/ui/OnActivityLifecycle;", "dialog", "Lcom/galvivo/iapv4/lebi/LebiStoreChargeDialog;", "getDialog", "()Lcom/galvivo/iapv4/lebi/LebiStoreChargeDialog;", "setDialog", "(Lcom/galvivo/iapv4/lebi/LebiStoreChargeDialog;)V", "onCreate", "", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "hive-service_release"}
)
public final class ChargeDialogLifecycle extends OnActivityLifecycle {
   public LebiStoreChargeDialog dialog;
   final PurchaseBalanceListener outer;
   final int balance;
   final Ref.ObjectRef<String> marketPidRef;

   ChargeDialogLifecycle(PurchaseBalanceListener outer, int balance, Ref.ObjectRef<String> marketPidRef) {
      super();
      this.outer = outer;
      this.balance = balance;
      this.marketPidRef = marketPidRef;
   }

   public final LebiStoreChargeDialog getDialog() {
      LebiStoreChargeDialog current = this.dialog;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dialog");
         throw null;
      }

      return current;
   }

   public final void setDialog(LebiStoreChargeDialog dialog) {
      Intrinsics.checkParameterIsNotNull(dialog, "<set-?>");
      this.dialog = dialog;
   }

   @Override
   public void onCreate(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      super.onCreate(activity, savedInstanceState);
      LebiStoreChargeDialog chargeDialog = new LebiStoreChargeDialog(activity, this.balance, new ChargeDialogListener(this, activity));
      this.dialog = chargeDialog;
      if (this.dialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dialog");
         throw null;
      }

      chargeDialog.show();
   }

   @Override
   public void onDestroy(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      if (!this.isCalledFinish()) {
         LebiStoreChargeDialog current = this.dialog;
         if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         }

         current.dismiss();
      }

      super.onDestroy(activity);
   }
}
