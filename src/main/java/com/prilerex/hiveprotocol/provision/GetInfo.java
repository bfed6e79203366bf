/*
 * Builds the provision info request and applies its reply to global state. An instance initializer
 * passes the app, device, locale, time and agreement keys to `CommonIdentifierKt.put` with the
 * JSON body. As in `GetAgreement`, `toCoreRequest` sets the URL before delegating, and
 * `toResponse` delegates before wrapping the reply. `GetInfoResponse` keeps no fields of its own;
 * it pushes the mirror URLs into `UrlManager` and the country and timezone into `Configuration`.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

public final class GetInfo extends Provision {
    {
        // Runs at construction, so every `GetInfo` body receives these keys before a request is
        // built.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_app_version);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_advertising_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_android_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mdn);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timezone_offset);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timestamp);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_agreement);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_certification_key);
    }

    /**
     * Null until `toResponse` has run.
     */
    private GetInfoResponse response;
    public final GetInfoResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // Set before the superclass builds the request so that request uses the info endpoint.
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getGetInfo());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetInfoResponse(coreResponse);
    }

    public static final class GetInfoResponse extends ProvisionResponse {
        public GetInfoResponse(Response coreResponse) {
            super(coreResponse);
            // Unlike the agreement reply, there is no success check and no catch: `data` is
            // applied whenever it is present.
            JSONObject data = getContentJSONObject().optJSONObject("data");
            if (data != null) {
                JSONObject mirrorObj = data.optJSONObject("mirror");
                if (mirrorObj != null) {
                    // Mirror URLs change only when the reply carries a `mirror` object.
                    UrlManager.INSTANCE.setMirrorUrl(mirrorObj);
                }
                // `optString` yields "" when the key is missing, which overwrites any earlier
                // configured country.
                String country = data.optString("hive_country");
                Configuration.INSTANCE.setHiveCountry(country);
                JSONObject timezoneObj = data.optJSONObject("timezone");
                // An absent timezone leaves the previous configured value in place.
                if (timezoneObj != null) {
                    Configuration.INSTANCE.setTimezone(timezoneObj);
                }
            }
        }
    }
}
