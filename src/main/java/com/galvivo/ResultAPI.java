/*
 * Carries a call's outcome in two parts: a numeric error code that is fixed at construction and
 * alone decides isSuccess and isFailure, and a changeable detailed Code plus message used for
 * reporting. A constructor either takes the numeric code directly or, given only a Code, derives
 * it through errorCodeOf by matching fragments of the constant's name, so the enum's names also
 * act as classification rules. getErrorMessage falls back from the message to the Code's name. The
 * nested Companion exposes the numeric constants through getters on one shared instance.
 */
package com.galvivo;

/**
 * The result of an SDK call: an error code (SUCCESS or one of the failure kinds below), a detailed Code and a message.
 * Written in Java so that Kotlin reads the constants as ResultAPI.X and Java as ResultAPI.Companion.getX(), and so
 * that isSuccess serves both as a Kotlin property and as a call.
 */
public class ResultAPI {
    /**
     * Zero is the only value isSuccess accepts, and every failure kind below is negative.
     */
    public static final int SUCCESS = 0;
    public static final int INVALID_PARAM = -1;
    public static final int NOT_SUPPORTED = -2;
    public static final int IN_PROGRESS = -3;
    public static final int NETWORK = -4;
    public static final int NEED_INITIALIZE = -5;
    public static final int RESPONSE_FAIL = -6;
    public static final int TIMEOUT = -7;
    public static final int CANCELED = -8;
    public static final int NEED_RESTORE = -9;
    public static final int INVALID_SESSION = -10;
    public static final int RESTORE_NOT_OWNED = -11;
    public static final int BLACKLIST = -12;
    public static final int PLAYER_CHANGE = -13;
    public static final int CONFLICT_PLAYER = -14;
    public static final int ITEM_PENDING = -15;
    public static final int AUTHORIZED = -16;
    /**
     * errorCodeOf can yield UNKNOWN but never TIMEOUT or UNDEFINED, so those two appear only where
     * a caller passes them explicitly.
     */
    public static final int UNKNOWN = -9999;
    public static final int UNDEFINED = -10000;

    /**
     * Created once when the class loads; since Companion's constructor is private, this field
     * holds its only instance.
     */
    public static final Companion Companion = new Companion();

