/*
 * Builds a request for the AuthV4 GetUid endpoint and wraps its reply. The constructor fills the
 * JSON body with app and device identifier keys. toCoreRequest sets the endpoint URL and hands off
 * to AuthV4. toResponse stores a GetUidResponse, which adds nothing to AuthV4Response.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class GetUid extends AuthV4 {
    /**
     * Null until toResponse has run, even though the getter is marked NotNull, so read it only
     * after the reply is handled.
     */
    private GetUidResponse response;
    
    @org.jetbrains.annotations.NotNull()
    public final GetUidResponse getResponse() {
        return response;
    }
    
    @java.lang.Override()
    public void toResponse$hive_protocol_release(@org.jetbrains.annotations.NotNull()
    Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetUidResponse(coreResponse);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is set before delegating so that it is in place when the base class builds the
        // request.
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getGetUid());
        return super.toCoreRequest$hive_protocol_release();
    }
    
    public GetUid() {
        super();
        // Each call passes the body and one key to CommonIdentifierKt.put; unlike Idp and SignIn,
        // this request also sends player_id.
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
    
    public static final class GetUidResponse extends AuthV4.AuthV4Response {
        
        public GetUidResponse(@org.jetbrains.annotations.NotNull()
        Response coreResponse) {
            super(coreResponse);
        }
    }
}
