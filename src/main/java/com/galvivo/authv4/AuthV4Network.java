package com.galvivo.authv4;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Base64;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Platform;
import com.prilerex.hivecore.Result;
import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.authv4.Blacklist;
import com.prilerex.hiveprotocol.authv4.Connect;
import com.prilerex.hiveprotocol.authv4.Disconnect;
import com.prilerex.hiveprotocol.authv4.GetIdpUid;
import com.prilerex.hiveprotocol.authv4.GetPolicy;
import com.prilerex.hiveprotocol.authv4.Idp;
import com.prilerex.hiveprotocol.authv4.SelectIdp;
import com.prilerex.hiveprotocol.authv4.SignIn;
import com.prilerex.hiveprotocol.authv4.SignInIdp;
import com.prilerex.hiveprotocol.authv4.SignInPlayer;
import com.prilerex.hiveprotocol.membership.GetSession;
import com.prilerex.hiveprotocol.profileapi.Upload;
import com.prilerex.hiveprotocol.profileapi.UploadFile;
import com.prilerex.hiveprotocol.provision.AddDownload;
import com.prilerex.hiveprotocol.provision.AddSetInfo;
import com.prilerex.hiveprotocol.provision.GetAgreement;
import com.prilerex.hiveprotocol.provision.GetBlockedCountry;
import com.prilerex.hiveprotocol.provision.GetMaintenance;
import com.prilerex.hiveprotocol.provision.GetWhitelistDomain;
import com.prilerex.hiveprotocol.provision.Integration;
import com.galvivo.AuthV4;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.auth.AuthKeys;
import com.galvivo.authv4.provider.AuthV4ProviderAdapter;
import com.galvivo.base.Android;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.ui.Configuration;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless singleton reached through INSTANCE; the private constructor blocks other instances.
 * Everything a request needs is read fresh from ConfigurationImpl, Android, Platform and the
 * Property store on each call, so changing those sources changes the next request without touching
 * this class.
 */
public final class AuthV4Network {
    public static final AuthV4Network INSTANCE = new AuthV4Network();

    private AuthV4Network() {
    }