    /** The detailed result; its key names the string resource that describes it. */
    public enum Code {
        /**
         * errorCodeOf classifies these names by substring, so renaming or adding a constant can
         * change its numeric error code. For example, a new name containing "Network" maps to
         * NETWORK unless an earlier rule matches first.
         */
        Success, AuthCanceled, AuthHIVESocialLoginCancelled, AuthInProgressInitialize,
        AuthInProgressRequestPermissionViewData, AuthInvalidAccountSession, AuthInvalidConfigurationXml,
        AuthInvalidGuestSession, AuthInvalidSelectedAccountURL, AuthJsonException,
        AuthMaintenanceActionDefault_DoExit, AuthMaintenanceActionDone, AuthMaintenanceActionExit_DoExit,
        AuthMaintenanceActionOpenURL_DoExit, AuthMaintenanceTimeover_DoExit, AuthNetworkErrorCheckMaintenance,
        AuthNetworkErrorGuestLogin, AuthNetworkErrorLoginCenterLogin, AuthNetworkErrorProcessLoginType,
        AuthNetworkErrorRequestUpdate, AuthNetworkErrorShowLoginSelection, AuthOnRunningV4,
        AuthResponseFailCheckMaintenance, AuthServerResponseNotSuccessful, AuthSkipPermissionView,
        AuthUserInBlacklist, AuthUserInBlacklistActionDefault_DoExit, AuthUserInBlacklistActionDone,
        AuthUserInBlacklistActionExit_DoExit, AuthUserInBlacklistActionOpenURL_DoExit,
        AuthUserInBlacklistTimeover_DoExit, AuthV4AgreementFailWithWebviewError_DoExit, AuthV4AgreementFail_DoExit,
        AuthV4AlreadyAuthorized, AuthV4CancelDialog, AuthV4ConflictPlayer, AuthV4ConflictPlayerHandlingFail,
        AuthV4FacebookCancel, AuthV4FacebookInvalidResponseData, AuthV4FacebookResponseError,
        AuthV4FacebookResponseFailGetFriends, AuthV4FacebookUserCanceled, AuthV4GoogleLoginCancel,
        AuthV4GoogleLogout, AuthV4GoogleNeedSignIn, AuthV4GoogleNotSupported,
        AuthV4GoogleResponseFailAchievementsIncrement, AuthV4GoogleResponseFailAchievementsReveal,
        AuthV4GoogleResponseFailAchievementsUnlock, AuthV4GoogleResponseFailLeaderboardsSubmitScore,
        AuthV4GoogleResponseFailLogin, AuthV4GoogleResponseFailLogout, AuthV4GoogleResponseFailShowAchievements,
        AuthV4GoogleResponseFailShowLeaderboards, AuthV4HIVECancel, AuthV4HIVEDialogCancel, AuthV4HIVEInvalidParam,
        AuthV4HIVEResponseError, AuthV4HelperImplifiedLoginFail, AuthV4InProgress, AuthV4InProgressSignIn,
        AuthV4InvalidCertification, AuthV4InvalidConfigurationXml, AuthV4InvalidConflictInfo,
        AuthV4InvalidProviderType, AuthV4InvalidResponseData, AuthV4InvalidSession, AuthV4InvalidSigninSelection,
        AuthV4LineCancel, AuthV4LineInvalidParam, AuthV4LineNetworkError, AuthV4LineResponseError,
        AuthV4MaintenanceActionDefault_DoExit, AuthV4MaintenanceActionDone, AuthV4MaintenanceActionExit_DoExit,
        AuthV4MaintenanceActionOpenURL_DoExit, AuthV4MaintenanceTimeover_DoExit, AuthV4NeedSignIn,
        AuthV4NetworkError, AuthV4NotInitialized, AuthV4NotSupportedProviderType, AuthV4OnRunningV1,
        AuthV4PlayerChange, AuthV4PlayerResolved, AuthV4ProviderLoginCancel, AuthV4ProviderNotSupportGetFriends,
        AuthV4QQCancel, AuthV4QQCancelLogin, AuthV4QQCancelUploadProfile, AuthV4QQInvalidResponseData,
        AuthV4QQNetworkErrorUploadProfile, AuthV4QQNotInitialized, AuthV4QQResponseFailUploadProfile,
        AuthV4ResponseFailCheckProvider, AuthV4ResponseFailGetFriendList, AuthV4ResponseFailProviderUserID,
        AuthV4ServerResponseError, AuthV4SigninFirst, AuthV4SkipPermissionView, AuthV4UserInBlacklist,
        AuthV4VKCancel, AuthV4VKCancelLogin, AuthV4VKInProgress, AuthV4VKInvalidSession, AuthV4VKNotInitialized,
        AuthV4VKResponseError, AuthV4VKResponseFailGetFriends, AuthV4VKResponseFailLogin, AuthV4VKResponseFailLogout,
        AuthV4VKResponseFailUploadProfile, AuthV4VKTokenResponseError, AuthV4WebviewDialogError,
        AuthV4WechatLoginCancel, AuthV4WechatNotSupportedRequest, AuthV4WechatResponseError,
        AuthV4WechatResponseFailLogin, AuthV4WechatResponseFailUserInfo, CommonUnknown, HttpFailure,
        IAPCancelPayment, IAPFailMarketInitialize, IAPFailPayment, IAPFailRestore, IAPInProgressPurchasing,
        IAPInvalidParamLocationCode, IAPLebiBalanceNetworkError, IAPLebiBalanceParamJsonException,
        IAPLebiInitializeJsonException, IAPLebiInitializeNetworkError, IAPLebiInternalRequestException,
        IAPLebiPostException, IAPLebiPurchaseJsonException, IAPLebiPurchaseNetworkError, IAPLebiRestoreNetworkError,
        IAPLebiVerifyOrderJsonException, IAPLebiVerifyOrderNetworkError, IAPMarketNotSupportedAPI, IAPNeedLogin,
        IAPNeedRestore, IAPNeedShopInitialize, IAPNetworkError, IAPNotInitialize, IAPNotSupportedMarket,
        IAPNothingToRestore, IAPPlayStoreLaunchPurchaseFlowException, IAPPlayStoreQueryInventoryFail,
        IAPPlayStoreSetupFail, IAPShopInfoParamJsonException, IAPV4CancelMarketSelect, IAPV4CancelPayment,
        IAPV4EmptyMarketList, IAPV4EmptyMarketURL, IAPV4EmptyParamMarketPID, IAPV4EmptyProductInfo,
        IAPV4EmptyProductList, IAPV4FailFinishTransaction, IAPV4FailMarketConnect, IAPV4FailPayment,
        IAPV4FailToRestore, IAPV4FinishMarketPidEmpty, IAPV4InProgressMarketConnect, IAPV4InProgressMarketSelect,
        IAPV4InProgressPurchasing, IAPV4InProgressRestoring, IAPV4LebiBalanceNetworkError,
        IAPV4LebiBalanceParamJsonException, IAPV4LebiCancel, IAPV4LebiFinishFail, IAPV4LebiInitializeJsonException,
        IAPV4LebiInitializeNetworkError, IAPV4LebiInternalRequestException, IAPV4LebiPostException,
        IAPV4LebiPurchaseJsonException, IAPV4LebiPurchaseNetworkError, IAPV4LebiRestoreNetworkError,
        IAPV4LebiVerifyOrderJsonException, IAPV4LebiVerifyOrderNetworkError, IAPV4MarketNotSupportedAPI,
        IAPV4NeedMarketConnect, IAPV4NeedRestore, IAPV4NeedSignIn, IAPV4NetworkError, IAPV4NotInitialize,
        IAPV4NotSupportedMarket, IAPV4NothingToRestore, IAPV4OneStoreCancelPayment, IAPV4OneStoreError,
        IAPV4OneStoreFailPayment, IAPV4OneStoreNeedRestore, IAPV4OneStoreNeedSignIn, IAPV4OneStoreNothingToRestore,
        IAPV4OneStoreV5NeedUpdateException, IAPV4OneStoreV5RemoteException, IAPV4OneStoreV5SecurityException,
        IAPV4PlayStoreFinishFail, IAPV4PlayStoreLaunchPurchaseFlowException, IAPV4PlayStorePending,
        IAPV4PlayStoreQueryInventoryFail, IAPV4PlayStoreSetupFail, IAPV4ProductInfoJsonException,
        IAPV4ProductNotExist, IAPV4ProductNotExistInIAPServer, IAPV4PromoteMarketPidEmpty,
        IAPV4PurchaseParamJsonException, IAPV4ResponseError, IAPV4ServerResponseError,
        PlatformHelperEmptyPermissions, PlatformHelperOSVersionNotSupported, PromotionAlreadyShowing,
        PromotionCancelPlayback, PromotionFinishPlayback, PromotionInvalidResponseData, PromotionNetworkError,
        PromotionNotInitialized, PromotionServerResponseError, PromotionShareFailed, PromotionShowDialogFail,
        PromotionStartPlayback, PromotionYTPlayerError, PushAgeGateUnder13, PushInvalidParamLocalPush,
        PushInvalidParamRemotePush, PushNotInitialized, SocialCancelDismissDialog, SocialFacebookCancelGetProfile,
        SocialFacebookResponseFailGetProfile, SocialGoogleCancelConnect, SocialHIVEInvalidParamGetProfiles,
        SocialHIVEInvalidParamSendMessage, SocialHIVENetworkErrorDeviceRegistered,
        SocialHIVENetworkErrorFriendsReceiveList, SocialHIVENetworkErrorFriendsRejectRequest,
        SocialHIVENetworkErrorFriendsRequest, SocialHIVENetworkErrorGetFriends, SocialHIVENetworkErrorGuestAuth,
        SocialHIVENetworkErrorGuestCreate, SocialHIVENetworkErrorGuestGenerate, SocialHIVENetworkErrorGuestKey,
        SocialHIVENetworkErrorGuestLogin, SocialHIVENetworkErrorGuestStatusSaveData,
        SocialHIVENetworkErrorMessageNotiCount, SocialHIVENetworkErrorSaveDataDelete,
        SocialHIVENetworkErrorSaveDataDownload, SocialHIVENetworkErrorSaveDataUpload,
        SocialHIVENetworkErrorSendInvitationMessage, SocialHIVENetworkErrorSendMessage,
        SocialHIVENetworkErrorUploadImage, SocialHIVENetworkErrorUserMeNotification, SocialHIVENetworkErrorWallWrite,
        SocialHIVEResponseFail, SocialHIVEResponseFailGetBadgeInfo, SocialHIVEResponseFailGetFriends,
        SocialHIVEResponseFailGetMyProfile, SocialHIVEResponseFailGetProfiles, SocialHIVEResponseFailSendMessage,
        SocialHIVEResponseFailSetMyProfile, SocialResponseFailDismissDialog, UserEngagementAlreadySetReady,
        UserEngagementEmptyCouponId, UserEngagementEmptyMarketPid, UserEngagementListenerNotRegistered,
        UserEngagementNotLogined;

