package com.prilerex.hiveprotocol.membership;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"}, d2 = {"Lcom/prilerex/hiveprotocol/membership/GetSession;", "Lcom/prilerex/hiveprotocol/membership/Membership;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/membership/GetSession$GetSessionResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/membership/GetSession$GetSessionResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "GetSessionResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class GetSession extends Membership {
    private GetSessionResponse response;

    public final GetSessionResponse getResponse() {
        GetSessionResponse getSessionResponse = this.response;
        if (getSessionResponse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            // not reached: the call above always throws
            throw null;
        }
        return getSessionResponse;
    }

    public GetSession() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_sdk_version);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os_version);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os_api_level);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_device_model);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_player_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_player_token);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Membership.INSTANCE.getGetSession());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response response) {
        super.toResponse$hive_protocol_release(response);
        this.response = new GetSessionResponse(response);
    }

    @Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u000e\"\u0004\b\u0013\u0010\u0010\u00a8\u0006\u0014"}, d2 = {"Lcom/prilerex/hiveprotocol/membership/GetSession$GetSessionResponse;", "Lcom/prilerex/hiveprotocol/membership/Membership$MembershipResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "data", "Lorg/json/JSONObject;", "getData", "()Lorg/json/JSONObject;", "setData", "(Lorg/json/JSONObject;)V", "hiveSession", "", "getHiveSession", "()Ljava/lang/String;", "setHiveSession", "(Ljava/lang/String;)V", "memberSession", "getMemberSession", "setMemberSession", "hive-protocol_release"}, mv = {1, 1, 16})
    public static final class GetSessionResponse extends MembershipResponse {
        private JSONObject data;
        private String hiveSession = "";
        private String memberSession = "";

        public final JSONObject getData() {
            return this.data;
        }

        public final void setData(JSONObject data) {
            this.data = data;
        }

        public final String getHiveSession() {
            return this.hiveSession;
        }

        public final void setHiveSession(String hiveSession) {
            this.hiveSession = hiveSession;
        }

        public final String getMemberSession() {
            return this.memberSession;
        }

        public final void setMemberSession(String memberSession) {
            this.memberSession = memberSession;
        }

        public GetSessionResponse(Response response) {
            super(response);
            if (isSuccess()) {
                try {
                    JSONObject data = getContentJSONObject().optJSONObject("data");
                    if (data != null) {
                        this.hiveSession = data.optString("session_key");
                        this.memberSession = data.optString("member");
                    }
                    this.data = data;
                } catch (Exception exception) {
                    Logger.INSTANCE.protocolLog(exception.toString(), Logger.LogType.Warning);
                    setResultCode(-1);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("[Exception] ");
                    stringBuilder.append(exception);
                    setResultMsg(stringBuilder.toString());
                }
            }
        }
    }
}
