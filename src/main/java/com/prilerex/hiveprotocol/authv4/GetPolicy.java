package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * [Authv4] Get policy
 */
@Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/authv4/GetPolicy;", "Lcom/prilerex/hiveprotocol/authv4/AuthV4;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/authv4/GetPolicy$GetPolicyResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/authv4/GetPolicy$GetPolicyResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "GetPolicyResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class GetPolicy extends AuthV4 {
    private GetPolicyResponse response;

    public final GetPolicyResponse getResponse() {
        GetPolicyResponse getPolicyResponse = this.response;
        if (getPolicyResponse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
        }
        return getPolicyResponse;
    }

    @Override // com.prilerex.hiveprotocol.authv4.AuthV4
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getGetPolicy());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override // com.prilerex.hiveprotocol.authv4.AuthV4
    public void toResponse$hive_protocol_release(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "coreResponse");
        super.toResponse$hive_protocol_release(response);
        this.response = new GetPolicyResponse(response);
    }

    @Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\n\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001a\u0010\u0016\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u000e\"\u0004\b\u0018\u0010\u0010R\u001a\u0010\u0019\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u000e\"\u0004\b\u001b\u0010\u0010\u00a8\u0006\u001c", d2 = {"Lcom/prilerex/hiveprotocol/authv4/GetPolicy$GetPolicyResponse;", "Lcom/prilerex/hiveprotocol/authv4/AuthV4$AuthV4Response;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "data", "Lorg/json/JSONObject;", "getData", "()Lorg/json/JSONObject;", "setData", "(Lorg/json/JSONObject;)V", "idpUserId", "", "getIdpUserId", "()Ljava/lang/String;", "setIdpUserId", "(Ljava/lang/String;)V", "isPolicy", "", "()Z", "setPolicy", "(Z)V", "playerId", "getPlayerId", "setPlayerId", "url", "getUrl", "setUrl", "hive-protocol_release"}, mv = {1, 1, 16})
    public static final class GetPolicyResponse extends AuthV4.AuthV4Response {
        private JSONObject data;
        private String idpUserId = "";
        private boolean isPolicy;
        private String playerId = "";
        private String url = "";

        public final JSONObject getData() {
            return this.data;
        }

        public final void setData(JSONObject jSONObject) {
            this.data = jSONObject;
        }

        public final String getIdpUserId() {
            return this.idpUserId;
        }

        public final void setIdpUserId(String str) {
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            this.idpUserId = str;
        }

        public final String getPlayerId() {
            return this.playerId;
        }

        public final void setPlayerId(String str) {
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            this.playerId = str;
        }

        public final boolean isPolicy() {
            return this.isPolicy;
        }

        public final void setPolicy(boolean z) {
            this.isPolicy = z;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String str) {
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            this.url = str;
        }

        public GetPolicyResponse(Response response) {
            super(response);
            if (isSuccess()) {
                try {
                    JSONObject optJSONObject = getContentJSONObject().optJSONObject("data");
                    this.data = optJSONObject;
                    if (optJSONObject != null) {
                        String optString = optJSONObject.optString("player_id");
                        Intrinsics.checkExpressionValueIsNotNull(optString, "data.optString(\"player_id\")");
                        this.playerId = optString;
                        String optString2 = optJSONObject.optString("idp_user_id");
                        Intrinsics.checkExpressionValueIsNotNull(optString2, "data.optString(\"idp_user_id\")");
                        this.idpUserId = optString2;
                        this.isPolicy = optJSONObject.optBoolean("is_policy");
                        String optString3 = optJSONObject.optString("url");
                        Intrinsics.checkExpressionValueIsNotNull(optString3, "data.optString(\"url\")");
                        this.url = optString3;
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    setResultCode(-1);
                    setResultMsg("[Exception] " + e);
                }
            }
        }
    }

    public GetPolicy() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_player_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_policy_type);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_country);
    }
}
