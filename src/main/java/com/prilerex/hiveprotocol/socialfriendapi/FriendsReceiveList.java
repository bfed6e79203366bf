package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class FriendsReceiveList extends SocialFriendApi {
    private FriendsReceiveListResponse response;

    /**
     * Null until toResponse has run, since the field is only assigned there.
     */
    public final FriendsReceiveListResponse getResponse() {
        return response;
    }

    public Request toCoreRequest$hive_protocol_release() {
        // The endpoint URL is put on the core request before the superclass call, which returns
        // the request.
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsReceiveList());
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(Response response) {
        super.toResponse$hive_protocol_release(response);
        this.response = new FriendsReceiveListResponse(response);
    }

    public static final class FriendsReceiveListResponse extends SocialFriendApiResponse {
        public FriendsReceiveListResponse(Response response) {
            super(response);
        }
    }
}
