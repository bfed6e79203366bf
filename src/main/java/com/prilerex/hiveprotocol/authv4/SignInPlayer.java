/*
 * Builds an AuthV4 request that signs in a player by player id, and reads its reply. The
 * constructor registers the common device and app keys plus the player id, and toCoreRequest
 * points the core request at the sign-in-player URL before the base class builds it. toResponse
 * wraps the raw reply in SignInPlayerResponse, which reads a "data" array and an optional U13
 * age-gate flag.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignInPlayer extends AuthV4 {

    public SignInPlayer() {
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
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_player_id);
    }

    /**
     * Null until toResponse has run.
     */
    private SignInPlayerResponse response;

    public final SignInPlayerResponse getResponse() {
        return this.response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // Set before super builds the Request from the core request.
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getSignInPlayer());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new SignInPlayerResponse(coreResponse);
    }

    public static final class SignInPlayerResponse extends AuthV4.AuthV4Response {

        public SignInPlayerResponse(Response coreResponse) {
            super(coreResponse);

            if (this.isSuccess()) {
                try {
                    // Unlike the provider sign-in, "data" here must be an array. getJSONArray
                    // throws if it is missing or of another type, and the catch below reports
                    // that.
                    this.data = this.getContentJSONObject().getJSONArray("data");

                    JSONObject policy = this.getContentJSONObject().optJSONObject("policy");
                    // Defaults to false when the reply has no policy object or no flag.
                    this.ageGateU13 = policy != null?policy.optBoolean("age_gate_u13", false):false;
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(String.valueOf(e), Logger.LogType.Warning);
                    // A parse failure logs a warning and turns a successful reply into result code
                    // -1, with "[Exception] " and the exception's text as the message.
                    this.setResultCode(-1);
                    this.setResultMsg("[Exception] " + String.valueOf(e));
                }
            }

        }

        private JSONArray data;

        private boolean ageGateU13;

        public final JSONArray getData() {
            return this.data;
        }

        public final void setData(JSONArray data) {
            this.data = data;
        }

        public final boolean getAgeGateU13() {
            return this.ageGateU13;
        }

        public final void setAgeGateU13(boolean ageGateU13) {
            this.ageGateU13 = ageGateU13;
        }
    }
}
