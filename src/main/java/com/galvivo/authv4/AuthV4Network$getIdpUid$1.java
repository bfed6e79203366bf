package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.GetIdpUid;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/GetIdpUid;", "invoke"}, mv = {1, 1, 16})
final class AuthV4Network$getIdpUid$1 extends Lambda implements Function1 {
    final Function3 $callback;

    @Override
    public Object invoke(Object o) {
        invoke((GetIdpUid) o);
        return Unit.INSTANCE;
    }

    public final void invoke(GetIdpUid getIdpUid) {
        Intrinsics.checkParameterIsNotNull(getIdpUid, "it");
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(getIdpUid.getResponse());
        Map idpUidMap = new HashMap();
        if (resultAPI.isSuccess()) {
            try {
                try {
                    LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "ResponseProviderFriendsList  Enter isSuccess");
                    JSONArray data = getIdpUid.getResponse().getData();
                    if (data != null) {
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject entry = data.getJSONObject(i);
                                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "Put Before Map<String, Long> UID-PID . : " + entry);
                                String idpUid = entry.getString("idp_user_id");
                                long playerId = entry.getLong("player_id");
                                Intrinsics.checkExpressionValueIsNotNull(idpUid, "idpUid");
                                idpUidMap.put(idpUid, Long.valueOf(playerId));
                            } catch (Exception e) {
                                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "Fail?? Put Map<String, Long> UID-PID . : " + data);
                                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "agreed data parse exception: " + e);
                            }
                        }
                    } else {
                        LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), "ResponseProviderFriendsList  data NULL ......");
                    }
                } catch (Exception e) {
                    String message = "ResponseProviderFriendsList Exception: " + e + "\n" + getIdpUid.getResponse();
                    LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), message);
                    LoggerImpl.INSTANCE.wR((String) null, "ResponseProviderFriendsList Exception: " + e);
                    resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4InvalidResponseData, "invaild ProviderFriendsList data: " + message);
                }
            } finally {
                LoggerImpl.INSTANCE.d(AuthV4.INSTANCE.getTAG(), "mapIdpFromProviderUid finally Result ::::: " + idpUidMap);
            }
        }
        this.$callback.invoke(resultAPI, getIdpUid, idpUidMap);
    }

    AuthV4Network$getIdpUid$1(Function3 callback) {
        super(1);
        this.$callback = callback;
    }
}
