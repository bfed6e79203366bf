package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class FriendsRequest extends SocialFriendApi {
    private FriendsRequestResponse response;

    /**
     * Null until toResponse has run, since the field is only assigned there.
     */
    public final FriendsRequestResponse getResponse() {
        return response;
    }

    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsRequest());
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(Response response) {
        // The base class handles the raw response first; the typed wrapper is built after it.
        super.toResponse$hive_protocol_release(response);
        this.response = new FriendsRequestResponse(response);
    }

    public static final class FriendsRequestResponse extends SocialFriendApiResponse {
        public FriendsRequestResponse(Response response) {
            super(response);
        }
    }
}
