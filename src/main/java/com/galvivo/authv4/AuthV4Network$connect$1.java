package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.Connect;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.Map;

import org.json.JSONObject;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/Connect;", "invoke"}, mv = {1, 1, 16})
final class AuthV4Network$connect$1 extends Lambda implements Function1 {
    final Function3 $callback;

    @Override
    public Object invoke(Object o) {
        invoke((Connect) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Connect connect) {
        Intrinsics.checkParameterIsNotNull(connect, "it");
        AuthV4.PlayerInfo conflictPlayerInfo = null;
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(connect.getResponse());
        if (resultAPI.getCode() == ResultAPI.Code.AuthV4ConflictPlayer) {
            try {
                JSONObject data = connect.getResponse().getData();
                if (data != null) {
                    AuthV4.PlayerInfo playerInfo = new AuthV4.PlayerInfo();
                    playerInfo.setPlayerId(data.getLong("player_id"));
                    String providerUserId = data.getString("idp_user_id");
                    String idpId = data.getString("idp_id");
                    AuthV4.ProviderType.Companion companion = AuthV4.ProviderType.Companion;
                    Intrinsics.checkExpressionValueIsNotNull(idpId, "idpId");
                    AuthV4.ProviderType providerType = companion.getProviderType(idpId);
                    if (providerType != null) {
                        Map providerInfoData = playerInfo.getProviderInfoData();
                        Intrinsics.checkExpressionValueIsNotNull(providerUserId, "providerUserId");
                        providerInfoData.put(providerType, new AuthV4.ProviderInfo(providerType, providerUserId));
                    }
                    conflictPlayerInfo = playerInfo;
                }
            } catch (Exception e) {
                String message = "ResponseAuthConnect Exception: " + e + "\n" + connect;
                LoggerImpl.INSTANCE.w(AuthV4.INSTANCE.getTAG(), message);
                LoggerImpl.INSTANCE.wR(AuthV4.INSTANCE.getTAG(), "ResponseAuthConnect Exception: " + e);
                resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4ConflictPlayerHandlingFail, "invaild CONFLICT_PLAYER data: " + message);
            }
        }
        $callback.invoke(resultAPI, connect, conflictPlayerInfo);
    }

    AuthV4Network$connect$1(Function3 callback) {
        super(1);
        this.$callback = callback;
    }
}
