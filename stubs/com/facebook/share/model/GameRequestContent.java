// Stand-in for the Facebook SDK's GameRequestContent: an app request (invitation) with its message, title, data and
// the friends it goes to.
package com.facebook.share.model;

import java.util.List;

/**
 * Holds only message, title, data and recipients. The SDK's content also carries action type,
 * object id, filters and suggestions, which are absent here.
 */
public final class GameRequestContent {
    private final String message;
    private final String title;
    private final String data;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        data = builder.data;
        recipients = builder.recipients;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private String message;
        private String title;
        private String data;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