        /**
         * The key is the constant's own name, so a rename also changes which string resource it
         * names.
         */
        public String getKey() {
            return name();
        }
    }

    /**
     * Final, unlike code and message, so setCode or setMessage never changes whether the result
     * counts as success.
     */
    private final int errorCode;
    private Code code;
    private String message;

    /**
     * A plain success: SUCCESS with Code.Success and no message.
     */
    public ResultAPI() {
        this(SUCCESS, Code.Success, null);
    }

    /**
     * true gives (SUCCESS, Success), and false gives (RESPONSE_FAIL, CommonUnknown). This is not
     * what errorCodeOf would derive for CommonUnknown, which is UNKNOWN.
     */
    public ResultAPI(boolean success) {
        this(success ? SUCCESS : RESPONSE_FAIL, success ? Code.Success : Code.CommonUnknown, null);
    }

    public ResultAPI(int errorCode, Code code) {
        this(errorCode, code, null);
    }

    /**
     * The numeric code is derived from the Code's name, so the same Code always yields the same
     * number here.
     */
    public ResultAPI(Code code, String message) {
        this(errorCodeOf(code), code, message);
    }

    /**
     * Stores all three values as given, with no check that errorCode and code agree. For example,
     * (SUCCESS, HttpFailure) is accepted.
     */
    public ResultAPI(int errorCode, Code code, String message) {
        this.errorCode = errorCode;
        this.code = code;
        this.message = message;
    }

