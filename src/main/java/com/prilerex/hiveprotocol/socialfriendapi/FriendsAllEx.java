package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import org.json.JSONArray;

@Metadata(d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011",
        d2 = {"Lcom/prilerex/hiveprotocol/socialfriendapi/FriendsAllEx;", "Lcom/prilerex/hiveprotocol/socialfriendapi/SocialFriendApi;", "()V", "<set-?>",
                "Lcom/prilerex/hiveprotocol/socialfriendapi/FriendsAllEx$FriendsAllExResponse;", "response", "getResponse",
                "()Lcom/prilerex/hiveprotocol/socialfriendapi/FriendsAllEx$FriendsAllExResponse;", "toCoreRequest",
                "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release",
                "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "FriendsAllExResponse",
                "hive-protocol_release"}, mv = {1, 1, 16})
public final class FriendsAllEx extends SocialFriendApi {
    private FriendsAllExResponse response;

    public final FriendsAllExResponse getResponse() {
        FriendsAllExResponse response = this.response;
        if (this.response == null) {
            // response is only set once toResponse has run
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }

        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        this.getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getFriendsAllV2());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new FriendsAllExResponse(coreResponse);
    }

    @Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b",
            d2 = {"Lcom/prilerex/hiveprotocol/socialfriendapi/FriendsAllEx$FriendsAllExResponse;",
                    "Lcom/prilerex/hiveprotocol/socialfriendapi/SocialFriendApi$SocialFriendApiResponse;", "coreResponse",
                    "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "friendJsonArray", "Lorg/json/JSONArray;", "getFriendJsonArray",
                    "()Lorg/json/JSONArray;", "setFriendJsonArray", "(Lorg/json/JSONArray;)V", "hive-protocol_release"},
            mv = {1, 1, 16})
    public static final class FriendsAllExResponse extends SocialFriendApi.SocialFriendApiResponse {
        private JSONArray friendJsonArray;

        public final JSONArray getFriendJsonArray() {
            return this.friendJsonArray;
        }

        public final void setFriendJsonArray(JSONArray friendJsonArray) {
            this.friendJsonArray = friendJsonArray;
        }

        public FriendsAllExResponse(Response coreResponse) {
            super(coreResponse);
            if (this.isSuccess()) {
                try {
                    this.friendJsonArray = this.getContentJSONObject().optJSONArray("friend_list");
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(String.valueOf(e), Logger.LogType.Warning);
                    this.setErrorCode(-1);
                    StringBuilder message = (new StringBuilder()).append("[Exception] ");
                    String exceptionText = String.valueOf(e);
                    this.setErrorMsg(message.append(exceptionText).toString());
                }
            }

        }
    }
}
