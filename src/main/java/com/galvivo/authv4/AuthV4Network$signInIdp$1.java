package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.SignInIdp;
import com.galvivo.AuthV4;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.Property;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = { "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004" }, d2 = { "<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/SignInIdp;", "invoke" }, mv = { 1, 1, 16 })
final class AuthV4Network$signInIdp$1 extends Lambda implements Function1
{
    final Function3 callback;
    
    AuthV4Network$signInIdp$1(final Function3 callback) {
        super(1);
        this.callback = callback;
    }
    
    @Override
    public Object invoke(final Object argument) {
        invoke((SignInIdp)argument);
        return Unit.INSTANCE;
    }
    
    public final void invoke(final SignInIdp obj) {
        Intrinsics.checkParameterIsNotNull(obj, "it");
        ResultAPI resultAPI = AuthV4Network.INSTANCE.toResultAPI(obj.getResponse());
        final boolean success = obj.getResponse().isSuccess();
        AuthV4.PlayerInfo playerInfo2 = null;
        if (success) {
            final AuthV4.PlayerInfo playerInfo3 = new AuthV4.PlayerInfo();
            try {
                final JSONObject data = obj.getResponse().getData();
                if (data == null) {
                    throw new Exception("player id is empty");
                }
                playerInfo3.setPlayerId(data.getLong("player_id"));
                final String s = obj.getResponse().getHeader().get("Authorization");
                if (s == null) {
                    throw new Exception("player token is empty");
                }
                playerInfo3.setPlayerToken(s);
                final String value = Property.Companion_2.getINSTANCE().getValue(AuthV4Keys.INSTANCE.getDID());
                String did;
                if (value == null) {
                    did = "";
                }
                else {
                    did = value;
                }
                playerInfo3.setDid(did);
                final JSONObject data2 = obj.getResponse().getData();
                String string;
                if (data2 == null || (string = data2.getString("idp_user_id")) == null) {
                    throw new Exception("invaild provider user id.");
                }
                final JSONObject data3 = obj.getResponse().getData();
                String string2;
                if (data3 == null || (string2 = data3.getString("idp_id")) == null) {
                    throw new Exception("invaild provider type.");
                }
                final AuthV4.ProviderType providerType = AuthV4.ProviderType.Companion.getProviderType(string2);
                if (providerType == null) {
                    throw new Exception("invaild provider type.");
                }
                playerInfo3.getProviderInfoData().put(providerType, new AuthV4.ProviderInfo(providerType, string));
                final JSONArray list = obj.getResponse().getList();
                if (list != null) {
                    for (int length = list.length(), i = 0; i < length; ++i) {
                        try {
                            final JSONObject jsonObject = list.getJSONObject(i);
                            final String string3 = jsonObject.getString("idp_user_id");
                            final String string4 = jsonObject.getString("idp_id");
                            final AuthV4.ProviderType.Companion companion = AuthV4.ProviderType.Companion;
                            Intrinsics.checkExpressionValueIsNotNull(string4, "idpId");
                            final AuthV4.ProviderType providerType2 = companion.getProviderType(string4);
                            // Guest and auto providers are not linked accounts.
                            if (providerType2 == null || providerType2 == AuthV4.ProviderType.GUEST || providerType2 == AuthV4.ProviderType.AUTO) {
                                continue;
                            }
                            Intrinsics.checkExpressionValueIsNotNull(string3, "idpUserId");
                            if (kotlin.text.StringsKt.isBlank(string3) || Intrinsics.areEqual("-1", string3)) {
                                continue;
                            }
                            final Map providerInfoData = playerInfo3.getProviderInfoData();
                            if (providerInfoData != null) {
                                providerInfoData.put(providerType2, new AuthV4.ProviderInfo(providerType2, string3));
                            }
                        }
                        catch (Exception ex) {
                            LoggerImpl.INSTANCE.w("invaild provider info. : " + list.toString(4));
                        }
                    }
                }
                playerInfo2 = playerInfo3;
            }
            catch (Exception ex2) {
                final String string5 = "ResponseAuthSignInIdp Exception: " + ex2 + "\n" + obj;
                LoggerImpl.INSTANCE.w(string5);
                resultAPI = new ResultAPI(ResultAPI.Companion.getRESPONSE_FAIL(), ResultAPI.Code.AuthV4InvalidResponseData, "invaild player data. " + string5);
            }
        }
        this.callback.invoke(resultAPI, obj, playerInfo2);
    }
}
