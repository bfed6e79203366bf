package com.galvivo.push;

import android.content.Context;
import android.os.Bundle;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.pushv4.AgreementInfo;
import com.prilerex.hiveprotocol.pushv4.Opens;
import com.prilerex.hiveprotocol.pushv4.SenderId;
import com.prilerex.hiveprotocol.pushv4.Tokens;
import com.galvivo.Configuration;
import com.galvivo.Push;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.auth.AuthKeys;
import com.galvivo.authv4.AuthV4Impl;
import com.galvivo.base.Android;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J5\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062!\u0010\u0007\u001a\u001d\u0012\u0013\u0012\u00110\t\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\u0003\u0012\u0004\u0012\u00020\u00040\bH\u0007J1\u0010\f\u001a\u00020\u00042\u0006\u0010\r\u001a\u00020\u000e2!\u0010\u0007\u001a\u001d\u0012\u0013\u0012\u00110\u000f\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\f\u0012\u0004\u0012\u00020\u00040\bJN\u0010\u0010\u001a\u00020\u00042F\u0010\u0007\u001aB\u0012\u0013\u0012\u00110\u0012\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\u0010\u0012#\u0012!\u0012\u0004\u0012\u00020\u00140\u0013j\b\u0012\u0004\u0012\u00020\u0014`\u0015\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\u0016\u0012\u0004\u0012\u00020\u00040\u0011JM\u0010\u0017\u001a\u00020\u00182\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0019\u001a\u0004\u0018\u00010\u001a2\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u00142!\u0010\u0007\u001a\u001d\u0012\u0013\u0012\u00110\u001e\u00a2\u0006\f\b\n\u0012\b\b\u000b\u0012\u0004\b\b(\u0017\u0012\u0004\u0012\u00020\u00040\b\u00a8\u0006\u001f", d2 = {"Lcom/galvivo/push/PushNetwork;", "", "()V", "agreementInfo", "", "accountV4", "Lcom/galvivo/authv4/AuthV4Impl$AccountV4;", "callback", "Lkotlin/Function1;", "Lcom/prilerex/hiveprotocol/pushv4/AgreementInfo;", "Lkotlin/ParameterName;", "name", "opens", "data", "Landroid/os/Bundle;", "Lcom/prilerex/hiveprotocol/pushv4/Opens;", "senderId", "Lkotlin/Function2;", "Lcom/prilerex/hiveprotocol/pushv4/SenderId;", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "senderIds", "tokens", "", "remotePush", "Lcom/galvivo/Push$RemotePush;", "remotePushType", "Lcom/galvivo/push/PushImpl$RemotePushType;", "logMessage", "Lcom/prilerex/hiveprotocol/pushv4/Tokens;", "hive-service_release"}, mv = {1, 1, 16})
public final class PushNetwork {
    public static final PushNetwork INSTANCE = new PushNetwork();
    
