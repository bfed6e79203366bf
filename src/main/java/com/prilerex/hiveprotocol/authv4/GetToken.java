package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * [Authv4] Get token
 */
@Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/authv4/GetToken;", "Lcom/prilerex/hiveprotocol/authv4/AuthV4;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/authv4/GetToken$GetTokenResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/authv4/GetToken$GetTokenResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "GetTokenResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class GetToken extends AuthV4 {
    private GetTokenResponse response;

    public final GetTokenResponse getResponse() {
        GetTokenResponse getTokenResponse = this.response;
        if (getTokenResponse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
        }
        return getTokenResponse;
    }

    @Override // com.prilerex.hiveprotocol.authv4.AuthV4
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getGetToken());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override // com.prilerex.hiveprotocol.authv4.AuthV4
    public void toResponse$hive_protocol_release(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "coreResponse");
        super.toResponse$hive_protocol_release(response);
        this.response = new GetTokenResponse(response);
    }

    @Metadata(d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005", d2 = {"Lcom/prilerex/hiveprotocol/authv4/GetToken$GetTokenResponse;", "Lcom/prilerex/hiveprotocol/authv4/AuthV4$AuthV4Response;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"}, mv = {1, 1, 16})
    public static final class GetTokenResponse extends AuthV4.AuthV4Response {
        public GetTokenResponse(Response response) {
            super(response);
        }
    }

    public GetToken() {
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
    }
}
