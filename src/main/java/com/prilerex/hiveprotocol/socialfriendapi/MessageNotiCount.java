package com.prilerex.hiveprotocol.socialfriendapi;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

public final class MessageNotiCount extends SocialFriendApi {
    private MessageNotiCountResponse response;

    public final MessageNotiCountResponse getResponse() {
        return response;
    }

    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialFriendApi.INSTANCE.getMessageNotiCount());
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(Response response) {
        super.toResponse$hive_protocol_release(response);
        this.response = new MessageNotiCountResponse(response);
    }

    public static final class MessageNotiCountResponse extends SocialFriendApiResponse {
        /**
         * Stays 0 when the request failed, when "data" is absent, or when parsing threw.
         */
        private int messageCount;

        public MessageNotiCountResponse(Response response) {
            super(response);
            int optInt;
            // Only successful responses are parsed; failures keep their own error code and
            // message.
            if (isSuccess()) {
                try {
                    JSONObject optJSONObject = getContentJSONObject().optJSONObject("data");
                    if (optJSONObject != null) {
                        // optInt yields 0 if the key is missing or not convertible to a number.
                        optInt = optJSONObject.optInt("messages_count");
                    } else {
                        optInt = 0;
                    }
                    messageCount = optInt;
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    setErrorCode(-1);
                    setErrorMsg("[Exception] " + e);
                }
            }
        }

        public final int getMessageCount() {
            return messageCount;
        }

        public final void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }
    }
}
