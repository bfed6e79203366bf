package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

/**
 * Links a provider account to the signed-in player. When the account already belongs to another player, data
 * names that player.
 */
public final class Connect extends AuthV4 {
    private ConnectResponse response;

    public final ConnectResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getConnect());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ConnectResponse(coreResponse);
    }

    /**
     * data is null when the answer has no "data" object.
     */
    public static final class ConnectResponse extends AuthV4.AuthV4Response {
        private JSONObject data;

        public ConnectResponse(Response coreResponse) {
            super(coreResponse);
            data = getContentJSONObject().optJSONObject("data");
        }

        public final JSONObject getData() {
            return data;
        }
    }
}
