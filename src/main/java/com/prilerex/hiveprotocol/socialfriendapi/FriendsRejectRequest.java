package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class FriendsRejectRequest extends SocialFriendApi {
    /**
     * Separate from MessageNotiCount's class of the same name; this one reads no fields beyond the
     * base response.
     */
    private MessageNotiCountResponse response;

    /**
     * Null until toResponse has assigned it.
     */
    public final MessageNotiCountResponse getResponse() {
        return response;
    }

    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsRejectRequest());
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(Response response) {
        super.toResponse$hive_protocol_release(response);
        this.response = new MessageNotiCountResponse(response);
    }

    public static final class MessageNotiCountResponse extends SocialFriendApiResponse {
        public MessageNotiCountResponse(Response response) {
            super(response);
        }
    }
}
