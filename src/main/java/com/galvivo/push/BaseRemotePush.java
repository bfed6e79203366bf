package com.galvivo.push;

import com.prilerex.hiveprotocol.pushv4.Tokens;
import com.galvivo.Push;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.Android;
import com.galvivo.configuration.ConfigurationImpl;

import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = {"\0\\\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0011\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\b \u0018\u00002\u00020\u0001B\u0017\b\u0004\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u001a\u001a\u00020\f2\u0006\u0010\u001b\u001a\u00020\u0013H\u0004J%\u0010\u001c\u001a\u00020\u001d2\u000e\u0010\u001e\u001a\n\u0012\u0004\u0012\u00020\u0013\u0018\u00010\u001f2\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a2\u0006\u0002\u0010 J\u001a\u0010!\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#2\b\u0010$\u001a\u0004\u0018\u00010%H\u0016J\b\u0010&\u001a\u00020\u001dH\u0016J\b\u0010'\u001a\u00020\u001dH\u0016J\b\u0010(\u001a\u00020\u001dH\u0016J\u001a\u0010)\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#2\b\u0010*\u001a\u0004\u0018\u00010+H\u0016J\u0010\u0010,\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#H\u0016J\u0010\u0010-\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#H\u0016J\u0010\u0010.\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#H\u0016J\u0010\u0010/\u001a\u00020\u001d2\u0006\u0010\"\u001a\u00020#H\u0016J\u0018\u00100\u001a\u00020\u001d2\b\u00101\u001a\u0004\u0018\u0001022\u0006\u00103\u001a\u00020\u0013R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\r\"\u0004\b\u0011\u0010\u000fR\u001c\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0019\u00a8\u00064"}, d2 = {"Lcom/galvivo/push/BaseRemotePush;", "", "context", "Landroid/content/Context;", "remotePushType", "Lcom/galvivo/push/PushImpl$RemotePushType;", "(Landroid/content/Context;Lcom/galvivo/push/PushImpl$RemotePushType;)V", "cachedAccount", "Lcom/galvivo/authv4/AuthV4Impl$AccountV4;", "getContext", "()Landroid/content/Context;", "isEnablePush", "", "()Z", "setEnablePush", "(Z)V", "isRequireSendToken", "setRequireSendToken", "packageName", "", "getPackageName", "()Ljava/lang/String;", "setPackageName", "(Ljava/lang/String;)V", "getRemotePushType", "()Lcom/galvivo/push/PushImpl$RemotePushType;", "checkForAvailability", "className", "initialize", "", "userSenderIDs", "", "([Ljava/lang/String;Lcom/galvivo/authv4/AuthV4Impl$AccountV4;)V", "onCreate", "activity", "Landroid/app/Activity;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onLogin", "onLogout", "onNewIntent", "intent", "Landroid/content/Intent;", "onPause", "onResume", "onStart", "onStop", "registerToken", "remotePush", "Lcom/galvivo/Push$RemotePush;", "logMessage", "hive-service_release"}, mv = {1, 1, 16})
public abstract class BaseRemotePush {
    @org.jetbrains.annotations.NotNull()
    private final android.content.Context context;
    @org.jetbrains.annotations.NotNull()
    private final com.galvivo.push.PushImpl.RemotePushType remotePushType;
    @org.jetbrains.annotations.Nullable()
    private java.lang.String packageName;
    private boolean isEnablePush;
    private boolean isRequireSendToken;
    private com.galvivo.authv4.AuthV4Impl.AccountV4 cachedAccount;
    
    protected BaseRemotePush(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    com.galvivo.push.PushImpl.RemotePushType remotePushType) {
        super();
        this.context = context;
        this.remotePushType = remotePushType;
        this.isEnablePush = true;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final android.content.Context getContext() {
        return context;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final com.galvivo.push.PushImpl.RemotePushType getRemotePushType() {
        return remotePushType;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String getPackageName() {
        return packageName;
    }
    
    public final void setPackageName(@org.jetbrains.annotations.Nullable()
    java.lang.String packageName) {
        this.packageName = packageName;
    }
    
    public final boolean isEnablePush() {
        return isEnablePush;
    }
    
    public final void setEnablePush(boolean isEnablePush) {
        this.isEnablePush = isEnablePush;
    }
    
    public final boolean isRequireSendToken() {
        return isRequireSendToken;
    }
    
    public final void setRequireSendToken(boolean isRequireSendToken) {
        this.isRequireSendToken = isRequireSendToken;
    }
    
    protected final boolean checkForAvailability(@org.jetbrains.annotations.NotNull()
    java.lang.String className) {
        boolean available = true;
        try {
            LoggerImpl.INSTANCE.d(Push.INSTANCE.getTAG(), "checkIfServiceAvailable of <" + className + ">");
            // throws if the package is not installed
            context.getPackageManager().getPackageInfo(className, android.content.pm.PackageManager.GET_ACTIVITIES);
            LoggerImpl.INSTANCE.d(Push.INSTANCE.getTAG(), "checkIfServiceAvailable return true");
        } catch (Exception e) {
            LoggerImpl.INSTANCE.d(Push.INSTANCE.getTAG(), "checkIfServiceAvailable return false");
            available = false;
        }
        return available;
    }
    
    public void initialize(@org.jetbrains.annotations.Nullable()
    java.lang.String[] userSenderIDs, @org.jetbrains.annotations.NotNull()
    com.galvivo.authv4.AuthV4Impl.AccountV4 cachedAccount) {
        this.cachedAccount = cachedAccount;
    }
    
    public void onCreate(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
    }
    
    public void onResume(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity) {
    }
    
    public void onPause(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity) {
    }
    
    public void onStart(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity) {
        if (isRequireSendToken) {
            registerToken(null, "resume");
        }
    }
    
    public void onStop(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity) {
    }
    
    public void onNewIntent(@org.jetbrains.annotations.NotNull()
    android.app.Activity activity, @org.jetbrains.annotations.Nullable()
    android.content.Intent intent) {
    }
    
    public void onDestroy() {
    }
    
    public void onLogin() {
        cachedAccount = null;
        registerToken(null, "login");
    }
    
    public void onLogout() {
        cachedAccount = null;
        registerToken(null, "logout");
    }
    
    public final void registerToken(@org.jetbrains.annotations.Nullable()
    com.galvivo.Push.RemotePush remotePush, @org.jetbrains.annotations.NotNull()
    java.lang.String logMessage) {
        LoggerImpl.INSTANCE.iL(Push.INSTANCE.getTAG(),
                "[PushImpl::registerToken] \n    remotePush : " + remotePush + "\n    remotePushType : " + remotePushType
                + "\n    logMessage : " + logMessage + "\n");
        final String callMethodName = LoggerImpl.getCallMethodName(2);
        if (ConfigurationImpl.INSTANCE.getAgeGateU13(Android.INSTANCE.getHW_IDS_DEVICE_TOKEN())) {
            LoggerImpl.INSTANCE.i(Push.INSTANCE.getTAG(),
                    "[registerToken] Push can't use because of age gate under 13 rule.");
            return;
        }
        isRequireSendToken = !PushNetwork.INSTANCE.tokens(cachedAccount, remotePush, remotePushType, logMessage,
                (Tokens tokens) -> {
                    setRequireSendToken(!tokens.getResponse().isSuccess());
                    LoggerImpl.INSTANCE.apiCallbackLog(Push.INSTANCE.getTAG(), callMethodName,
                            tokens.getResponse().getResult().toString());
                    return Unit.INSTANCE;
                });
    }
}
