/*
 * Sends the SocialFriendApi invite request and keeps the friend_list array from a successful
 * reply; no other reply field is read. toCoreRequest sets the invite URL before the parent builds
 * the request. toResponse lets the parent handle the reply before parsing it.
 */
package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Lists the friends the user may invite (up to limit); the whole answer is the invitation list.
 */
public final class FriendsInvite extends SocialFriendApi {
    private FriendsInviteResponse response;

    public final FriendsInviteResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsInvite());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new FriendsInviteResponse(coreResponse);
    }

    public static final class FriendsInviteResponse extends SocialFriendApiResponse {
        private JSONArray friendJsonArray;

        public FriendsInviteResponse(Response coreResponse) {
            super(coreResponse);
            // A failed reply leaves the array null. So does a reply whose friend_list is missing
            // or not an array.
            if (isSuccess()) {
                friendJsonArray = getContentJSONObject().optJSONArray("friend_list");
            }
        }

        /**
         * Returns the array as parsed; callers must handle null.
         */
        public final JSONArray getFriendJsonArray() {
            return friendJsonArray;
        }
    }
}
