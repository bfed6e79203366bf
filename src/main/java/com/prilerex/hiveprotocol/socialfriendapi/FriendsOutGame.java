/*
 * Sends the SocialFriendApi request to the out-of-game friends URL and reads the friend_list array
 * of a successful reply. The URL goes on the core request before the parent builds it. toResponse
 * runs the parent, then builds FriendsOutGameResponse for getResponse.
 */
package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Lists the user's friends who do not play this game.
 */
public final class FriendsOutGame extends SocialFriendApi {
    private FriendsOutGameResponse response;

    /**
     * Null until toResponse has run.
     */
    public final FriendsOutGameResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsOutGame());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new FriendsOutGameResponse(coreResponse);
    }

    public static final class FriendsOutGameResponse extends SocialFriendApiResponse {
        private JSONArray friendJsonArray;

        public FriendsOutGameResponse(Response coreResponse) {
            super(coreResponse);
            // Only success is checked; optJSONArray yields null for a missing or non-array
            // friend_list.
            if (isSuccess()) {
                friendJsonArray = getContentJSONObject().optJSONArray("friend_list");
            }
        }

        /**
         * Null on failure too.
         */
        public final JSONArray getFriendJsonArray() {
            return friendJsonArray;
        }
    }
}
