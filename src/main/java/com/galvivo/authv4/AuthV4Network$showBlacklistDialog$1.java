package com.galvivo.authv4;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galvivo.Auth;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.auth.MaintenanceDialog;
import com.galvivo.ui.OnActivityLifecycle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;

@Metadata(d1 = { "\0'\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u001a\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\u0010\u0010\u000e\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH\u0016R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\u000f" }, d2 = { "com/galvivo/authv4/AuthV4Network$showBlacklistDialog$1", "Lcom/galvivo/ui/OnActivityLifecycle;", "dialog", "Lcom/galvivo/auth/MaintenanceDialog;", "getDialog", "()Lcom/galvivo/auth/MaintenanceDialog;", "setDialog", "(Lcom/galvivo/auth/MaintenanceDialog;)V", "onCreate", "", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "hive-service_release" }, mv = { 1, 1, 16 })
public final class AuthV4Network$showBlacklistDialog$1 extends OnActivityLifecycle
{
    public MaintenanceDialog dialog;
    final AuthV4Impl.AuthV4MaintenanceInfoInternal blacklistInfo;
    final AuthV4.AuthV4MaintenanceListener listener;
    final ResultAPI resultApi;
    
    AuthV4Network$showBlacklistDialog$1(final AuthV4Impl.AuthV4MaintenanceInfoInternal blacklistInfo, final AuthV4.AuthV4MaintenanceListener listener, final ResultAPI resultApi) {
        this.blacklistInfo = blacklistInfo;
        this.listener = listener;
        this.resultApi = resultApi;
    }
    
    public final MaintenanceDialog getDialog() {
        if (this.dialog != null) {
            return this.dialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        throw null;
    }
    
    @Override
    public void onCreate(final Activity activity, final Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.onCreate(activity, bundle);
        this.dialog = new MaintenanceDialog(activity, this.blacklistInfo, new MaintenanceDialog.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
                activity.finish();
                final ArrayList<AuthV4.AuthV4MaintenanceInfo> list = new ArrayList<AuthV4.AuthV4MaintenanceInfo>();
                list.add(blacklistInfo);
                listener.onAuthV4Maintenance(resultApi, list);
            }
            
            @Override
            public void onDismissWithButtonAction(final DialogInterface dialogInterface, final Auth.AuthMaintenanceActionType authMaintenanceActionType) {
                Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
                Intrinsics.checkParameterIsNotNull(authMaintenanceActionType, "buttonAction");
                activity.finish();
                ResultAPI resultAPI2;
                switch (authMaintenanceActionType) {
                    default: {
                        resultAPI2 = new ResultAPI(ResultAPI.Code.AuthUserInBlacklistActionDefault_DoExit, "");
                        break;
                    }
                    case DONE: {
                        resultAPI2 = new ResultAPI(ResultAPI.Code.AuthUserInBlacklistActionDone, "");
                        break;
                    }
                    case EXIT: {
                        resultAPI2 = new ResultAPI(ResultAPI.Code.AuthUserInBlacklistActionExit_DoExit, "");
                        break;
                    }
                    case OPEN_URL: {
                        resultAPI2 = new ResultAPI(ResultAPI.Code.AuthUserInBlacklistActionOpenURL_DoExit, "");
                        break;
                    }
                    case TIMEOVER: {
                        resultAPI2 = new ResultAPI(ResultAPI.Code.AuthUserInBlacklistTimeover_DoExit, "");
                        break;
                    }
                }
                listener.onAuthV4Maintenance(resultAPI2, null);
            }
        });
        if (this.dialog != null) {
            this.getDialog().show();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        throw null;
    }
    
    @Override
    public void onDestroy(final Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!this.isCalledFinish()) {
            if (this.dialog != null) {
                this.getDialog().dismiss();
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
        }
        super.onDestroy(activity);
    }
    
    public final void setDialog(final MaintenanceDialog dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "<set-?>");
        this.dialog = dialog;
    }
}
