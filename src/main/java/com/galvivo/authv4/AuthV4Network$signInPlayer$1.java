/*
 * Handles the reply to a sign-in-player request. It turns the response status into a ResultAPI
 * and, on success, rebuilds the player's map of linked identity providers from the response data.
 * It then hands the result, the reply object and the player info to the stored three-argument
 * callback. Parsing errors do not stop the callback: they downgrade the result to a failure or
 * skip single entries instead.
 */
package com.galvivo.authv4;

import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.authv4.SignInPlayer;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Completion handler that holds the player to update, the request used for logging, and the
 * callback to notify.
 */
final class AuthV4Network$signInPlayer$1 extends Lambda implements Function1 {
    final AuthV4.PlayerInfo playerInfo;
    final Protocol signInPlayer;
    final Function3 callback;

    AuthV4Network$signInPlayer$1(AuthV4.PlayerInfo playerInfo, Protocol protocol, Function3 callback) {
        super(1);
        this.playerInfo = playerInfo;
        this.signInPlayer = protocol;
        this.callback = callback;
    }

    @Override
    public /* bridge */ /* synthetic */ Object invoke(Object o) {
        invoke((SignInPlayer) o);
        return Unit.INSTANCE;
    }

    
    public final void invoke(SignInPlayer it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Starts from the server's own status; only the outer catch below can replace it.
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(it.getResponse());
        if(it.getResponse().isSuccess()) {
            try {
                JSONArray data = it.getResponse().getData();
                if(data != null) {
                    // A fresh map drops links from earlier sign-ins, so only entries accepted in
                    // this reply remain; a null data array leaves the old map untouched.
                    this.playerInfo.setProviderInfoData(new HashMap<AuthV4.ProviderType, AuthV4.ProviderInfo>());
                    int length = data.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject jsonObject = data.getJSONObject(i);
                            long playerId = jsonObject.getLong("player_id");
                            String idpUserId = jsonObject.getString("idp_user_id");
                            String idpId = jsonObject.getString("idp_id");
                            AuthV4.ProviderType providerType = AuthV4.ProviderType.Companion.getProviderType(idpId);
                            // Keeps only real external accounts of this player: for a player id of
                            // 7, an entry with player_id 42, an unknown idp_id, a GUEST or AUTO
                            // type, or an idp_user_id of "-1" or blanks is ignored.
                            if(this.playerInfo.getPlayerId() == playerId &&
                                    providerType != null && providerType != AuthV4.ProviderType.GUEST && providerType !=  AuthV4.ProviderType.AUTO &&
                                    !StringsKt.isBlank(idpUserId) && !"-1".equals(idpUserId)) {
                                // A repeated provider type overwrites the earlier entry, so the
                                // last one in the array wins.
                                this.playerInfo.getProviderInfoData().put(providerType, new AuthV4.ProviderInfo(providerType, idpUserId));
                            }
                        } catch (Exception e) {
                            // A malformed entry is skipped and the loop goes on; if formatting the
                            // array here throws, the outer catch handles it.
                            LoggerImpl.INSTANCE.w("invaild provider info. : " + data.toString(4));
                        }
                    }
                }
            } catch (Exception e) {
                String str = "ResponseAuthSignInPlayer Exception: " + e + "\n" + signInPlayer;
                LoggerImpl.INSTANCE.w(str);
                // The request is built into the message so the failing call can be traced; the
                // callback still runs with this failure result.
                resultAPI =
                        new ResultAPI(
                                ResultAPI.Companion.getRESPONSE_FAIL(),
                                ResultAPI.Code.AuthV4InvalidResponseData,
                                "invaild player data: " + str);
            }
        }
        callback.invoke(resultAPI, it, this.playerInfo);
    }
}
