/*
 * Builds an AuthV4 request that signs in through an identity provider, and reads its reply. The
 * constructor registers the body keys, toCoreRequest sets the sign-in URL, and toResponse wraps
 * the raw reply in SignInIdpResponse. On success that response reads the "data" object, its
 * optional "list" array and an optional U13 age-gate flag, and a parse failure becomes result code
 * -1.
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

public final class SignInIdp extends AuthV4 {

    /**
     * Each call hands the body and one HiveKeys key to CommonIdentifierKt.put. Next to the device
     * and app fields, the body gets the provider's app id, user id, id and token, plus a public
     * key URL, signature, salt, timestamp and bundle id.
     */
    public SignInIdp() {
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
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_user_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_idp_token);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_public_key_url);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_signature);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_salt);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timestamp);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_bundle_id);

    }

    /**
     * Stays null until toResponse has run.
     */
    private SignInIdpResponse response;

    public final SignInIdpResponse getResponse() {
        return this.response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL goes on the shared core request first, because super builds the returned Request
        // from that object.
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getSignInIdp());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        // Base handling runs first, then the same reply is parsed into the typed response.
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new SignInIdpResponse(coreResponse);
    }

    public static final class SignInIdpResponse extends AuthV4.AuthV4Response {

        public SignInIdpResponse(Response coreResponse) {
            super(coreResponse);

            if (this.isSuccess()) {
                try {
                    // getJSONObject throws when "data" is missing or is not an object, which sends
                    // control to the catch block. A missing "list" only leaves list null.
                    JSONObject jsonObject = this.getContentJSONObject().getJSONObject("data");
                    this.list = jsonObject.optJSONArray("list");
                    this.data = jsonObject;

                    JSONObject policy = this.getContentJSONObject().optJSONObject("policy");
                    // A missing policy object and a missing flag both give false, so such a reply
                    // reads as not age-gated.
                    this.ageGateU13 = policy != null?policy.optBoolean("age_gate_u13", false):false;
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(String.valueOf(e), Logger.LogType.Warning);
                    // Overwrites the result so that a reply the server marked as successful now
                    // reports failure. The message is "[Exception] " followed by the exception's
                    // text.
                    this.setResultCode(-1);
                    this.setResultMsg("[Exception] " + String.valueOf(e));
                }
            }

        }

        private JSONArray list;

        private JSONObject data;

        private boolean ageGateU13;

        public final JSONArray getList() {
            return this.list;
        }

        public final void setList(JSONArray list) {
            this.list = list;
        }

        public final JSONObject getData() {
            return this.data;
        }

        public final void setData(JSONObject data) {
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
