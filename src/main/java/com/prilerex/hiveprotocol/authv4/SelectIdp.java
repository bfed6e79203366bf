/*
 * Builds the AuthV4 SelectIdp request and parses its reply into a single data object. The
 * constructor puts the common identifier keys plus player_id, idp_user_id, idp_id and player into
 * the JSON body. toCoreRequest sets the SelectIdp URL before AuthV4 builds the request. toResponse
 * lets the base class process the raw reply, then wraps it in a SelectIdpResponse.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

public final class SelectIdp extends AuthV4 {
    /**
     * Null until toResponse has been called.
     */
    private SelectIdpResponse response;
    
    @org.jetbrains.annotations.NotNull()
    public final SelectIdpResponse getResponse() {
        return response;
    }
    
    @java.lang.Override()
    public void toResponse$hive_protocol_release(@org.jetbrains.annotations.NotNull()
    Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new SelectIdpResponse(coreResponse);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getSelectIdp());
        return super.toCoreRequest$hive_protocol_release();
    }
    
    public SelectIdp() {
        super();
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
        // Unlike GetUid, this body carries idp_user_id, idp_id and player in addition to
        // player_id.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_user_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_player);
    }
    
    public static final class SelectIdpResponse extends AuthV4.AuthV4Response {
        @org.jetbrains.annotations.Nullable()
        private JSONObject data;
        
        @org.jetbrains.annotations.Nullable()
        public final JSONObject getData() {
            return data;
        }
        
        public final void setData(@org.jetbrains.annotations.Nullable()
        JSONObject data) {
            this.data = data;
        }
        
        public SelectIdpResponse(@org.jetbrains.annotations.NotNull()
        Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                try {
                    // getJSONObject throws when data is missing or is not an object, so such a
                    // reply becomes a failure below instead of leaving data null; this response
                    // never touches the shared age gate flag.
                    data = getContentJSONObject().getJSONObject("data");
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    // Result code -1 and an "[Exception] ..." message mark a reply that reported
                    // success but could not be parsed.
                    setResultCode(-1);
                    setResultMsg("[Exception] " + e);
                }
            }
        }
    }
}