    /**
     * Shows the blocking dialog for a response that carries blacklist data, or skips the UI
     * entirely. The dialog runs in a separate UI activity, and the callback object launched with
     * it gets the parsed block info, the listener and the caller's resultApi, so the listener is
     * notified from there once the dialog is handled rather than from this method.
     */
    public final void showBlacklistDialog(com.prilerex.hiveprotocol.authv4.AuthV4.AuthV4Response authV4Response, ResultAPI resultApi, AuthV4.AuthV4MaintenanceListener listener) {
        Intrinsics.checkParameterIsNotNull(authV4Response, "$this$showBlacklistDialog");
        Intrinsics.checkParameterIsNotNull(resultApi, "resultApi");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        AuthV4Impl.AuthV4MaintenanceInfoInternal blacklistData = getBlacklistData(authV4Response);
        // No block data (getBlacklistData returned null) means nothing to show: the listener is
        // called at once with a default ResultAPI and null info, and no activity starts.
        if (blacklistData == null) {
            listener.onAuthV4Maintenance(new ResultAPI(), null);
            return;
        }
        Intent intent = new Intent();
        // The dialog's orientation follows the most recent activity: sensor portrait if that
        // activity is portrait, otherwise sensor landscape, so the dialog stays on the game's axis
        // but may still flip 180 degrees with the device.
        intent.putExtra("hive_ui_activity_orientation",
                Util.INSTANCE.isPortrait(HiveActivity.INSTANCE.getRecentActivity()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The recent activity is the launch context; the callback object receives the block data,
        // the listener and resultApi, in that order.
        HiveUiActivity.Companion.launch(HiveActivity.INSTANCE.getRecentActivity(),
                intent,
                new AuthV4Network$showBlacklistDialog$1(blacklistData, listener, resultApi));
    }

    /**
     * Asks the server whether this device (and optionally a player) is blacklisted. playerInfo may
     * be null, which lets the check run before any sign-in; the callback gets the converted
     * result, the raw Blacklist response and maintenance info built by the callback object.
     */
    public final void blacklist(AuthV4.PlayerInfo playerInfo, final Function3<? super ResultAPI, ? super Blacklist, ? super AuthV4.AuthV4MaintenanceInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<Blacklist> protocol = new Protocol<>(AuthV4Network$blacklist$$inlined$invoke$1.INSTANCE);
        // The device id comes from the Property store, not from the device, and is sent as stored,
        // even if it has never been set.
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        // Each setParam runs in order inside one try, so an exception from any getter skips only
        // the parameters after it; the request at the end of the method is still sent.
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            // The SDK version is a string literal repeated in each builder that sends it; a
            // version change must update every copy, including the module-version objects that
            // append a suffix to it.
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            // Player id and the Authorization header are sent only for a known player; with null
            // playerInfo the request goes out with device data alone.
            if (playerInfo != null) {
                protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
                protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] blacklist Exception: " + e);
        }
        // The callback object receives the caller's function and is what converts the Blacklist
        // response into the three arguments passed to it.
        protocol.request(new AuthV4Network$blacklist$1(callback));
    }

    /**
     * Links an identity-provider account to the signed-in player. The provider adapter supplies
     * provider type, user id, user token and provider app id; the player's id goes in the body and
     * the player's token in the Authorization header. The callback gets the result, the raw
     * Connect response and a PlayerInfo produced by the callback object.
     */
    public final void connect(AuthV4.PlayerInfo playerInfo, AuthV4ProviderAdapter authV4ProviderAdapter, final Function3<? super ResultAPI, ? super Connect, ? super AuthV4.PlayerInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(authV4ProviderAdapter, "provider");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<Connect> protocol = new Protocol<>(AuthV4Network$connect$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_idp_id, authV4ProviderAdapter.getIdpType().getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, authV4ProviderAdapter.getUserId());
            // The provider token is read from the adapter here, unlike signInIdp, where the caller
            // passes it in explicitly.
            protocol.setParam(HiveKeys.KEY_idp_token, authV4ProviderAdapter.getUserToken());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            protocol.setParam(HiveKeys.KEY_idp_appid, authV4ProviderAdapter.getIdpAppId());
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] connect Exception: " + e);
        }
        protocol.request(new AuthV4Network$connect$1(callback));
    }

    /**
     * Unlinks a provider account from the player. It takes a ProviderInfo rather than an adapter,
     * so it sends provider type, user id and app id but no provider token; the player token is
     * sent only as the Authorization header.
     */
    public final void disconnect(AuthV4.PlayerInfo playerInfo, AuthV4.ProviderInfo providerInfo, final Function2<? super ResultAPI, ? super Disconnect, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(providerInfo, "providerInfo");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<Disconnect> protocol = new Protocol<>(AuthV4Network$disconnect$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_idp_id, providerInfo.getProviderType().getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, providerInfo.getProviderUserId());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            protocol.setParam(HiveKeys.KEY_idp_appid, providerInfo.getProviderAppId());
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] disconnect Exception: " + e);
        }
        protocol.request(new AuthV4Network$disconnect$1(callback));
    }

    /**
     * Converts the block fields of an AuthV4Response into internal maintenance info, or returns
     * null when authV4Response.setBlacklistData() reports false. showBlacklistDialog relies on
     * that null to skip the dialog.
     */
    public final AuthV4Impl.AuthV4MaintenanceInfoInternal getBlacklistData(com.prilerex.hiveprotocol.authv4.AuthV4.AuthV4Response authV4Response) {
        Intrinsics.checkParameterIsNotNull(authV4Response, "$this$getBlacklistData");
        if (!authV4Response.setBlacklistData()) {
            return null;
        }
        String title = authV4Response.getBlockTitle();
        String message = authV4Response.getBlockMsg();
        String htmlMessage = authV4Response.getBlockHtmlMsg();
        String buttonName = authV4Response.getBlockButton();
        // The block action is looked up by its server code; an unknown code yields null and falls
        // back to EXIT. getMaintenanceInfoList falls back to DONE instead, so the same unknown
        // code behaves differently for a block than for maintenance.
        AuthV4.AuthV4MaintenanceActionType findValue = AuthV4.AuthV4MaintenanceActionType.Companion.findValue(authV4Response.getBlockAction());
        // The two empty strings fill the constructor positions between the remaining time and the
        // customer-service button fields; the response provides no values for them.
        return new AuthV4Impl.AuthV4MaintenanceInfoInternal(
                title
                , message, htmlMessage
                , buttonName
                , findValue == null ? AuthV4.AuthV4MaintenanceActionType.EXIT : findValue
                , authV4Response.getBlockUrl()
                , authV4Response.getRemainingTime(), "", ""
                , authV4Response.getBlockCustomerButton()
                , authV4Response.getBlockCustomerLink());
    }

    /**
     * Builds, but does not send, the JSON body that goes with a web view check of a provider user
     * id and its signature. It starts from the object returned by CommonIdentifierKt.putCI and
     * then adds fields.
     */
    public final JSONObject getGamerIdWebViewPostData(String idpUserId, String signature) {
        Intrinsics.checkParameterIsNotNull(idpUserId, "idpUserId");
        Intrinsics.checkParameterIsNotNull(signature, "signature");
        JSONObject postData = CommonIdentifierKt.putCI(new JSONObject());
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        CommonIdentifierKt.put(postData, HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
        CommonIdentifierKt.put(postData, HiveKeys.KEY_did, value);
        CommonIdentifierKt.put(postData, HiveKeys.KEY_sdk_version, "4.15.1.4");
        CommonIdentifierKt.put(postData, HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
        // Here the OS field is the literal "A" rather than Platform.getPlatform(), and the country
        // is the configured country rather than the device country used by most other requests.
        CommonIdentifierKt.put(postData, HiveKeys.KEY_os, "A");
        CommonIdentifierKt.put(postData, HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
        CommonIdentifierKt.put(postData, HiveKeys.KEY_hive_country, ConfigurationImpl.INSTANCE.getHiveCountry());
        CommonIdentifierKt.put(postData, HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
        CommonIdentifierKt.put(postData, HiveKeys.KEY_idp_user_id, idpUserId);
        CommonIdentifierKt.put(postData, HiveKeys.KEY_signature, signature);
        return postData;
    }

    /**
     * Asks the server for the player's user ids at one provider. providerUserIds is one string
     * sent unchanged as the provider user id parameter; the map of string keys to long values
     * passed to the callback is built by the callback object from the response.
     */
    public final void getIdpUid(AuthV4.PlayerInfo playerInfo, AuthV4.ProviderType providerType, String providerUserIds, final Function3<? super ResultAPI, ? super GetIdpUid, ? super HashMap<String, Long>, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(providerType, "providerType");
        Intrinsics.checkParameterIsNotNull(providerUserIds, "providerUserIds");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<GetIdpUid> protocol = new Protocol<>(AuthV4Network$getIdpUid$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            // Unlike most player requests, this one sends no OS API level.
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            protocol.setParam(HiveKeys.KEY_idp_id, providerType.getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, providerUserIds);
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getIdpUid Exception: " + e);
        }
        protocol.request(new AuthV4Network$getIdpUid$1(callback));
    }

    /**
     * Turns a JSON array of maintenance entries into maintenance info objects; the
     * provisionResponse receiver is only null-checked. Missing keys read as "" for strings and 0
     * for numbers, so no field is null. An empty array gives an empty list. Example:
     * [{"title":"A","action":99}, "x", {"title":"B","button_list":[]}]: "x" is skipped, "A" gets
     * DONE if 99 is not a known action, and "B" is built without extra buttons because its list is
     * empty.
     */
    public final ArrayList<AuthV4.AuthV4MaintenanceInfo> getMaintenanceInfoList(com.prilerex.hiveprotocol.provision.Provision.ProvisionResponse provisionResponse, JSONArray maintenanceInfoJSONArray) {
        Intrinsics.checkParameterIsNotNull(provisionResponse, "$this$getMaintenanceInfoList");
        Intrinsics.checkParameterIsNotNull(maintenanceInfoJSONArray, "maintenanceInfoJSONArray");
        ArrayList<AuthV4.AuthV4MaintenanceInfo> arrayList = new ArrayList<AuthV4.AuthV4MaintenanceInfo>();
        int length = maintenanceInfoJSONArray.length();
        for (int i = 0; i < length; i++) {
            // optJSONObject returns null for elements that are not objects, so those elements are
            // dropped silently without a log entry.
            JSONObject maintenanceJson = maintenanceInfoJSONArray.optJSONObject(i);
            if (maintenanceJson != null) {
                try {
                    String title = maintenanceJson.optString("title");
                    Intrinsics.checkExpressionValueIsNotNull(title, "maintenanceJson.optString(\"title\")");
                    String message = maintenanceJson.optString("message");
                    Intrinsics.checkExpressionValueIsNotNull(message, "maintenanceJson.optString(\"message\")");
                    String buttonName = maintenanceJson.optString("button");
                    Intrinsics.checkExpressionValueIsNotNull(buttonName, "maintenanceJson.optString(\"button\")");
                    AuthV4.AuthV4MaintenanceActionType findValue;
                    findValue = AuthV4.AuthV4MaintenanceActionType.Companion.findValue(maintenanceJson.optInt("action"));
                    // An unknown or missing action (0 when the key is absent) becomes DONE.
                    if (findValue == null) findValue = AuthV4.AuthV4MaintenanceActionType.DONE;
                    String url = maintenanceJson.optString("url");
                    Intrinsics.checkExpressionValueIsNotNull(url, "maintenanceJson.optString(\"url\")");
                    // remaining_time is read as an int and kept as-is; a missing key gives 0.
                    int remainTerm = maintenanceJson.optInt("remaining_time");
                    String startTime = maintenanceJson.optString("start_date");
                    Intrinsics.checkExpressionValueIsNotNull(startTime, "maintenanceJson.optString(\"start_date\")");
                    String endTime = maintenanceJson.optString("end_date");
                    Intrinsics.checkExpressionValueIsNotNull(endTime, "maintenanceJson.optString(\"end_date\")");
                    AuthV4.AuthV4MaintenanceInfo info = null;
                    JSONArray buttonList;
                    // Extra buttons are built only when button_list is present, not JSON null and
                    // has at least one element. If the value is not an array, getJSONArray throws
                    // and the whole maintenance entry is dropped through the catch below.
                    if (!maintenanceJson.isNull("button_list") && (buttonList = maintenanceJson.getJSONArray("button_list")) != null && buttonList.length() >= 1) {
                        ArrayList<AuthV4.AuthV4MaintenanceExtraButton> tmpList = new ArrayList<>();
                        int length2 = buttonList.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            // getJSONObject throws when a list element is not an object. That
                            // discards the entire maintenance entry, not just the one button,
                            // because the catch is outside this loop.
                            JSONObject exJson = buttonList.getJSONObject(i2);
                            if (exJson != null) {
                                AuthV4.AuthV4MaintenanceActionType exButtonAction = AuthV4.AuthV4MaintenanceActionType.Companion.findValue(exJson.optInt("action"));
                                // Extra buttons use the same DONE fallback for unknown actions as
                                // the main button.
                                if (exButtonAction == null) exButtonAction = AuthV4.AuthV4MaintenanceActionType.DONE;
                                String exButtonUrl = exJson.optString("url");
                                String exButtonButton = exJson.optString("button");
                                Intrinsics.checkExpressionValueIsNotNull(exButtonUrl, "exButtonUrl");
                                Intrinsics.checkExpressionValueIsNotNull(exButtonButton, "exButtonButton");
                                tmpList.add(new AuthV4.AuthV4MaintenanceExtraButton(exButtonAction, exButtonUrl, exButtonButton));
                            }
                        }
                        info = new AuthV4.AuthV4MaintenanceInfo(title, message, buttonName, findValue, url, remainTerm, startTime, endTime, tmpList);
                    }
                    // info is still null only when there was no usable button list, so entries
                    // without extras use the eight-argument constructor.
                    if (info == null) {
                        info = new AuthV4.AuthV4MaintenanceInfo(title, message, buttonName, findValue, url, remainTerm, startTime, endTime);
                    }
                    arrayList.add(info);
                } catch (Exception e) {
                    LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "ResponseProvisionMaintenance data exception: " + e);
                }
            }
        }
        return arrayList;
    }

    /**
     * Fetches one policy for a signed-in player. It sends only app id, player id and policy type,
     * with the token as the Authorization header, and no device or device-id fields.
     */
    public final void getPolicy(AuthV4.PlayerInfo playerInfo, String policyType, final Function2<? super ResultAPI, ? super GetPolicy, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(policyType, "policyType");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<GetPolicy> protocol = new Protocol<>(AuthV4Network$getPolicy$$inlined$invoke$1.INSTANCE);
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            protocol.setParam(HiveKeys.KEY_policy_type, policyType);
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getPolicy Exception: " + e);
        }
        protocol.request(new AuthV4Network$getPolicy$1(callback));
    }

    /**
     * Asks which identity providers this app offers. The request carries device data and the
     * stored agreed-terms data; the callback gets the result, the raw Idp response and a list of
     * provider types built by the callback object.
     */
    public final void idp(final Function3<? super ResultAPI, ? super Idp, ? super ArrayList<AuthV4.ProviderType>, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<Idp> protocol = new Protocol<>(AuthV4Network$idp$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
        JSONArray agreedData = null;
        try {
            // The stored agreement text is parsed only when it is non-null and not blank. Parse
            // errors are logged and leave agreedData null, so bad stored data never blocks the
            // request.
            if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                agreedData = new JSONArray(agreedValue);
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
        }
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            // Missing or unparseable agreement data is sent as JSONObject.NULL, not Java null, so
            // the parameter carries an explicit JSON null.
            protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
        } catch (Exception e2) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] idp Exception: " + e2);
        }
        protocol.request(new AuthV4Network$idp$1(callback));
    }

    /**
     * Asks whether a provider user id is recognised for this app. It sends only app id, provider
     * type, provider user id and the configured country, with no device id or player token. The
     * callback gets the result, a Boolean and two strings produced by the callback object.
     */
    public final void isGamerId(AuthV4ProviderAdapter authV4ProviderAdapter, final Function4<? super ResultAPI, ? super Boolean, ? super String, ? super String, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(authV4ProviderAdapter, "provider");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol protocol = new Protocol<>(AuthV4Network$isGamerId$$inlined$invoke$1.INSTANCE);
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_idp_id, authV4ProviderAdapter.getIdpType().getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, authV4ProviderAdapter.getUserId());
            protocol.setParam(HiveKeys.KEY_hive_country, ConfigurationImpl.INSTANCE.getHiveCountry());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] isGamerId Exception: " + e);
        }
        protocol.request(new AuthV4Network$isGamerId$1(callback));
    }

    /**
     * Resolves a conflict in which a provider account is already linked to another player. The
     * top-level player id is the current player, and the nested player object names the
     * conflicting player together with the provider type and user id being contested. The callback
     * object also receives playerInfo so it can report the player the result applies to.
     */
    public final void selectIdp(AuthV4.PlayerInfo playerInfo, AuthV4.PlayerInfo conflictPlayer, AuthV4.ProviderInfo providerInfo, final Function3<? super ResultAPI, ? super SelectIdp, ? super AuthV4.PlayerInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(conflictPlayer, "conflictPlayer");
        Intrinsics.checkParameterIsNotNull(providerInfo, "providerInfo");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<SelectIdp> protocol = new Protocol<>(AuthV4Network$selectIdp$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_idp_id, providerInfo.getProviderType().getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, providerInfo.getProviderUserId());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            // Built with CommonIdentifierKt.put rather than setParam, then passed as one
            // parameter. The provider fields are sent twice: at the top level and inside this
            // object.
            JSONObject jSONObject = new JSONObject();
            CommonIdentifierKt.put(jSONObject, HiveKeys.KEY_player_id, Long.valueOf(conflictPlayer.getPlayerId()));
            CommonIdentifierKt.put(jSONObject, HiveKeys.KEY_idp_id, providerInfo.getProviderType().getValue());
            CommonIdentifierKt.put(jSONObject, HiveKeys.KEY_idp_user_id, providerInfo.getProviderUserId());
            protocol.setParam(HiveKeys.KEY_player, jSONObject);
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] selectIdp Exception: " + e);
        }
        // The callback object keeps the current playerInfo as well as the caller's function.
        protocol.request(new AuthV4Network$selectIdp$1(callback, playerInfo));
    }

    /**
     * Signs in without a provider or a known player: only device data, the stored device id and
     * the agreed-terms data are sent. The callback gets the result, the raw SignIn response and a
     * PlayerInfo built from it by the callback object.
     */
    public final void signIn(final Function3<? super ResultAPI, ? super SignIn, ? super AuthV4.PlayerInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<SignIn> protocol = new Protocol<>(AuthV4Network$signIn$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
        JSONArray agreedData = null;
        try {
            // Same agreement parsing as in idp: blank or bad stored data becomes JSON null in the
            // request.
            if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                agreedData = new JSONArray(agreedValue);
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
        }
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
        } catch (Exception e2) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] agreement Exception: " + e2);
        }
        protocol.request(new AuthV4Network$signIn$1(callback));
    }

    /**
     * Signs in through an identity provider. The provider type, user id and app id come from the
     * adapter, but the provider token is taken from idpUserToken. The player string is sent
     * unchanged under the player key, and there is no Authorization header because no player token
     * is involved.
     */
    public final void signInIdp(AuthV4ProviderAdapter authV4ProviderAdapter, String idpUserToken, String player, final Function3<? super ResultAPI, ? super SignInIdp, ? super AuthV4.PlayerInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(authV4ProviderAdapter, "provider");
        Intrinsics.checkParameterIsNotNull(idpUserToken, "idpUserToken");
        Intrinsics.checkParameterIsNotNull(player, "player");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<SignInIdp> protocol = new Protocol<>(AuthV4Network$signInIdp$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
        JSONArray agreedData = null;
        try {
            if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                agreedData = new JSONArray(agreedValue);
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
        }
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_idp_id, authV4ProviderAdapter.getIdpType().getValue());
            protocol.setParam(HiveKeys.KEY_idp_user_id, authV4ProviderAdapter.getUserId());
            protocol.setParam(HiveKeys.KEY_idp_token, idpUserToken);
            protocol.setParam(HiveKeys.KEY_idp_appid, authV4ProviderAdapter.getIdpAppId());
            // The agreement parameter follows the same rule as in signIn: parsed array, or JSON
            // null when absent or bad.
            protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
            protocol.setParam(HiveKeys.KEY_player, player);
        } catch (Exception e2) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] signInIdp Exception: " + e2);
        }
        protocol.request(new AuthV4Network$signInIdp$1(callback));
    }

    /**
     * Signs in again as an existing player using its id and token, with device data and agreement
     * data. The player token is sent only as the Authorization header.
     */
    public final void signInPlayer(AuthV4.PlayerInfo playerInfo, final Function3<? super ResultAPI, ? super SignInPlayer, ? super AuthV4.PlayerInfo, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Protocol<SignInPlayer> protocol = new Protocol<>(AuthV4Network$signInPlayer$$inlined$invoke$1.INSTANCE);
        String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
        String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
        JSONArray agreedData = null;
        try {
            if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                agreedData = new JSONArray(agreedValue);
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
        }
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            protocol.setParam(HiveKeys.KEY_did, value);
            protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
            protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
            protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
            protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
            protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
            protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
            protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
            protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
            protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
        } catch (Exception e2) {
            LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] authSignInPlayer Exception: " + e2);
        }
        // The callback object is given the original playerInfo and the protocol itself, as well as
        // the caller's function, so it can use both the player and the request when building its
        // result.
        protocol.request(new AuthV4Network$signInPlayer$1(playerInfo, protocol, callback));
    }

    /**
     * Each public overload pulls the core transport result, the server code and the server message
     * out of one response family and delegates to the shared private mapping below. Adding a
     * response family means adding one more overload of this shape.
     */
    public final ResultAPI toResultAPI(com.prilerex.hiveprotocol.authv4.AuthV4.AuthV4Response authV4Response) {
        Intrinsics.checkParameterIsNotNull(authV4Response, "$this$toResultAPI");
        Result coreResult = authV4Response.getResult();
        int resultCode = authV4Response.getResultCode();
        String resultMsg = authV4Response.getResultMsg();
        return toResultAPI(coreResult, resultCode, resultMsg);
    }

    public final ResultAPI toResultAPI(com.prilerex.hiveprotocol.membership.Membership.MembershipResponse membershipResponse) {
        Intrinsics.checkParameterIsNotNull(membershipResponse, "$this$toResultAPI");
        Result coreResult = membershipResponse.getResult();
        int resultCode = membershipResponse.getResultCode();
        String resultMsg = membershipResponse.getResultMsg();
        return toResultAPI(coreResult, resultCode, resultMsg);
    }

    public final ResultAPI toResultAPI(com.prilerex.hiveprotocol.profileapi.ProfileApi.ProfileApiResponse profileApiResponse) {
        Intrinsics.checkParameterIsNotNull(profileApiResponse, "$this$toResultAPI");
        Result coreResult = profileApiResponse.getResult();
        int resultCode = profileApiResponse.getResultCode();
        String resultMsg = profileApiResponse.getResultMsg();
        return toResultAPI(coreResult, resultCode, resultMsg);
    }

    public final ResultAPI toResultAPI(com.prilerex.hiveprotocol.provision.Provision.ProvisionResponse provisionResponse) {
        Intrinsics.checkParameterIsNotNull(provisionResponse, "$this$toResultAPI");
        Result coreResult = provisionResponse.getResult();
        int resultCode = provisionResponse.getResultCode();
        String resultMsg = provisionResponse.getResultMsg();
        return toResultAPI(coreResult, resultCode, resultMsg);
    }

    /**
     * Maps a response to a ResultAPI in two stages. A transport failure wins outright: it becomes
     * NETWORK / AuthV4NetworkError with the transport message, and the server code is ignored.
     * Otherwise the server code picks the category and code, and the server message is kept.
     */
    private final ResultAPI toResultAPI(Result result, int resultCode, String resultMsg) {
        ResultAPI resultAPI;
        if (result.isFailure()) {
            resultAPI = new ResultAPI(
                    ResultAPI.Companion.getNETWORK(),
                    ResultAPI.Code.AuthV4NetworkError,
                    result.getMessage());
        } else {
            int resultAPICode;
            ResultAPI.Code errorCode;
            // The thousands digit of the server code selects the result category
            int category = resultCode / 1000;
            // Category 0 (server codes 0 to 999) is plain success.
            if (category != 0) {
                if (category != 1) {
                    if (category != 2) {
                        if (category != 4) {
                            if (category != 7) {
                                if (category != 8) {
                                    // Categories not listed here (3, 5, 6, 9 and above) fall
                                    // through to RESPONSE_FAIL / AuthV4ServerResponseError.
                                    resultAPICode = ResultAPI.Companion.getRESPONSE_FAIL();
                                    errorCode = ResultAPI.Code.AuthV4ServerResponseError;
                                } else if (resultCode != 8005) {
                                    resultAPICode = ResultAPI.Companion.getRESPONSE_FAIL();
                                    errorCode = ResultAPI.Code.AuthV4ServerResponseError;
                                } else {
                                    resultAPICode = ResultAPI.Companion.getSUCCESS();
                                    errorCode = ResultAPI.Code.Success;
                                }
                            } else {
                                // Every 7xxx code means the session is invalid, with no
                                // exceptions.
                                resultAPICode = ResultAPI.Companion.getINVALID_SESSION();
                                errorCode = ResultAPI.Code.AuthV4InvalidSession;
                            }
                        } else if (resultCode != 4002) {
                            resultAPICode = ResultAPI.Companion.getRESPONSE_FAIL();
                            errorCode = ResultAPI.Code.AuthV4ServerResponseError;
                        } else {
                            resultAPICode = ResultAPI.Companion.getINVALID_PARAM();
                            errorCode = ResultAPI.Code.AuthV4InvalidCertification;
                        }
                    } else if (resultCode != 2004) {
                        resultAPICode = ResultAPI.Companion.getBLACKLIST();
                        errorCode = ResultAPI.Code.AuthV4UserInBlacklist;
                    } else {
                        resultAPICode = ResultAPI.Companion.getSUCCESS();
                        errorCode = ResultAPI.Code.Success;
                    }
                } else if (resultCode != 1002) {
                    resultAPICode = ResultAPI.Companion.getAUTHORIZED();
                    errorCode = ResultAPI.Code.AuthV4AlreadyAuthorized;
                } else {
                    resultAPICode = ResultAPI.Companion.getCONFLICT_PLAYER();
                    errorCode = ResultAPI.Code.AuthV4ConflictPlayer;
                }
            } else {
                resultAPICode = ResultAPI.Companion.getSUCCESS();
                errorCode = ResultAPI.Code.Success;
            }
            // The server message is passed through unchanged whichever category was chosen,
            // including for success.
            resultAPI = new ResultAPI(resultAPICode, errorCode, resultMsg);
        }
        return resultAPI;
    }

    /**
     * Singleton holding one process-wide CountDownLatch in a static field. It shares its name with
     * the getIdpUid method but is a separate type; setLoopLatch replaces the latch for every
     * reader, and the field starts out null.
     */
    public static final class getIdpUid {
        private static CountDownLatch loopLatch;
        public static final getIdpUid INSTANCE = new getIdpUid();

        private getIdpUid() {
        }

        public final CountDownLatch getLoopLatch() {
            return loopLatch;
        }

        public final void setLoopLatch(CountDownLatch loopLatch) {
            getIdpUid.loopLatch = loopLatch;
        }
    }

    /**
     * Singleton for the provisioning endpoints. Several of them send the certification key from
     * the configuration and a local-time timestamp with the time-zone offset in seconds.
     */
    public static final class Provision {
        public static final Provision INSTANCE = new Provision();

        private Provision() {
        }

        /**
         * Configures the download-registration request but does not send it: the Protocol is
         * returned, and the caller must call request. Both the device language and the configured
         * game language are sent, along with the install referrer kept in the Property store.
         */
        public final Protocol<AddDownload> addDownload() {
            Protocol<AddDownload> protocol = new Protocol<>(AuthV4Network$Provision$addDownload$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            String referrer = Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getINSTALL_REFERRER());
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_app_version, Android.INSTANCE.getAppVersion());
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
                protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_language, Android.INSTANCE.getLanguage());
                protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
                protocol.setParam(HiveKeys.KEY_referrer, referrer);
                // The module-version object records the SDK string with a suffix and a fixed core
                // version; integration and addSetInfo build the same object, so they must be kept
                // in step.
                JSONObject moduleVersion = new JSONObject();
                CommonIdentifierKt.put(moduleVersion, HiveKeys.KEY_hivev4, "4.15.1.4KS");
                moduleVersion.put("core", "1.0.0");
                protocol.setParam(HiveKeys.KEY_module_version, moduleVersion);
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] addDownload Exception: " + e);
            }
            return protocol;
        }

        /**
         * Sends device, download and agreement information, choosing each part from stored flags.
         * isFinishLogined switches between the before-login report (device and download may be
         * sent) and the after-login report (only agreement and player id). playerInfo may be null;
         * it is used only to skip agreements already sent for that player and to fill the player
         * id after login.
         */
        public final void addSetInfo(AuthV4.PlayerInfo playerInfo, boolean isFinishLogined,
                final Function2<? super ResultAPI, ? super AddSetInfo, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<AddSetInfo> protocol = new Protocol<>(AuthV4Network$Provision$addSetInfo$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            // Both checks run on every call, but their results are used only when isFinishLogined
            // is false.
            boolean deviceChanged = AuthV4Verifier.INSTANCE.checkDeviceChanged();
            boolean downloadChecked = AuthV4Verifier.INSTANCE.checkDownload(false);
            Property property = Property.Companion.getINSTANCE();
            // The defaults differ by phase. After login a missing AGREEMENT_IS_SENT defaults to
            // "false", so the agreement is sent. Before login a missing
            // AGREEMENT_IS_SENT_BEFORE_LOGIN defaults to "true", so nothing is sent.
            // Boolean.parseBoolean treats anything other than "true" (ignoring case) as false, so
            // a stored "yes" counts as not sent.
            boolean sendAgreement = isFinishLogined
                    ? !Boolean.parseBoolean(property.getValue(AuthV4Keys.INSTANCE.getAGREEMENT_IS_SENT(), "false"))
                    : !Boolean.parseBoolean(property.getValue(AuthV4Keys.INSTANCE.getAGREEMENT_IS_SENT_BEFORE_LOGIN(), "true"));
            // Device and download blocks belong only to the before-login report, so they are
            // suppressed after login even if the checks returned true.
            boolean sendDevice = deviceChanged && !isFinishLogined;
            boolean sendDownload = downloadChecked && !isFinishLogined;
            String sentPlayerValue = Property.Companion.getINSTANCE()
                    .getValue(AuthV4Keys.INSTANCE.getAGREEMENT_SENT_PLAYER_LIST());
            JSONObject sentPlayers;
            try {
                // The sent-players record is a JSON object whose keys are player ids. A blank or
                // unparseable stored value is treated as an empty record, so the agreement is not
                // skipped because of bad data.
                sentPlayers = (sentPlayerValue == null || StringsKt.isBlank(sentPlayerValue))
                        ? new JSONObject() : new JSONObject(sentPlayerValue);
            } catch (Exception e) {
                sentPlayers = new JSONObject();
            }
            // Agreement already sent for this player
            if (playerInfo != null) {
                // Only the keys are compared, as decimal strings, and their values are ignored.
                // Example: stored {"12345":...} and player id 12345 give String.valueOf "12345", a
                // match, so sendAgreement becomes false. The loop continues after a match, but the
                // outcome is the same.
                Iterator<String> iterator = sentPlayers.keys();
                while (iterator.hasNext()) {
                    if (Intrinsics.areEqual(iterator.next(), String.valueOf(playerInfo.getPlayerId()))) {
                        sendAgreement = false;
                    }
                }
            }
            String osApiLevel = AuthV4Verifier.INSTANCE.getOsApiLevel();
            int apiLevel;
            // A null API level string becomes 0, and 0 is later sent as JSON null in both the
            // device and download blocks rather than as the number 0.
            if (osApiLevel != null) {
                apiLevel = Integer.parseInt(osApiLevel);
            } else {
                apiLevel = 0;
            }
            String referrer = Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getINSTALL_REFERRER());
            String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
            JSONArray agreedData = null;
            try {
                if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                    agreedData = new JSONArray(agreedValue);
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
            }
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                // Player id is sent only after login with a known player; in every other case the
                // key is present with JSON null.
                if (isFinishLogined && playerInfo != null) {
                    protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
                } else {
                    protocol.setParam(HiveKeys.KEY_player_id, JSONObject.NULL);
                }
                // The device block is built from the values reported by AuthV4Verifier, including
                // rooting, emulator and advertising fields. When it is not being sent the key
                // still goes out as JSON null.
                if (sendDevice) {
                    JSONObject device = new JSONObject();
                    CommonIdentifierKt.put(device, HiveKeys.KEY_app_version, AuthV4Verifier.INSTANCE.getCurVersion());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_country, AuthV4Verifier.INSTANCE.getCountry());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_language, AuthV4Verifier.INSTANCE.getLanguage());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_game_language,
                            AuthV4Verifier.INSTANCE.getGameLanguage());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_device_model, AuthV4Verifier.INSTANCE.getDeviceModel());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_os_version, AuthV4Verifier.INSTANCE.getOsVersion());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_os_api_level,
                            apiLevel == 0 ? JSONObject.NULL : Integer.valueOf(apiLevel));
                    CommonIdentifierKt.put(device, HiveKeys.KEY_is_hack, AuthV4Verifier.INSTANCE.isRooting());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_emulator, AuthV4Verifier.INSTANCE.getEmulator());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_advertising_id,
                            AuthV4Verifier.INSTANCE.getAdvertisingId());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_android_id, AuthV4Verifier.INSTANCE.getAndroidId());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_mdn, AuthV4Verifier.INSTANCE.getMdn());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_zone, AuthV4Verifier.INSTANCE.getZone());
                    CommonIdentifierKt.put(device, HiveKeys.KEY_did, AuthV4Verifier.INSTANCE.getDid());
                    protocol.setParam(HiveKeys.KEY_device, device);
                } else {
                    protocol.setParam(HiveKeys.KEY_device, JSONObject.NULL);
                }
                // The download block repeats the device fields and adds OS, referrer and module
                // versions. The country is sent twice, as country and as device country, and
                // vendor id and device token are always JSON null.
                if (sendDownload) {
                    JSONObject download = new JSONObject();
                    CommonIdentifierKt.put(download, HiveKeys.KEY_app_version, AuthV4Verifier.INSTANCE.getCurVersion());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_os_version, AuthV4Verifier.INSTANCE.getOsVersion());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_os_api_level,
                            apiLevel == 0 ? JSONObject.NULL : Integer.valueOf(apiLevel));
                    CommonIdentifierKt.put(download, HiveKeys.KEY_device_model, AuthV4Verifier.INSTANCE.getDeviceModel());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_country, AuthV4Verifier.INSTANCE.getCountry());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_device_country, AuthV4Verifier.INSTANCE.getCountry());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_language, AuthV4Verifier.INSTANCE.getLanguage());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_game_language,
                            AuthV4Verifier.INSTANCE.getGameLanguage());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_referrer, referrer);
                    CommonIdentifierKt.put(download, HiveKeys.KEY_advertising_id,
                            AuthV4Verifier.INSTANCE.getAdvertisingId());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_android_id, AuthV4Verifier.INSTANCE.getAndroidId());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_mdn, AuthV4Verifier.INSTANCE.getMdn());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_vendor_id, JSONObject.NULL);
                    CommonIdentifierKt.put(download, HiveKeys.KEY_device_token, JSONObject.NULL);
                    CommonIdentifierKt.put(download, HiveKeys.KEY_is_hack, AuthV4Verifier.INSTANCE.isRooting());
                    CommonIdentifierKt.put(download, HiveKeys.KEY_emulator, AuthV4Verifier.INSTANCE.getEmulator());
                    JSONObject moduleVersion = new JSONObject();
                    moduleVersion.put("hivev4", "4.15.1.4KS");
                    moduleVersion.put("core", "1.0.0");
                    CommonIdentifierKt.put(download, HiveKeys.KEY_module_version, moduleVersion);
                    protocol.setParam(HiveKeys.KEY_download, download);
                } else {
                    protocol.setParam(HiveKeys.KEY_download, JSONObject.NULL);
                }
                // Unlike the other builders, this one leaves the agreement key out entirely,
                // rather than setting JSON null, when it is not sending or has no parsed data.
                if (sendAgreement && agreedData != null) {
                    protocol.setParam(HiveKeys.KEY_agreement, agreedData);
                }
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
                // The UI theme is sent as its lower-case value so the server can return pages in
                // the matching style.
                protocol.setParam(HiveKeys.KEY_hive_theme, Configuration.INSTANCE.getHiveTheme().getLowerCaseValue());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] addSetInfo Exception: " + e);
            }
            // The callback object wraps the caller's function; the stored sent flags read above
            // are not updated in this method.
            protocol.request(new AuthV4Network$Provision$addSetInfo$2(callback));
        }

        /**
         * Requests the terms-agreement data. It reports whether a phone number is available, using
         * the internal getter to test presence and the public getter for the value sent, together
         * with the stored agreed data, the certification key and the theme. The callback gets the
         * result, the raw response and a maintenance info list built by the callback object.
         */
        public final void getAgreement(final Function3<? super ResultAPI, ? super GetAgreement, ? super ArrayList<AuthV4.AuthV4MaintenanceInfo>, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<GetAgreement> protocol = new Protocol<>(AuthV4Network$Provision$getAgreement$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            String agreedValue = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
            JSONArray agreedData = null;
            try {
                if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                    agreedData = new JSONArray(agreedValue);
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
            }
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                String mobileDeviceNumber = Android.INSTANCE.internalGetMobileDeviceNumber();
                // is_exist_mdn is true only when the internal number is non-null and not blank; an
                // empty or whitespace-only number counts as absent.
                protocol.setParam(HiveKeys.KEY_is_exist_mdn,
                        Boolean.valueOf(mobileDeviceNumber != null && !StringsKt.isBlank(mobileDeviceNumber)));
                protocol.setParam(HiveKeys.KEY_mdn, Android.INSTANCE.getMobileDeviceNumber());
                protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
                protocol.setParam(HiveKeys.KEY_hive_theme, Configuration.INSTANCE.getHiveTheme().getLowerCaseValue());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getAgreement Exception: " + e);
            }
            protocol.request(new AuthV4Network$Provision$getAgreement$1(callback));
        }

        /**
         * Asks for blocked-country information with only app id, local time, offset and
         * certification key; the device id read first is not sent.
         */
        public final void getBlockedCountry(final Function3<? super ResultAPI, ? super GetBlockedCountry, ? super ArrayList<AuthV4.AuthV4MaintenanceInfo>, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<GetBlockedCountry> protocol = new Protocol<>(AuthV4Network$Provision$getBlockedCountry$$inlined$invoke$1.INSTANCE);
            Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            long currentTimeMillis = System.currentTimeMillis();
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            // The timestamp is local wall-clock time: UTC milliseconds plus the zone offset.
            // Example: in a zone 9 hours ahead the offset is 32,400,000 ms, so the timestamp is
            // local seconds and the timezone offset sent is 32400.
            long localTime = currentTimeMillis + offset;
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                // Both values are divided by 1000 so the server receives seconds, not
                // milliseconds.
                protocol.setParam(HiveKeys.KEY_timestamp, Long.valueOf(localTime / 1000));
                protocol.setParam(HiveKeys.KEY_timezone_offset, Integer.valueOf(offset / 1000));
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getMaintenance Exception: " + e);
            }
            protocol.request(new AuthV4Network$Provision$getBlockedCountry$1(callback));
        }

        /**
         * Checks for maintenance for this app version, server id, device id, country and
         * languages, using the same local-time timestamp and offset-in-seconds scheme as
         * getBlockedCountry. The callback gets the result, the raw response and a maintenance info
         * list built by the callback object.
         */
        public final void getMaintenance(final Function3<? super ResultAPI, ? super GetMaintenance, ? super ArrayList<AuthV4.AuthV4MaintenanceInfo>, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<GetMaintenance> protocol = new Protocol<>(AuthV4Network$Provision$getMaintenance$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            long currentTimeMillis = System.currentTimeMillis();
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            long localTime = currentTimeMillis + offset;
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_app_version, Android.INSTANCE.getAppVersion());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_server_id, ConfigurationImpl.INSTANCE.getServerId());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_language, Android.INSTANCE.getLanguage());
                protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
                protocol.setParam(HiveKeys.KEY_timestamp, Long.valueOf(localTime / 1000));
                protocol.setParam(HiveKeys.KEY_timezone_offset, Integer.valueOf(offset / 1000));
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getMaintenance Exception: " + e);
            }
            protocol.request(new AuthV4Network$Provision$getMaintenance$1(callback));
        }

        /**
         * Fetches the allowed-domain list. It sends app and OS details and local time but no
         * device id or player data; an OS API level of 0 is sent as JSON null.
         */
        public final void getWhitelistDomain(final Function2<? super ResultAPI, ? super GetWhitelistDomain, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<GetWhitelistDomain> protocol = new Protocol<>(AuthV4Network$Provision$getWhitelistDomain$$inlined$invoke$1.INSTANCE);
            long currentTimeMillis = System.currentTimeMillis();
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            long localTime = currentTimeMillis + offset;
            int osVersionCode = Android.INSTANCE.getOSVersionCode();
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_app_version, Android.INSTANCE.getAppVersion());
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level,
                        osVersionCode == 0 ? JSONObject.NULL : Integer.valueOf(osVersionCode));
                protocol.setParam(HiveKeys.KEY_timestamp, Long.valueOf(localTime / 1000));
                protocol.setParam(HiveKeys.KEY_timezone_offset, Integer.valueOf(offset / 1000));
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] getWhitelistDomain Exception: " + e);
            }
            protocol.request(new AuthV4Network$Provision$getWhitelistDomain$1(callback));
        }

        /**
         * Sends one combined provisioning call: device identifiers, advertising settings, the
         * phone number, the time-zone offset, and, when the flags allow, agreed terms and a
         * download block. The callback gets the result, the raw response and a maintenance info
         * list built by the callback object. There is no timestamp here, only the offset.
         */
        public final void integration(final Function3<? super ResultAPI, ? super Integration, ? super ArrayList<AuthV4.AuthV4MaintenanceInfo>, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<Integration> protocol = new Protocol<>(AuthV4Network$Provision$integration$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            int osVersionCode = Android.INSTANCE.getOSVersionCode();
            // A missing flag defaults to "false", so the agreement is included unless the
            // before-login send was recorded. Example: key absent gives false, so the stored
            // agreed data is parsed and sent.
            boolean agreementSentBeforeLogin = Boolean.valueOf(Property.Companion.getINSTANCE()
                    .getValue(AuthV4Keys.INSTANCE.getAGREEMENT_IS_SENT_BEFORE_LOGIN(), "false"));
            JSONObject download = null;
            JSONArray agreedData = null;
            // When the before-login flag is true, agreedData stays null and the request carries
            // JSON null for the agreement.
            if (!agreementSentBeforeLogin) {
                String agreedValue = Property.Companion.getINSTANCE()
                        .getValue(AuthV4Keys.INSTANCE.getAGREEMENT_AGREED_DATA());
                try {
                    if (!(agreedValue == null || StringsKt.isBlank(agreedValue))) {
                        agreedData = new JSONArray(agreedValue);
                    }
                } catch (Exception e) {
                    LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
                    agreedData = null;
                }
            }
            String referrer = Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getINSTALL_REFERRER());
            JSONObject downloadInfo = new JSONObject();
            // The download block is attempted only when the download check passes. It is a smaller
            // object than the one in addSetInfo: referrer, rooting, emulator and module versions
            // only.
            if (AuthV4Verifier.INSTANCE.checkDownload(false)) {
                try {
                    CommonIdentifierKt.put(downloadInfo, HiveKeys.KEY_referrer, referrer);
                    CommonIdentifierKt.put(downloadInfo, HiveKeys.KEY_is_hack, AuthV4Verifier.INSTANCE.isRooting());
                    CommonIdentifierKt.put(downloadInfo, HiveKeys.KEY_emulator, AuthV4Verifier.INSTANCE.getEmulator());
                    JSONObject moduleVersion = new JSONObject();
                    CommonIdentifierKt.put(moduleVersion, HiveKeys.KEY_hivev4, "4.15.1.4KS");
                    moduleVersion.put("core", "1.0.0");
                    CommonIdentifierKt.put(downloadInfo, HiveKeys.KEY_module_version, moduleVersion);
                    // download is assigned only after every put succeeded, so a failure part-way
                    // leaves it null and the request sends JSON null rather than a partial block.
                    download = downloadInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_app_version, Android.INSTANCE.getAppVersion());
                protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level,
                        osVersionCode == 0 ? JSONObject.NULL : Integer.valueOf(osVersionCode));
                protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
                protocol.setParam(HiveKeys.KEY_advertising_id, Android.INSTANCE.getAdvertisingId());
                protocol.setParam(HiveKeys.KEY_is_limit_ad_tracking,
                        Boolean.valueOf(Android.INSTANCE.isLimitAdTracking()));
                protocol.setParam(HiveKeys.KEY_android_id, Android.INSTANCE.getAndroidId());
                protocol.setParam(HiveKeys.KEY_mdn, Android.INSTANCE.getMobileDeviceNumber());
                protocol.setParam(HiveKeys.KEY_timezone_offset, Integer.valueOf(offset / 1000));
                // Both optional blocks fall back to JSON null, so the keys are always present in
                // the request.
                protocol.setParam(HiveKeys.KEY_agreement, agreedData == null ? JSONObject.NULL : agreedData);
                protocol.setParam(HiveKeys.KEY_download, download == null ? JSONObject.NULL : download);
                protocol.setParam(HiveKeys.KEY_hive_certification_key,
                        ConfigurationImpl.INSTANCE.getHiveCertificationKey());
                protocol.setParam(HiveKeys.KEY_hive_theme, Configuration.INSTANCE.getHiveTheme().getLowerCaseValue());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[AuthV4Network] integration Exception: " + e);
            }
            protocol.request(new AuthV4Network$Provision$integration$1(callback));
        }
    }

    /**
     * Singleton for profile endpoints: looking up players by id and setting a player's profile
     * name and image, either by URL or by uploaded bytes.
     */
    public static final class ProfileApi {
        public static final ProfileApi INSTANCE = new ProfileApi();

        private ProfileApi() {
        }

        /**
         * Looks up the profiles of several players. The ids are sent as one JSON array under the
         * player id key, with no device id or Authorization header. The callback gets the result
         * and a list of profile infos built by the callback object.
         */
        public final void getPlayer(ArrayList<Long> playerIdList,
                final Function2<? super ResultAPI, ? super ArrayList<AuthV4.ProfileInfo>, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(playerIdList, "playerIdList");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol protocol = new Protocol<>(AuthV4Network$ProfileApi$getPlayer$$inlined$invoke$1.INSTANCE);
            JSONArray playerIds = new JSONArray();
            try {
                // A null element makes checkExpressionValueIsNotNull throw, which ends the loop.
                // The catch prints the trace and keeps the ids added so far. Example: [1, null, 3]
                // sends [1].
                Iterator<Long> iterator = playerIdList.iterator();
                Intrinsics.checkExpressionValueIsNotNull(iterator, "playerIdList.iterator()");
                while (iterator.hasNext()) {
                    Long playerId = iterator.next();
                    Intrinsics.checkExpressionValueIsNotNull(playerId, "playerId");
                    playerIds.put(playerId.longValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_player_id, playerIds);
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[ProfileNetwork] getPlayer Exception: " + e);
            }
            protocol.request(new AuthV4Network$ProfileApi$getPlayer$1(callback));
        }

        /**
         * Sets the player's profile from an image URL and a name, together with the provider type,
         * device data and the player token as Authorization.
         */
        public final void upload(AuthV4.PlayerInfo playerInfo, AuthV4.ProviderType providerType, String profileImageUrl,
                String profileName, final Function2<? super ResultAPI, ? super Upload, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
            Intrinsics.checkParameterIsNotNull(providerType, "providerType");
            Intrinsics.checkParameterIsNotNull(profileImageUrl, "profileImageUrl");
            Intrinsics.checkParameterIsNotNull(profileName, "profileName");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<Upload> protocol = new Protocol<>(AuthV4Network$ProfileApi$upload$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
                protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
                protocol.setParam(HiveKeys.KEY_idp_id, providerType.getValue());
                protocol.setParam(HiveKeys.KEY_profile_img, profileImageUrl);
                protocol.setParam(HiveKeys.KEY_profile_name, profileName);
                protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[ProfileNetwork] upload Exception: " + e);
            }
            protocol.request(new AuthV4Network$ProfileApi$upload$1(callback));
        }

        /**
         * Same as upload, but the image bytes are sent inline as Base64 text instead of a URL.
         */
        public final void uploadFile(AuthV4.PlayerInfo playerInfo, AuthV4.ProviderType providerType,
                byte[] profileImageData, String profileName, final Function2<? super ResultAPI, ? super UploadFile, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
            Intrinsics.checkParameterIsNotNull(providerType, "providerType");
            Intrinsics.checkParameterIsNotNull(profileImageData, "profileImageData");
            Intrinsics.checkParameterIsNotNull(profileName, "profileName");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<UploadFile> protocol = new Protocol<>(AuthV4Network$ProfileApi$uploadFile$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            // The encoding runs before any parameter is set and outside the try. With the CRLF
            // flag the Android encoder inserts a CR LF line break every 76 output characters, so
            // 100 bytes become 136 Base64 characters split across two lines.
            String imageData = Base64.encodeToString(profileImageData, Base64.CRLF);
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
                protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
                protocol.setParam(HiveKeys.KEY_idp_id, providerType.getValue());
                protocol.setParam(HiveKeys.KEY_image_data, imageData);
                protocol.setParam(HiveKeys.KEY_profile_name, profileName);
                protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[ProfileNetwork] uploadFile Exception: " + e);
            }
            protocol.request(new AuthV4Network$ProfileApi$uploadFile$1(callback));
        }
    }

    /**
     * Singleton for the membership endpoint used to fetch session data for a signed-in player.
     */
    public static final class Membership {
        public static final Membership INSTANCE = new Membership();

        private Membership() {
        }

        /**
         * Requests session data for a player. The player token is sent twice, as a body parameter
         * and as the Authorization header. The callback gets the result, the raw GetSession
         * response and two strings extracted by the callback object.
         */
        public final void getSession(AuthV4.PlayerInfo playerInfo,
                final Function4<? super ResultAPI, ? super GetSession, ? super String, ? super String, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(playerInfo, "playerInfo");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            Protocol<GetSession> protocol = new Protocol<>(AuthV4Network$Membership$getSession$$inlined$invoke$1.INSTANCE);
            String value = Property.Companion.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
            try {
                protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                protocol.setParam(HiveKeys.KEY_did, value);
                protocol.setParam(HiveKeys.KEY_sdk_version, "4.15.1.4");
                protocol.setParam(HiveKeys.KEY_os_version, Android.INSTANCE.getOSVersion());
                protocol.setParam(HiveKeys.KEY_os_api_level, Integer.valueOf(Android.INSTANCE.getOSVersionCode()));
                protocol.setParam(HiveKeys.KEY_os, Platform.INSTANCE.getPlatform());
                protocol.setParam(HiveKeys.KEY_device_model, Android.INSTANCE.getDeviceModel());
                protocol.setParam(HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                protocol.setParam(HiveKeys.KEY_player_id, Long.valueOf(playerInfo.getPlayerId()));
                protocol.setParam(HiveKeys.KEY_player_token, playerInfo.getPlayerToken());
                protocol.setHeader(HiveKeys.KEY_Authorization, playerInfo.getPlayerToken());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "[ProfileNetwork] getSession Exception: " + e);
            }
            protocol.request(new AuthV4Network$Membership$getSession$1(callback));
        }
    }
}
