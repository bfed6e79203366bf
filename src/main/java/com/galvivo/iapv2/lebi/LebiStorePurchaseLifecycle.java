package com.galvivo.iapv2.lebi;

import android.app.Activity;
import android.os.Bundle;

import com.galvivo.ResultAPI;
import com.galvivo.iapv4.lebi.LebiStorePurchaseErrorDialog;
import com.galvivo.ui.OnActivityLifecycle;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.IAPBridge;

@Metadata(d1 = "\0'\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u001a\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\u0010\u0010\u000e\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0016R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\u000f", d2 = {"com/galvivo/iapv2/lebi/LebiStore$purchase$1", "Lcom/galvivo/ui/OnActivityLifecycle;", "dialog", "Lcom/galvivo/iapv4/lebi/LebiStorePurchaseErrorDialog;", "getDialog", "()Lcom/galvivo/iapv4/lebi/LebiStorePurchaseErrorDialog;", "setDialog", "(Lcom/galvivo/iapv4/lebi/LebiStorePurchaseErrorDialog;)V", "onCreate", "", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "hive-service_release"}, mv = {1, 1, 16})
public final class LebiStorePurchaseLifecycle extends OnActivityLifecycle {
    public LebiStorePurchaseErrorDialog dialog;
    final IAPBridge.PurchaseListener $listener;

    LebiStorePurchaseLifecycle(IAPBridge.PurchaseListener purchaseListener) {
        this.$listener = purchaseListener;
    }

    public final LebiStorePurchaseErrorDialog getDialog() {
        LebiStorePurchaseErrorDialog lebiStorePurchaseErrorDialog = this.dialog;
        if (lebiStorePurchaseErrorDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        return lebiStorePurchaseErrorDialog;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onCreate(activity, bundle);

        // Dialog action: reports that a login is needed and closes the activity.
        @Metadata(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"}, mv = {1, 1, 16})
        final class NeedLoginAction extends Lambda implements Function0 {
            final Activity $activity;

            NeedLoginAction(Activity activity) {
                super(0);
                this.$activity = activity;
            }

            @Override
            public Object invoke() {
                reportNeedLoginAndFinish();
                return Unit.INSTANCE;
            }

            public final void reportNeedLoginAndFinish() {
                IAPBridge.ShopInfoSuccessTask.deliverPurchaseResult(new ResultAPI(ResultAPI.Companion.getINVALID_SESSION(), ResultAPI.Code.IAPNeedLogin, ""), null, LebiStorePurchaseLifecycle.this.$listener);
                this.$activity.finish();
            }
        }

        this.dialog = new LebiStorePurchaseErrorDialog(activity, new NeedLoginAction(activity));
        LebiStorePurchaseErrorDialog lebiStorePurchaseErrorDialog = this.dialog;
        if (lebiStorePurchaseErrorDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        lebiStorePurchaseErrorDialog.show();
    }

    @Override
    public void onDestroy(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!isCalledFinish()) {
            LebiStorePurchaseErrorDialog lebiStorePurchaseErrorDialog = this.dialog;
            if (lebiStorePurchaseErrorDialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            lebiStorePurchaseErrorDialog.dismiss();
        }
        super.onDestroy(activity);
    }

    public final void setDialog(LebiStorePurchaseErrorDialog lebiStorePurchaseErrorDialog) {
        Intrinsics.checkParameterIsNotNull(lebiStorePurchaseErrorDialog, "<set-?>");
        this.dialog = lebiStorePurchaseErrorDialog;
    }
}