    /** The error code a Code stands for when none is given, read from its name. */
    static int errorCodeOf(Code code) {
        // The name is read once, before the checks, and every substring test below runs on it.
        String name = code.name();
        // These five codes come first because their names hold none of the fragments below and
        // would otherwise fall through to RESPONSE_FAIL.
        if (code == Code.Success) return SUCCESS;
        if (code == Code.AuthV4ConflictPlayer) return CONFLICT_PLAYER;
        if (code == Code.AuthV4PlayerChange) return PLAYER_CHANGE;
        if (code == Code.AuthV4AlreadyAuthorized) return AUTHORIZED;
        if (code == Code.IAPV4PlayStorePending) return ITEM_PENDING;
        // The rules run in order and the first match wins. The tests are case-sensitive substring
        // checks, so AuthHIVESocialLoginCancelled matches "Cancel" and gives CANCELED.
        if (name.contains("Cancel")) return CANCELED;
        // Example: AuthV4QQNetworkErrorUploadProfile contains "Network" and gives NETWORK before
        // any later rule is tried.
        if (name.contains("Network")) return NETWORK;
        if (name.contains("InProgress")) return IN_PROGRESS;
        // "NotInitialize" also matches names that end in NotInitialized, such as
        // PushNotInitialized. IAPFailMarketInitialize matches neither fragment and falls to
        // RESPONSE_FAIL.
        if (name.contains("NotInitialize") || name.contains("NeedShopInitialize")) return NEED_INITIALIZE;
        // "Empty" sends names such as IAPV4EmptyProductList and PlatformHelperEmptyPermissions to
        // INVALID_PARAM.
        if (name.contains("InvalidParam") || name.contains("Empty")) return INVALID_PARAM;
        if (name.contains("NotSupported")) return NOT_SUPPORTED;
        // Only the exact run "InvalidSession" counts. AuthV4InvalidSession gives INVALID_SESSION,
        // but AuthInvalidGuestSession matches no rule and gives RESPONSE_FAIL.
        if (name.contains("NeedSignIn") || name.contains("NeedLogin") || name.contains("NotLogined")
                || name.contains("InvalidSession") || name.contains("SigninFirst")) return INVALID_SESSION;
        if (name.contains("NeedRestore")) return NEED_RESTORE;
        // "NothingToRestore" does not contain "NeedRestore", so the order of this line and the one
        // before does not affect either.
        if (name.contains("NothingToRestore")) return RESTORE_NOT_OWNED;
        if (name.contains("Blacklist")) return BLACKLIST;
        if (name.contains("Unknown")) return UNKNOWN;
        // Any name no rule matched, such as AuthV4NeedSignIn's neighbour IAPV4NeedMarketConnect,
        // counts as a plain response failure.
        return RESPONSE_FAIL;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Code getCode() {
        return code;
    }

    /**
     * Replaces only the detailed code. errorCode stays as it was, so success or failure is
     * unchanged.
     */
    public void setCode(Code code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message set here is what getErrorMessage returns, unless it is null or empty.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /** The message, or the code's name when there is none. */
    public String getErrorMessage() {
        // An empty message counts as none. For example, (CANCELED, AuthCanceled, "") yields
        // "AuthCanceled".
        return message == null || message.isEmpty() ? code.name() : message;
    }

    public boolean isSuccess() {
        // Looks at the numeric code only, so (SUCCESS, HttpFailure) counts as a success and
        // (RESPONSE_FAIL, Success) counts as a failure.
        return errorCode == SUCCESS;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // A null message prints as the text "null" here, unlike getErrorMessage, which substitutes
        // the code's name.
        return "ResultAPI { errorCode = " + errorCode + ", code = " + code + ", message = " + message + " }";
    }

    /** The error codes, for Java callers written against a Kotlin companion. */
    public static final class Companion {
        /**
         * Private, so the static Companion field is the only way to reach these getters.
         */
        private Companion() {
        }

        /**
         * Each getter returns the matching static constant of the outer class. For example,
         * getCANCELED() returns -8.
         */
        public int getSUCCESS() { return SUCCESS; }
        public int getINVALID_PARAM() { return INVALID_PARAM; }
        public int getNOT_SUPPORTED() { return NOT_SUPPORTED; }
        public int getIN_PROGRESS() { return IN_PROGRESS; }
        public int getNETWORK() { return NETWORK; }
        public int getNEED_INITIALIZE() { return NEED_INITIALIZE; }
        public int getRESPONSE_FAIL() { return RESPONSE_FAIL; }
        public int getCANCELED() { return CANCELED; }
        public int getNEED_RESTORE() { return NEED_RESTORE; }
        public int getINVALID_SESSION() { return INVALID_SESSION; }
        public int getRESTORE_NOT_OWNED() { return RESTORE_NOT_OWNED; }
        public int getBLACKLIST() { return BLACKLIST; }
        public int getCONFLICT_PLAYER() { return CONFLICT_PLAYER; }
        public int getAUTHORIZED() { return AUTHORIZED; }
        public int getUNKNOWN() { return UNKNOWN; }
    }
}
