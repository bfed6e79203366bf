package com.galvivo.social;

import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsInvite;
import com.galvivo.ResultAPI;
import com.galvivo.SocialHive;

import kotlin.jvm.functions.Function2;
import kotlin.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(d1 = "\u0000\b\n\u0000\n\u0002\u0010\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001H\n¢\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class HiveGraph$getInvitations$1 implements Runnable {
    final /* synthetic */ SocialHive.GetFriendsParam $param;
    final /* synthetic */ Function2 $callback;

    HiveGraph$getInvitations$1(SocialHive.GetFriendsParam getFriendsParam, Function2 callback) {
        this.$param = getFriendsParam;
        this.$callback = callback;
    }

    @Override
    public final void run() {
        JSONObject param = new JSONObject();
        Protocol.Companion companion = Protocol.Companion;
        Protocol invoke = new Protocol<>(HiveGraph$getInvitations$1$$special$$inlined$invoke$1.INSTANCE);
        if (this.$param != null) {
            // A negative limit falls back to 50
            invoke.setParam("limit", Integer.valueOf(this.$param.getLimit() < 0 ? 50 : this.$param.getLimit()));
        }
        try {
            invoke.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FriendsInvite.FriendsInviteResponse response = ((FriendsInvite) invoke.request()).getResponse();
        ResultAPI resultAPI = HiveGraph.INSTANCE.toResultAPI(response);
        param = response.getContentJSONObject();
        this.$callback.invoke(resultAPI, param);
    }
}
