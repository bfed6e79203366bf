/*
 * Builds the AuthV4 SignIn request and parses its reply into a data object and an under-13 age
 * gate flag. The constructor puts identifier keys, including agreement, into the JSON body.
 * toCoreRequest sets the SignIn URL before AuthV4 builds the request. toResponse runs the base
 * handling, then constructs a SignInResponse. Parsing a successful reply also stores the age gate
 * flag in the shared Configuration.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

public final class SignIn extends AuthV4 {
    /**
     * Assigned by toResponse, so reading it earlier gives null.
     */
    private SignInResponse response;
    
    @org.jetbrains.annotations.NotNull()
    public final SignInResponse getResponse() {
        return response;
    }
    
    @java.lang.Override()
    public void toResponse$hive_protocol_release(@org.jetbrains.annotations.NotNull()
    Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new SignInResponse(coreResponse);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getSignIn());
        return super.toCoreRequest$hive_protocol_release();
    }
    
    public SignIn() {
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
    
    public static final class SignInResponse extends AuthV4.AuthV4Response {
        private boolean ageGateU13;
        @org.jetbrains.annotations.Nullable()
        private JSONObject data;
        
        public final boolean getAgeGateU13() {
            return ageGateU13;
        }
        
        public final void setAgeGateU13(boolean ageGateU13) {
            this.ageGateU13 = ageGateU13;
        }
        
        @org.jetbrains.annotations.Nullable()
        public final JSONObject getData() {
            return data;
        }
        
        public final void setData(@org.jetbrains.annotations.Nullable()
        JSONObject data) {
            this.data = data;
        }
        
        public SignInResponse(@org.jetbrains.annotations.NotNull()
        Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                try {
                    // data is required here: if it is missing or not an object, this line throws
                    // before the policy is read, so the reply becomes a failure, ageGateU13 stays
                    // false and Configuration keeps its previous value.
                    data = getContentJSONObject().getJSONObject("data");
                    JSONObject policy = getContentJSONObject().optJSONObject("policy");
                    // Stays false unless policy.age_gate_u13 is true, so a reply with data but no
                    // policy resets the shared flag to false.
                    boolean ageGate = false;
                    if (policy != null) {
                        ageGate = policy.optBoolean("age_gate_u13", false);
                    }
                    ageGateU13 = ageGate;
                    // The local field is written first so that both hold the same value; because
                    // Configuration is shared, the latest SignIn or Idp reply to be parsed sets
                    // the flag.
                    Configuration.INSTANCE.setAgeGateU13(ageGate);
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    // On any parse exception the response is marked as failed with code -1 and the
                    // exception text.
                    setResultCode(-1);
                    setResultMsg("[Exception] " + e);
                }
            }
        }
    }
}
