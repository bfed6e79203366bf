package com.galvivo.authv4;

import com.prilerex.hiveprotocol.profileapi.GetPlayer;
import com.galvivo.AuthV4;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/profileapi/GetPlayer;", "invoke"}, mv = {1, 1, 16})
final class AuthV4Network$ProfileApi$getPlayer$1 extends Lambda implements Function1 {
    final Function2 callback;

    AuthV4Network$ProfileApi$getPlayer$1(Function2 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((GetPlayer) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(GetPlayer getPlayer) {
        ArrayList arrayList;
        Intrinsics.checkParameterIsNotNull(getPlayer, "it");
        if (getPlayer.getResponse().isSuccess()) {
            arrayList = new ArrayList();
            JSONArray data = getPlayer.getResponse().getData();
            if (data != null) {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    AuthV4.ProfileInfo profileInfo = new AuthV4.ProfileInfo();
                    try {
                        JSONObject jSONObject = data.getJSONObject(i);
                        profileInfo.setPlayerId(jSONObject.getLong("player_id"));
                        String optString = jSONObject.optString("profile_name");
                        Intrinsics.checkExpressionValueIsNotNull(optString, "profile.optString(\"profile_name\")");
                        profileInfo.setPlayerName(optString);
                        optString = jSONObject.optString("profile_img");
                        Intrinsics.checkExpressionValueIsNotNull(optString, "profile.optString(\"profile_img\")");
                        profileInfo.setPlayerImageUrl(optString);
                        arrayList.add(profileInfo);
                    } catch (Exception e) {
                        LoggerImpl.INSTANCE.w("invaild profile info. : " + data);
                    }
                }
            }
        } else {
            arrayList = null;
        }
        this.callback.invoke(AuthV4Network.INSTANCE.toResultAPI(getPlayer.getResponse()), arrayList);
    }
}
