package com.galvivo.social;

import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsAll;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsAllEx;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsInGame;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsInGameEx;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsInvite;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsOutGame;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsOutGameEx;
import com.galvivo.ResultAPI;
import com.galvivo.SocialHive;
import com.galvivo.authv4.AuthV4Impl;

import kotlin.jvm.functions.Function2;
import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(d1 = "\u0000\b\n\u0000\n\u0002\u0010\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"}, mv = {1, 1, 16})
final class HiveGraph$getFriends$1 implements Runnable {
    final /* synthetic */ Function2 $callback;
    final /* synthetic */ SocialHive.GetFriendsParam $getFriendsParam;
    final /* synthetic */ boolean $isV2Request;
    final /* synthetic */ SocialHive.FriendType $friendType;

    HiveGraph$getFriends$1(SocialHive.FriendType friendType, boolean isV2Request, SocialHive.GetFriendsParam getFriendsParam, Function2 callback) {
        this.$friendType = friendType;
        this.$isV2Request = isV2Request;
        this.$getFriendsParam = getFriendsParam;
        this.$callback = callback;
    }

    public final void run() {
        ResultAPI result;
        JSONArray array;
        ArrayList arrayList = new ArrayList();
        int i;
        switch (this.$friendType) {
            case ALL_GAME:
                if (!this.$isV2Request) {
                    Protocol.Companion companion = Protocol.Companion;
                    Protocol protocol = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$1.INSTANCE);
                    protocol.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                    try {
                        protocol.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FriendsAll.FriendsAllResponse response = ((FriendsAll) protocol.request()).getResponse();
                    result = HiveGraph.INSTANCE.toResultAPI(response);
                    array = response.getFriendJsonArray();
                    break;
                }
                Protocol.Companion companion2 = Protocol.Companion;
                Protocol protocol2 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$2.INSTANCE);
                protocol2.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                try {
                    protocol2.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                FriendsAllEx.FriendsAllExResponse response2 = ((FriendsAllEx) protocol2.request()).getResponse();
                result = HiveGraph.INSTANCE.toResultAPI(response2);
                array = response2.getFriendJsonArray();
                break;
            case IN_GAME:
                if (!this.$isV2Request) {
                    Protocol.Companion companion3 = Protocol.Companion;
                    Protocol protocol3 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$3.INSTANCE);
                    protocol3.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                    try {
                        protocol3.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    FriendsInGame.FriendsInGameResponse response3 = ((FriendsInGame) protocol3.request()).getResponse();
                    result = HiveGraph.INSTANCE.toResultAPI(response3);
                    array = response3.getFriendJsonArray();
                    break;
                }
                Protocol.Companion companion4 = Protocol.Companion;
                Protocol protocol4 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$4.INSTANCE);
                protocol4.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                try {
                    protocol4.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                FriendsInGameEx.FriendsInGameExResponse response4 = ((FriendsInGameEx) protocol4.request()).getResponse();
                result = HiveGraph.INSTANCE.toResultAPI(response4);
                array = response4.getFriendJsonArray();
                break;
            case OUT_GAME:
                if (!this.$isV2Request) {
                    Protocol.Companion companion5 = Protocol.Companion;
                    Protocol protocol5 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$5.INSTANCE);
                    protocol5.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                    try {
                        protocol5.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    FriendsOutGame.FriendsOutGameResponse response5 = ((FriendsOutGame) protocol5.request()).getResponse();
                    result = HiveGraph.INSTANCE.toResultAPI(response5);
                    array = response5.getFriendJsonArray();
                    break;
                }
                Protocol.Companion companion6 = Protocol.Companion;
                Protocol protocol6 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$6.INSTANCE);
                protocol6.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                try {
                    protocol6.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                } catch (JSONException e6) {
                    e6.printStackTrace();
                }
                FriendsOutGameEx.FriendsOutGameExResponse response6 = ((FriendsOutGameEx) protocol6.request()).getResponse();
                result = HiveGraph.INSTANCE.toResultAPI(response6);
                array = response6.getFriendJsonArray();
                break;
            case INVITED:
                Protocol.Companion companion7 = Protocol.Companion;
                Protocol protocol7 = new Protocol(HiveGraph$getFriends$1$$special$$inlined$invoke$7.INSTANCE);
                SocialHive.GetFriendsParam getFriendsParam = this.$getFriendsParam;
                if (getFriendsParam != null) {
                    protocol7.setParam("limit", Integer.valueOf(getFriendsParam.getLimit() < 0 ? 50 : this.$getFriendsParam.getLimit()));
                }
                protocol7.setParam(HiveKeys.KEY_vid_type, AuthV4Impl.INSTANCE.getAccountV4().getVidType());
                try {
                    protocol7.setParam(HiveKeys.KEY_cookies, new JSONObject(HiveGraph.INSTANCE.getDefaultData()));
                } catch (JSONException e7) {
                    e7.printStackTrace();
                }
                FriendsInvite.FriendsInviteResponse response7 = ((FriendsInvite) protocol7.request()).getResponse();
                result = HiveGraph.INSTANCE.toResultAPI(response7);
                array = response7.getFriendJsonArray();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (array != null) {
            i = 0;
            for (int length = array.length(); i < length; i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if (optJSONObject != null) {
                    boolean isInGame = this.$friendType == SocialHive.FriendType.IN_GAME;
                    SocialHive.ProfileHive profileHive = HiveGraph.INSTANCE.toProfileHive(optJSONObject);
                    if (profileHive.getGameFriend() == null) {
                        profileHive.setGameFriend(isInGame);
                    }
                    arrayList.add(profileHive);
                }
            }
        }
        this.$callback.invoke(result, arrayList);
    }
}
