/*
 * Builds the AuthV4 Idp request and parses its reply into a JSON array plus an under-13 age gate
 * flag. The constructor puts identifier keys, including agreement, into the JSON body.
 * toCoreRequest sets the Idp URL before delegating. toResponse lets AuthV4 handle the raw reply
 * first, then builds an IdpResponse. That response also writes the age gate flag into the shared
 * Configuration, so handling a reply changes global state.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Idp extends AuthV4 {
    /**
     * Set only by toResponse, so it is null before then.
     */
    private IdpResponse response;
    
    @org.jetbrains.annotations.NotNull()
    public final IdpResponse getResponse() {
        return response;
    }
    
    @java.lang.Override()
    public void toResponse$hive_protocol_release(@org.jetbrains.annotations.NotNull()
    Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new IdpResponse(coreResponse);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getIdp());
        return super.toCoreRequest$hive_protocol_release();
    }
    
    public Idp() {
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
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_agreement);
    }
    
    public static final class IdpResponse extends AuthV4.AuthV4Response {
        private boolean ageGateU13;
        @org.jetbrains.annotations.Nullable()
        private JSONArray data;
        
        public final boolean getAgeGateU13() {
            return ageGateU13;
        }
        
        public final void setAgeGateU13(boolean ageGateU13) {
            this.ageGateU13 = ageGateU13;
        }
        
        @org.jetbrains.annotations.Nullable()
        public final JSONArray getData() {
            return data;
        }
        
        public final void setData(@org.jetbrains.annotations.Nullable()
        JSONArray data) {
            this.data = data;
        }
        
        public IdpResponse(@org.jetbrains.annotations.NotNull()
        Response coreResponse) {
            super(coreResponse);
            // Parsing runs only on success; on failure data stays null, ageGateU13 stays false and
            // Configuration is left unchanged.
            if (isSuccess()) {
                try {
                    // optJSONArray gives null rather than throwing when data is absent or not an
                    // array, so a reply without it still counts as a success.
                    data = getContentJSONObject().optJSONArray("data");
                    JSONObject policy = getContentJSONObject().optJSONObject("policy");
                    // Defaults to false: a reply with no policy object or no age_gate_u13 flag,
                    // such as {"data":[]}, clears the shared flag, while
                    // {"policy":{"age_gate_u13":true}} sets it.
                    boolean ageGate = false;
                    if (policy != null) {
                        ageGate = policy.optBoolean("age_gate_u13", false);
                    }
                    ageGateU13 = ageGate;
                    Configuration.INSTANCE.setAgeGateU13(ageGate);
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    // Any exception thrown while parsing is logged as a warning, then the success
                    // is turned into result code -1 with the exception text as the message.
                    setResultCode(-1);
                    setResultMsg("[Exception] " + e);
                }
            }
        }
    }
}
