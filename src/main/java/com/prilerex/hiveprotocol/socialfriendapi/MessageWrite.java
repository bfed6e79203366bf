/*
 * Request for the social server's message-write endpoint. toCoreRequest sets that endpoint's URL
 * before the parent builds the request. toResponse lets the parent read the reply first, then
 * wraps it in a MessageWriteResponse that getResponse returns.
 */
package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Sends a message or invitation to friends.
 */
public final class MessageWrite extends SocialFriendApi {
    /**
     * Stays null until toResponse has run, so reading it before a reply arrives gives null.
     */
    private MessageWriteResponse response;

    public final MessageWriteResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL has to be set before the parent call, because the parent returns the request it
        // builds from it.
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getMessageWrite());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new MessageWriteResponse(coreResponse);
    }

    public static final class MessageWriteResponse extends SocialFriendApiResponse {
        public MessageWriteResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
