/*
 * Sends referrer information through the active-user API and wraps the reply. The constructor
 * hands eight keys with the request body to CommonIdentifierKt.put, including the referrer key.
 * The request gets the Referrer URL before ActiveUser converts it, and the reply is handled by the
 * parent before being wrapped.
 */
package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * 리퍼러 정보를 보내는 API입니다.
 */
public final class Referrer extends ActiveUser {
    /**
     * Null until toResponse$hive_protocol_release has run, so getResponse returns null before a
     * reply.
     */
    private ReferrerResponse response;

    public final ReferrerResponse getResponse() {
        return response;
    }

    public Referrer() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_api);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appversion);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_country);
        // Of these eight keys, referrer is the only one that GetDid's body does not also carry.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_referrer);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timezone);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is set on the core request before the parent's conversion runs.
        getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getReferrer());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ReferrerResponse(coreResponse);
    }

    /**
     * Adds nothing to ActiveUserResponse; only the parent's result is exposed.
     */
    public static final class ReferrerResponse extends ActiveUserResponse {
        public ReferrerResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
