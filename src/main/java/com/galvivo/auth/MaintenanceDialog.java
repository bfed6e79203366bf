package com.galvivo.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galvivo.Auth;
import com.galvivo.AuthV4;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Android;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.dialog.HivePopupDialog;

import kotlin.Metadata;

import java.util.Collection;
import java.util.List;

@Metadata(d1 = "\0^\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0007\b\0\u0018\u00002\u00020\u0001:\u0001$B\u001f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u001f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\t\u001a\u00020\n\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\u000bB\u001f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\f\u001a\u00020\r\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\u000eB\u001f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u000f\u001a\u00020\u0010\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\u0011J\u0006\u0010\u001d\u001a\u00020\u001eJ,\u0010\u001f\u001a\u00020\u001e2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010 \u001a\u00020\u00132\b\u0010\u001c\u001a\u0004\u0018\u00010\u00192\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0002J,\u0010\u001f\u001a\u00020\u001e2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010 \u001a\u00020\u00152\b\u0010\u001c\u001a\u0004\u0018\u00010\u00192\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0002J\"\u0010!\u001a\u00020\u001e2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\n2\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0002J\"\u0010\"\u001a\u00020\u001e2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0002J\u0006\u0010#\u001a\u00020\u001eR\u000e\u0010\u0012\u001a\u00020\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0018\u001a\u0004\u0018\u00010\u0019X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u001bX\u0082.\u00a2\u0006\u0002\n\0R\u0010\u0010\u001c\u001a\u0004\u0018\u00010\u0019X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006%", d2 = {"Lcom/galvivo/auth/MaintenanceDialog;",
        "", "activity", "Landroid/app/Activity;", "authMaintenanceInfoInternal",
        "Lcom/galvivo/auth/AuthImpl$AuthMaintenanceInfoInternal;", "listener",
        "Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;",
        "(Landroid/app/Activity;Lcom/galvivo/auth/AuthImpl$AuthMaintenanceInfoInternal;Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;)V",
        "authMaintenanceInfo", "Lcom/galvivo/Auth$AuthMaintenanceInfo;",
        "(Landroid/app/Activity;Lcom/galvivo/Auth$AuthMaintenanceInfo;Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;)V",
        "authV4MaintenanceInfoInternal", "Lcom/galvivo/authv4/AuthV4Impl$AuthV4MaintenanceInfoInternal;",
        "(Landroid/app/Activity;Lcom/galvivo/authv4/AuthV4Impl$AuthV4MaintenanceInfoInternal;Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;)V",
        "authV4MaintenanceInfo", "Lcom/galvivo/AuthV4$AuthV4MaintenanceInfo;",
        "(Landroid/app/Activity;Lcom/galvivo/AuthV4$AuthV4MaintenanceInfo;Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;)V",
        "actionV1", "Lcom/galvivo/Auth$AuthMaintenanceActionType;", "actionV4",
        "Lcom/galvivo/AuthV4$AuthV4MaintenanceActionType;", "dialogType",
        "Lcom/galvivo/ui/dialog/HivePopupDialog$HivePopupDialogParams$NativeDialogType;", "htmlMessage", "",
        "maintenanceDialog", "Lcom/galvivo/auth/AuthMaintenancePopupDialog;", "url", "dismiss", "", "executeButtonAction",
        "actionType", "setMaintenanceDialogAuthV1", "setMaintenanceDialogAuthV4", "show", "OnDismissListener",
        "hive-service_release"}, mv = {1, 1, 16})
public final class MaintenanceDialog {
    AuthV4.AuthV4MaintenanceActionType actionV4;
    Auth.AuthMaintenanceActionType actionV1;
    private HivePopupDialog.HivePopupDialogParams.NativeDialogType dialogType;
    private String htmlMessage;
    AuthMaintenancePopupDialog maintenanceDialog;
    String url;