    public final boolean tokens(AuthV4Impl.AccountV4 accountV4, Push.RemotePush remotePush,
            PushImpl.RemotePushType remotePushType, String logMessage, Function1<? super Tokens, Unit> callback) {
        Protocol protocol = new Protocol<>(PushNetwork$tokens$$inlined$invoke$1.INSTANCE);
        try {
            Context context = Configuration.INSTANCE.getContext();
            AuthV4Impl.AccountV4 account;
            if (accountV4 != null) {
                account = accountV4;
            } else {
                account = AuthV4Impl.INSTANCE.getAccountV4();
            }
            Push.RemotePush agreement;
            if (remotePush != null) {
                agreement = remotePush;
            } else {
                boolean agreeNotice = Boolean.parseBoolean(Property.Companion.getINSTANCE()
                        .getValue(PushKeys.INSTANCE.getIS_AGREE_NOTICE(), "false"));
                boolean agreeNight = Boolean.parseBoolean(Property.Companion.getINSTANCE()
                        .getValue(PushKeys.INSTANCE.getIS_AGREE_NIGHT(), "false"));
                agreement = new Push.RemotePush(agreeNotice, agreeNight);
            }
            String token = null;
            String market;
            JSONArray senderIds = null;
            switch (remotePushType) {
                case FCM:
                    token = Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getREGID_FCM());
                    String[] loadedSenderIds = PushConfig.INSTANCE.loadSenderIDs(context);
                    if (loadedSenderIds != null) {
                        senderIds = new JSONArray();
                        for (String loadedSenderId : loadedSenderIds) {
                            senderIds.put(loadedSenderId);
                        }
                    }
                    market = "google";
                    break;
                case ADM:
                    token = Property.Companion.getINSTANCE().getValue(PushKeys.INSTANCE.getREGID_AMAZON());
                    market = "amazon";
                    break;
                default:
                    market = null;
                    break;
            }
            if (token == null || kotlin.text.StringsKt.isBlank(token)) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(),
                        "[PushNetwork.tokens] Push (" + remotePushType + ") regId is empty.");
                return false;
            }
            JSONObject device = new JSONObject();
            try {
                CommonIdentifierKt.put(device, HiveKeys.KEY_country, Android.INSTANCE.getCountry());
                CommonIdentifierKt.put(device, HiveKeys.KEY_language, Android.INSTANCE.getLanguage());
                CommonIdentifierKt.put(device, HiveKeys.KEY_model, Android.INSTANCE.getDeviceModel());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (device) Exception: " + e);
            }
            JSONObject identifier = new JSONObject();
            try {
                if (Intrinsics.areEqual("v1", account.getVidType())) {
                    CommonIdentifierKt.put(identifier, HiveKeys.KEY_vid, account.getVid());
                } else if (Intrinsics.areEqual("v4", account.getVidType())) {
                    CommonIdentifierKt.put(identifier, HiveKeys.KEY_playerId, account.getVid());
                }
                String uid = account.getUid();
                if (uid != null && !kotlin.text.StringsKt.isBlank(uid)) {
                    CommonIdentifierKt.put(identifier, HiveKeys.KEY_uid, account.getUid());
                }
                String did = account.getDid();
                if (did != null && !kotlin.text.StringsKt.isBlank(did)) {
                    CommonIdentifierKt.put(identifier, HiveKeys.KEY_did, account.getDid());
                } else {
                    // Fall back to the stored device id and remember it on the account
                    String storedDid = Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getDID());
                    if (storedDid != null && !kotlin.text.StringsKt.isBlank(storedDid)) {
                        CommonIdentifierKt.put(identifier, HiveKeys.KEY_did, storedDid);
                        account.setDid(storedDid);
                    }
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (identifier) Exception: " + e);
            }
            if (account.getVid() == null && account.getUid() == null && account.getDid() == null) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(),
                        "[PushNetwork.tokens] Push (" + remotePushType + ") identifier is empty.");
                return false;
            }
            JSONObject agreementJson = new JSONObject();
            try {
                CommonIdentifierKt.put(agreementJson, HiveKeys.KEY_notice, Integer.valueOf(agreement.isAgreeNotice() ? 1 : 0));
                CommonIdentifierKt.put(agreementJson, HiveKeys.KEY_night, Integer.valueOf(agreement.isAgreeNight() ? 1 : 0));
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (agreement) Exception: " + e);
            }
            JSONObject app = new JSONObject();
            try {
                CommonIdentifierKt.put(app, HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
                CommonIdentifierKt.put(app, HiveKeys.KEY_version, Android.INSTANCE.getAppVersion());
                CommonIdentifierKt.put(app, HiveKeys.KEY_sdk_version, Configuration.INSTANCE.getHiveSDKVersion());
                CommonIdentifierKt.put(app, HiveKeys.KEY_game_language,
                        ConfigurationImpl.INSTANCE.getHiveLanguage());
                CommonIdentifierKt.put(app, HiveKeys.KEY_server_id, ConfigurationImpl.INSTANCE.getServerId());
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (app) Exception: " + e);
            }
            JSONObject hiveTimeZone = ConfigurationImpl.INSTANCE.getHiveTimeZone();
            JSONObject log = new JSONObject();
            try {
                long timestamp = System.currentTimeMillis() / 1000L;
                CommonIdentifierKt.put(log, HiveKeys.KEY_msg, logMessage);
                CommonIdentifierKt.put(log, HiveKeys.KEY_timestamp, Long.valueOf(timestamp));
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (log) Exception: " + e);
            }
            protocol.setParam(HiveKeys.KEY_os, "android");
            protocol.setParam(HiveKeys.KEY_market, market);
            protocol.setParam(HiveKeys.KEY_token, token);
            protocol.setParam(HiveKeys.KEY_senderIds, senderIds);
            protocol.setParam(HiveKeys.KEY_device, device);
            protocol.setParam(HiveKeys.KEY_identifier, identifier);
            protocol.setParam(HiveKeys.KEY_agreement, agreementJson);
            protocol.setParam(HiveKeys.KEY_app, app);
            protocol.setParam(HiveKeys.KEY_timezone, hiveTimeZone);
            protocol.setParam(HiveKeys.KEY_log, log);
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens Exception: " + e);
        }
        protocol.request(new PushNetwork$tokens$2(callback));
        return true;
    }
    
    public final void agreementInfo(AuthV4Impl.AccountV4 accountV4, Function1<? super AgreementInfo, Unit> callback) {
        Protocol protocol = new Protocol<>(PushNetwork$agreementInfo$$inlined$invoke$1.INSTANCE);
        JSONObject identifier = new JSONObject();
        try {
            if (accountV4 == null) {
                accountV4 = AuthV4Impl.INSTANCE.getAccountV4();
            }
            if (Intrinsics.areEqual("v1", accountV4.getVidType())) {
                CommonIdentifierKt.put(identifier, HiveKeys.KEY_vid, accountV4.getVid());
            } else if (Intrinsics.areEqual("v4", accountV4.getVidType())) {
                CommonIdentifierKt.put(identifier, HiveKeys.KEY_playerId, accountV4.getVid());
            }
            String uid = accountV4.getUid();
            if (uid != null && !kotlin.text.StringsKt.isBlank(uid)) {
                CommonIdentifierKt.put(identifier, HiveKeys.KEY_uid, accountV4.getUid());
            }
            String did = accountV4.getDid();
            if (did != null && !kotlin.text.StringsKt.isBlank(did)) {
                CommonIdentifierKt.put(identifier, HiveKeys.KEY_did, accountV4.getDid());
            } else {
                // Fall back to the stored device id and remember it on the account
                String storedDid = Property.Companion.getINSTANCE().getValue(AuthKeys.INSTANCE.getDID());
                if (storedDid != null && !kotlin.text.StringsKt.isBlank(storedDid)) {
                    CommonIdentifierKt.put(identifier, HiveKeys.KEY_did, storedDid);
                    accountV4.setDid(storedDid);
                }
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (identifier) Exception: " + e);
        }
        JSONObject app = new JSONObject();
        try {
            CommonIdentifierKt.put(app, HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
            CommonIdentifierKt.put(app, HiveKeys.KEY_version, Android.INSTANCE.getAppVersion());
            CommonIdentifierKt.put(app, HiveKeys.KEY_sdk_version, Configuration.INSTANCE.getHiveSDKVersion());
            CommonIdentifierKt.put(app, HiveKeys.KEY_game_language, ConfigurationImpl.INSTANCE.getHiveLanguage());
            CommonIdentifierKt.put(app, HiveKeys.KEY_server_id, ConfigurationImpl.INSTANCE.getServerId());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] tokens (app) Exception: " + e);
        }
        try {
            protocol.setParam(HiveKeys.KEY_identifier, identifier);
            protocol.setParam(HiveKeys.KEY_app, app);
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] agreementInfo Exception: " + e);
        }
        protocol.request(new PushNetwork$agreementInfo$1(callback));
    }
    
    public final void opens(Bundle data, Function1<? super Opens, Unit> callback) {
        Protocol protocol = new Protocol<>(PushNetwork$opens$$inlined$invoke$1.INSTANCE);
        try {
            // Every field of the "open" JSON in the push payload becomes a request parameter
            String open = data.getString("open");
            if (open != null) {
                JSONObject openJson = new JSONObject(open);
                Iterator<String> keys = openJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    protocol.setParam(key, openJson.get(key));
                }
            }
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] opens Exception: " + e);
        }
        protocol.request(new PushNetwork$opens$2(callback));
    }
    
    public final void senderId(Function2<? super SenderId, ? super ArrayList<String>, Unit> callback) {
        Protocol protocol = new Protocol<>(PushNetwork$senderId$$inlined$invoke$1.INSTANCE);
        try {
            protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.INSTANCE.getAppId());
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(Push.INSTANCE.getTAG(), "[PushNetwork] sender Exception: " + e);
        }
        protocol.request(new PushNetwork$senderId$1(callback));
    }
    
    private PushNetwork() {
        super();
    }
}
