/*
 * Builds the request for the Did API in the active-user group and wraps its reply. The constructor
 * hands twenty keys, each with the body from getJsonBody, to CommonIdentifierKt.put.
 * toCoreRequest$hive_protocol_release then sets the GetDid URL before deferring to ActiveUser.
 * toResponse$hive_protocol_release lets the parent process the core reply before wrapping it in
 * GetDidResponse.
 */
package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Did 값을 가져오는 API입니다.
 */
public final class GetDid extends ActiveUser {
    /**
     * Stays null until toResponse$hive_protocol_release runs, so getResponse returns null before a
     * reply has been handled.
     */
    private GetDidResponse response;

    public final GetDidResponse getResponse() {
        return response;
    }

    public GetDid() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_advertising_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_android_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_api);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appversion);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_device);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_emulator);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hacking);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mdn);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_os_api_level);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_osversion);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timezone);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vendor_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_zone);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is placed on the shared core request before the parent's conversion runs, so the
        // Request returned is produced with it already set.
        getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getGetDid());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        // The parent handles the reply first; the wrapper is then built from the same Response
        // object.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetDidResponse(coreResponse);
    }

    /**
     * Adds no fields or parsing of its own; every value comes from ActiveUserResponse.
     */
    public static final class GetDidResponse extends ActiveUserResponse {
        public GetDidResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