    @Metadata(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", d2 = {"Lcom/galvivo/auth/MaintenanceDialog$OnDismissListener;",
            "Landroid/content/DialogInterface$OnDismissListener;", "onDismissWithButtonAction", "", "dialog",
            "Landroid/content/DialogInterface;", "buttonAction", "Lcom/galvivo/Auth$AuthMaintenanceActionType;",
            "hive-service_release"}, mv = {1, 1, 16})
    public interface OnDismissListener extends DialogInterface.OnDismissListener {
        void onDismissWithButtonAction(DialogInterface dialogInterface, Auth.AuthMaintenanceActionType authMaintenanceActionType);
    }

    private final void executeButtonAction(Activity activity, Auth.AuthMaintenanceActionType actionType, String url,
            OnDismissListener listener) {
        LoggerImpl.INSTANCE.w(Auth.INSTANCE.getTAG(), "[MaintenanceDialog] executeButtonAction - actionType : " + actionType);
        Auth.AuthMaintenanceActionType buttonAction;
        switch (actionType) {
            case TIMEOVER:
                if (ConfigurationImpl.INSTANCE.getExitEventEnabled() && listener != null) {
                    AuthImpl.INSTANCE.memoryReset$hive_service_release();
                    AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
                    buttonAction = Auth.AuthMaintenanceActionType.TIMEOVER;
                    break;
                }
                return;
            case OPEN_URL:
                if (url != null && !kotlin.text.StringsKt.isBlank(url)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (ConfigurationImpl.INSTANCE.getExitEventEnabled() && listener != null) {
                    AuthImpl.INSTANCE.memoryReset$hive_service_release();
                    AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
                    buttonAction = Auth.AuthMaintenanceActionType.OPEN_URL;
                    break;
                }
                Android.INSTANCE.finish();
                return;
            case EXIT:
                if (ConfigurationImpl.INSTANCE.getExitEventEnabled() && listener != null) {
                    AuthImpl.INSTANCE.memoryReset$hive_service_release();
                    AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
                    buttonAction = Auth.AuthMaintenanceActionType.EXIT;
                    break;
                }
                Android.INSTANCE.finish();
                return;
            case DONE:
                if (listener != null) {
                    listener.onDismiss(maintenanceDialog);
                }
                return;
            default:
                if (ConfigurationImpl.INSTANCE.getExitEventEnabled() && listener != null) {
                    AuthImpl.INSTANCE.memoryReset$hive_service_release();
                    AuthV4Impl.INSTANCE.memoryReset$hive_service_release();
                    buttonAction = Auth.AuthMaintenanceActionType.EXIT;
                    break;
                }
                Android.INSTANCE.finish();
                return;
        }
        listener.onDismissWithButtonAction(maintenanceDialog, buttonAction);
    }

    private final void executeButtonAction(Activity activity, AuthV4.AuthV4MaintenanceActionType authV4MaintenanceActionType, String str, OnDismissListener onDismissListener) {
        Auth.AuthMaintenanceActionType authMaintenanceActionType;
        switch (authV4MaintenanceActionType) {
            case UNDEFINED:
                authMaintenanceActionType = Auth.AuthMaintenanceActionType.UNDEFINED;
                break;
            case TIMEOVER:
                authMaintenanceActionType = Auth.AuthMaintenanceActionType.TIMEOVER;
                break;
            case OPEN_URL:
                authMaintenanceActionType = Auth.AuthMaintenanceActionType.OPEN_URL;
                break;
            case EXIT:
                authMaintenanceActionType = Auth.AuthMaintenanceActionType.EXIT;
                break;
            case DONE:
                authMaintenanceActionType = Auth.AuthMaintenanceActionType.DONE;
                break;
            default:
                return;
        }
        executeButtonAction(activity, authMaintenanceActionType, str, onDismissListener);
    }

    // Click on an extra button records that button's action and link for the dismiss handling.
    private View.OnClickListener extraButtonListenerV1(final List<Auth.AuthMaintenanceExtraButton> extraButtons,
            final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Auth.AuthMaintenanceExtraButton extraButton = extraButtons.get(index);
                Auth.AuthMaintenanceActionType action = extraButton.getAction();
                MaintenanceDialog.this.actionV1 = action == null ? Auth.AuthMaintenanceActionType.DONE : action;
                MaintenanceDialog.this.url = extraButton.getUrl();
            }
        };
    }

    // Click on an extra button records that button's action and link for the dismiss handling.
    private View.OnClickListener extraButtonListenerV4(final List<AuthV4.AuthV4MaintenanceExtraButton> extraButtons,
            final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthV4.AuthV4MaintenanceExtraButton extraButton = extraButtons.get(index);
                MaintenanceDialog.this.actionV4 = extraButton.getAction();
                MaintenanceDialog.this.url = extraButton.getUrl();
            }
        };
    }

    private final void setMaintenanceDialogAuthV1(final Activity activity, final Auth.AuthMaintenanceInfo authMaintenanceInfo,
            final OnDismissListener listener) {
        Auth.AuthMaintenanceActionType action = authMaintenanceInfo.getAction();
        actionV1 = action == null ? Auth.AuthMaintenanceActionType.DONE : action;
        url = authMaintenanceInfo.getUrl();
        final AuthMaintenancePopupDialog.Builder builder = new AuthMaintenancePopupDialog.Builder(activity);
        builder.setTitle(authMaintenanceInfo.getTitle());
        builder.setMessage(authMaintenanceInfo.getMessage());
        builder.setTimer(authMaintenanceInfo.getRemainingTime());
        HivePopupDialog.HivePopupDialogParams.NativeDialogType dialogType = this.dialogType;
        if (dialogType == HivePopupDialog.HivePopupDialogParams.NativeDialogType.BLACKLIST) {
            builder.setDialogType(dialogType);
            String htmlMessage = this.htmlMessage;
            if (htmlMessage != null && !kotlin.text.StringsKt.isBlank(htmlMessage)) {
                builder.setMessage(htmlMessage);
            }
        }
        if (!kotlin.text.StringsKt.isBlank(authMaintenanceInfo.getCustomerButton())
                && !kotlin.text.StringsKt.isBlank(authMaintenanceInfo.getCustomerLink())) {
            builder.setSubButton(authMaintenanceInfo.getCustomerButton(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MaintenanceDialog.this.actionV1 = Auth.AuthMaintenanceActionType.OPEN_URL;
                    MaintenanceDialog.this.url = authMaintenanceInfo.getCustomerLink();
                }
            });
            builder.setMainButton(authMaintenanceInfo.getButton(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        } else {
            Collection exButtons = authMaintenanceInfo.getExButtons();
            if (exButtons != null && !exButtons.isEmpty()) {
                List<Auth.AuthMaintenanceExtraButton> extraButtons = authMaintenanceInfo.getExButtons();
                if (extraButtons != null) {
                    if (!extraButtons.isEmpty()) {
                        if (extraButtons.get(0).getAction() == Auth.AuthMaintenanceActionType.DONE) {
                            builder.setCloseButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV1(extraButtons, 0));
                        } else if (extraButtons.size() == 2) {
                            builder.setSubButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV1(extraButtons, 0));
                        } else if (extraButtons.size() == 1) {
                            builder.setMainButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV1(extraButtons, 0));
                        }
                    }
                    if (extraButtons.size() >= 2) {
                        if (extraButtons.size() == 3) {
                            builder.setSubButton(extraButtons.get(1).getButton(),
                                    extraButtonListenerV1(extraButtons, 1));
                        } else {
                            builder.setMainButton(extraButtons.get(1).getButton(),
                                    extraButtonListenerV1(extraButtons, 1));
                        }
                    }
                    if (extraButtons.size() == 3) {
                        builder.setMainButton(extraButtons.get(2).getButton(),
                                extraButtonListenerV1(extraButtons, 2));
                    }
                }
            } else if (authMaintenanceInfo.getAction() == Auth.AuthMaintenanceActionType.DONE) {
                builder.setCloseButton(authMaintenanceInfo.getButton(), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                    }
                });
            } else {
                builder.setMainButton(authMaintenanceInfo.getButton(), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                    }
                });
            }
        }
        builder.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                LoggerImpl.INSTANCE.d("maintenanceDialog", "=== onCancel ===");
                // Cancelling takes the strongest action offered by the extra buttons, at least EXIT.
                Auth.AuthMaintenanceActionType type = Auth.AuthMaintenanceActionType.EXIT;
                List<Auth.AuthMaintenanceExtraButton> extraButtons = authMaintenanceInfo.getExButtons();
                if (extraButtons != null) {
                    for (Auth.AuthMaintenanceExtraButton extraButton : extraButtons) {
                        Auth.AuthMaintenanceActionType buttonAction = extraButton.getAction();
                        if (buttonAction != null && type.getValue() < buttonAction.getValue()) {
                            type = buttonAction;
                        }
                    }
                }
                if (MaintenanceDialog.this.actionV1.getValue() < type.getValue()) {
                    MaintenanceDialog.this.actionV1 = type;
                }
            }
        });
        builder.setDissmissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                LoggerImpl.INSTANCE.d("maintenanceDialog", "=== onDismiss ===");
                if (builder.getTimer() == AuthMaintenancePopupDialog.Companion.getREMAINING_TIME_OVER()) {
                    MaintenanceDialog.this.actionV1 = Auth.AuthMaintenanceActionType.TIMEOVER;
                }
                MaintenanceDialog.this.executeButtonAction(activity, MaintenanceDialog.this.actionV1,
                        MaintenanceDialog.this.url, listener);
            }
        });
        maintenanceDialog = builder.create();
    }

    private final void setMaintenanceDialogAuthV4(final Activity activity,
            final AuthV4.AuthV4MaintenanceInfo authV4MaintenanceInfo, final OnDismissListener listener) {
        actionV4 = authV4MaintenanceInfo.getAction();
        url = authV4MaintenanceInfo.getUrl();
        final AuthMaintenancePopupDialog.Builder builder = new AuthMaintenancePopupDialog.Builder(activity);
        StringBuffer buffer = new StringBuffer();
        if (!kotlin.text.StringsKt.isBlank(authV4MaintenanceInfo.getStartDate())
                && !kotlin.text.StringsKt.isBlank(authV4MaintenanceInfo.getEndDate())) {
            buffer.append(authV4MaintenanceInfo.getStartDate());
            buffer.append(" - ");
            buffer.append(authV4MaintenanceInfo.getEndDate());
            buffer.append("\n\n");
        }
        buffer.append(authV4MaintenanceInfo.getMessage());
        builder.setTitle(authV4MaintenanceInfo.getTitle());
        builder.setMessage(buffer.toString());
        builder.setTimer(authV4MaintenanceInfo.getRemainingTime());
        HivePopupDialog.HivePopupDialogParams.NativeDialogType dialogType = this.dialogType;
        if (dialogType == HivePopupDialog.HivePopupDialogParams.NativeDialogType.BLACKLIST) {
            builder.setDialogType(dialogType);
            String htmlMessage = this.htmlMessage;
            if (htmlMessage != null && !kotlin.text.StringsKt.isBlank(htmlMessage)) {
                builder.setMessage(htmlMessage);
            }
        }
        if (!kotlin.text.StringsKt.isBlank(authV4MaintenanceInfo.getCustomerButton())
                && !kotlin.text.StringsKt.isBlank(authV4MaintenanceInfo.getCustomerLink())) {
            builder.setSubButton(authV4MaintenanceInfo.getCustomerButton(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MaintenanceDialog.this.actionV4 = AuthV4.AuthV4MaintenanceActionType.OPEN_URL;
                    MaintenanceDialog.this.url = authV4MaintenanceInfo.getCustomerLink();
                }
            });
            builder.setMainButton(authV4MaintenanceInfo.getButton(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                }
            });
        } else {
            Collection exButtons = authV4MaintenanceInfo.getExButtons();
            if (exButtons != null && !exButtons.isEmpty()) {
                List<AuthV4.AuthV4MaintenanceExtraButton> extraButtons = authV4MaintenanceInfo.getExButtons();
                if (extraButtons != null) {
                    if (!extraButtons.isEmpty()) {
                        if (extraButtons.get(0).getAction() == AuthV4.AuthV4MaintenanceActionType.DONE) {
                            builder.setCloseButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV4(extraButtons, 0));
                        } else if (extraButtons.size() == 2) {
                            builder.setSubButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV4(extraButtons, 0));
                        } else if (extraButtons.size() == 1) {
                            builder.setMainButton(extraButtons.get(0).getButton(),
                                    extraButtonListenerV4(extraButtons, 0));
                        }
                    }
                    if (extraButtons.size() >= 2) {
                        if (extraButtons.size() == 3) {
                            builder.setSubButton(extraButtons.get(1).getButton(),
                                    extraButtonListenerV4(extraButtons, 1));
                        } else {
                            builder.setMainButton(extraButtons.get(1).getButton(),
                                    extraButtonListenerV4(extraButtons, 1));
                        }
                    }
                    if (extraButtons.size() == 3) {
                        builder.setMainButton(extraButtons.get(2).getButton(),
                                extraButtonListenerV4(extraButtons, 2));
                    }
                }
            } else if (authV4MaintenanceInfo.getAction() == AuthV4.AuthV4MaintenanceActionType.DONE) {
                builder.setCloseButton(authV4MaintenanceInfo.getButton(), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                    }
                });
            } else {
                builder.setMainButton(authV4MaintenanceInfo.getButton(), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                    }
                });
            }
        }
        builder.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                LoggerImpl.INSTANCE.d("maintenanceDialog", "=== onCancel ===");
                // Cancelling takes the strongest action offered by the extra buttons, at least EXIT.
                AuthV4.AuthV4MaintenanceActionType type = AuthV4.AuthV4MaintenanceActionType.EXIT;
                List<AuthV4.AuthV4MaintenanceExtraButton> extraButtons = authV4MaintenanceInfo.getExButtons();
                if (extraButtons != null) {
                    for (AuthV4.AuthV4MaintenanceExtraButton extraButton : extraButtons) {
                        if (type.getValue() < extraButton.getAction().getValue()) {
                            type = extraButton.getAction();
                        }
                    }
                }
                if (MaintenanceDialog.this.actionV4.getValue() < type.getValue()) {
                    MaintenanceDialog.this.actionV4 = type;
                }
            }
        });
        builder.setDissmissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                LoggerImpl.INSTANCE.d("maintenanceDialog", "=== onDismiss ===");
                if (builder.getTimer() == AuthMaintenancePopupDialog.Companion.getREMAINING_TIME_OVER()) {
                    MaintenanceDialog.this.actionV4 = AuthV4.AuthV4MaintenanceActionType.TIMEOVER;
                }
                MaintenanceDialog.this.executeButtonAction(activity, MaintenanceDialog.this.actionV4,
                        MaintenanceDialog.this.url, listener);
            }
        });
        maintenanceDialog = builder.create();
    }

    public final void dismiss() {
        AuthMaintenancePopupDialog dialog = this.maintenanceDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                MaintenanceDialog.this.maintenanceDialog.show();
            }
        });
    }

    public MaintenanceDialog(Activity activity, AuthImpl.AuthMaintenanceInfoInternal authMaintenanceInfoInternal, OnDismissListener onDismissListener) {
        this.actionV1 = Auth.AuthMaintenanceActionType.DONE;
        this.actionV4 = AuthV4.AuthV4MaintenanceActionType.DONE;
        this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.DEFAULT;
        this.htmlMessage = authMaintenanceInfoInternal.getHtmlMessage();
        if (authMaintenanceInfoInternal.getDialogType()
                == AuthImpl.AuthMaintenanceInfoInternal.AuthMaintenanceDialogType.BLACKLIST) {
            this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.BLACKLIST;
        }
        setMaintenanceDialogAuthV1(activity, authMaintenanceInfoInternal, onDismissListener);
    }

    public MaintenanceDialog(Activity activity, Auth.AuthMaintenanceInfo authMaintenanceInfo, OnDismissListener onDismissListener) {
        this.actionV1 = Auth.AuthMaintenanceActionType.DONE;
        this.actionV4 = AuthV4.AuthV4MaintenanceActionType.DONE;
        this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.DEFAULT;
        setMaintenanceDialogAuthV1(activity, authMaintenanceInfo, onDismissListener);
    }

    public MaintenanceDialog(Activity activity, AuthV4Impl.AuthV4MaintenanceInfoInternal authV4MaintenanceInfoInternal, OnDismissListener onDismissListener) {
        this.actionV1 = Auth.AuthMaintenanceActionType.DONE;
        this.actionV4 = AuthV4.AuthV4MaintenanceActionType.DONE;
        this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.DEFAULT;
        this.htmlMessage = authV4MaintenanceInfoInternal.getHtmlMessage();
        if (authV4MaintenanceInfoInternal.getDialogType()
                == AuthV4Impl.AuthV4MaintenanceInfoInternal.AuthV4MaintenanceDialogType.BLACKLIST) {
            this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.BLACKLIST;
        }
        setMaintenanceDialogAuthV4(activity, authV4MaintenanceInfoInternal, onDismissListener);
    }

    public MaintenanceDialog(Activity activity, AuthV4.AuthV4MaintenanceInfo authV4MaintenanceInfo, OnDismissListener onDismissListener) {
        this.actionV1 = Auth.AuthMaintenanceActionType.DONE;
        this.actionV4 = AuthV4.AuthV4MaintenanceActionType.DONE;
        this.dialogType = HivePopupDialog.HivePopupDialogParams.NativeDialogType.DEFAULT;
        setMaintenanceDialogAuthV4(activity, authV4MaintenanceInfo, onDismissListener);
    }
}
