/*
 * Builds the promotion review request and turns its reply into a ReviewResponse carrying a state
 * code, a target URL and dialog labels. toCoreRequest$hive_protocol_release points the core
 * request at the review endpoint before handing off to PromotionV2.
 * toResponse$hive_protocol_release stores the parsed reply, so getResponse only works after a
 * reply has been handled. ReviewResponse reads the URL and labels only when the content's state is
 * 1; otherwise they stay empty strings.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class Review extends PromotionV2 {
    /**
     * Stays null until toResponse$hive_protocol_release runs, so read it through getResponse.
     */
    private ReviewResponse response;

    public final ReviewResponse getResponse() {
        ReviewResponse reviewResponse = response;
        if (reviewResponse != null) {
            return reviewResponse;
        }
        // An unset response means no reply has been processed yet; this call always throws
        // UninitializedPropertyAccessException, so the throw below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw null;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is set before delegating, so the request the superclass goes on to prepare
        // targets the review endpoint.
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getReview());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        // Each call replaces the stored response with one parsed from the new reply.
        this.response = new ReviewResponse(coreResponse);
    }

    public static final class ReviewResponse extends PromotionV2Response {
        private final String keyNext;
        private final String keyNo;
        private final String keyOk;
        private String labelMsg;
        private String labelNext;
        private String labelNo;
        private String labelOk;
        private String labelTitle;
        private int state;
        private String url;

        public ReviewResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
            // These keys serve both as label lookup names and as fallback text for the three
            // buttons.
            this.keyOk = "ok";
            this.keyNo = "no";
            this.keyNext = "next";
            // The value -1 survives only when isSuccess is false or reading the content throws
            // first; optInt yields 0 for a missing or non-numeric state, so a successful reply
            // without one ends with state 0.
            this.state = -1;
            // Empty-string defaults keep every getter non-null whatever the reply holds.
            this.url = "";
            this.labelTitle = "";
            this.labelMsg = "";
            this.labelOk = "";
            this.labelNo = "";
            this.labelNext = "";
            if (isSuccess()) {
                try {
                    this.state = getContentJSONObject().optInt("state");
                    // Only state 1 fills the URL and labels; for example, content {state:0,
                    // url:"x"} leaves url as "".
                    if (this.state == 1) {
                        String urlValue = getContentJSONObject().optString("url");
                        Intrinsics.checkNotNullExpressionValue(urlValue, "contentJSONObject.optString(\"url\")");
                        this.url = urlValue;
                        JSONObject label = getContentJSONObject().optJSONObject("label");
                        // Without a label object the URL is still taken, but all five labels stay
                        // "" rather than the key fallbacks.
                        if (label != null) {
                            // optString returns "" for a missing title or msg.
                            String title = label.optString("title");
                            Intrinsics.checkNotNullExpressionValue(title, "it.optString(\"title\")");
                            this.labelTitle = title;
                            String msg = label.optString("msg");
                            Intrinsics.checkNotNullExpressionValue(msg, "it.optString(\"msg\")");
                            this.labelMsg = msg;
                            // Button labels fall back to their keys when absent
                            String ok = label.optString(this.keyOk, this.keyOk);
                            Intrinsics.checkNotNullExpressionValue(ok, "it.optString(keyOk, keyOk)");
                            this.labelOk = ok;
                            String no = label.optString(this.keyNo, this.keyNo);
                            Intrinsics.checkNotNullExpressionValue(no, "it.optString(keyNo, keyNo)");
                            this.labelNo = no;
                            String next = label.optString(this.keyNext, this.keyNext);
                            Intrinsics.checkNotNullExpressionValue(next, "it.optString(keyNext, keyNext)");
                            this.labelNext = next;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the content is logged as a warning and marks the
                    // reply as failed with code -1 and the exception text; fields assigned before
                    // the throw keep their values.
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    setResultCode(-1);
                    setResultMessage("[Exception] " + e);
                }
            }
        }

        public final String getKeyNext() {
            return this.keyNext;
        }

        public final String getKeyNo() {
            return this.keyNo;
        }

        public final String getKeyOk() {
            return this.keyOk;
        }

        public final String getLabelMsg() {
            return this.labelMsg;
        }

        public final String getLabelNext() {
            return this.labelNext;
        }

        public final String getLabelNo() {
            return this.labelNo;
        }

        public final String getLabelOk() {
            return this.labelOk;
        }

        public final String getLabelTitle() {
            return this.labelTitle;
        }

        public final int getState() {
            return this.state;
        }

        public final String getUrl() {
            return this.url;
        }

        /**
         * The setters reject null through Kotlin's non-null checks, so the fields stay non-null
         * after construction too.
         */
        public final void setLabelMsg(String labelMsg) {
            Intrinsics.checkNotNullParameter(labelMsg, "<set-?>");
            this.labelMsg = labelMsg;
        }

        public final void setLabelNext(String labelNext) {
            Intrinsics.checkNotNullParameter(labelNext, "<set-?>");
            this.labelNext = labelNext;
        }

        public final void setLabelNo(String labelNo) {
            Intrinsics.checkNotNullParameter(labelNo, "<set-?>");
            this.labelNo = labelNo;
        }

        public final void setLabelOk(String labelOk) {
            Intrinsics.checkNotNullParameter(labelOk, "<set-?>");
            this.labelOk = labelOk;
        }

        public final void setLabelTitle(String labelTitle) {
            Intrinsics.checkNotNullParameter(labelTitle, "<set-?>");
            this.labelTitle = labelTitle;
        }

        public final void setState(int state) {
            this.state = state;
        }

        public final void setUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "<set-?>");
            this.url = url;
        }
    }
}
