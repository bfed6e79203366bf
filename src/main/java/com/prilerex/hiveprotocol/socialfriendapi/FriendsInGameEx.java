/*
 * Sends the SocialFriendApi request to the v2 in-game friends URL and keeps the friend_list array
 * of a successful reply. toCoreRequest sets the URL before the parent builds the request.
 * toResponse runs the parent, then parses the reply into FriendsInGameExResponse.
 */
package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Lists the user's friends who play this game (v2).
 */
public final class FriendsInGameEx extends SocialFriendApi {
    private FriendsInGameExResponse response;

    public final FriendsInGameExResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsInGameV2());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new FriendsInGameExResponse(coreResponse);
    }

    public static final class FriendsInGameExResponse extends SocialFriendApiResponse {
        private JSONArray friendJsonArray;

        public FriendsInGameExResponse(Response coreResponse) {
            super(coreResponse);
            // Checks only for success. A reply without friend_list, or with a non-array value
            // there, leaves the field null.
            if (isSuccess()) {
                friendJsonArray = getContentJSONObject().optJSONArray("friend_list");
            }
        }

        /**
         * Callers must handle null, both on failure and when the list is absent.
         */
        public final JSONArray getFriendJsonArray() {
            return friendJsonArray;
        }
    }
}
