/*
 * Requests the more-games promotion and parses its reply into a URL and a set of labels.
 * toCoreRequest points the request at the MoreGames URL and defers to the parent. toResponse lets
 * the parent handle the reply first, then builds a MoreGamesResponse that getResponse exposes. The
 * response reads content only when the parent reports success, and otherwise keeps every text
 * field empty.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class MoreGames extends PromotionV2 {

    /**
     * Null until toResponse runs.
     */
    private MoreGamesResponse response;

    @NotNull
    public final MoreGamesResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getMoreGames());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new MoreGamesResponse(coreResponse);
    }

    public static final class MoreGamesResponse extends PromotionV2Response {


        @NotNull
        private final String keyMore;
        @NotNull
        private final String keyClose;
        @NotNull
        private final String keyCancel;

        @NotNull
        private String url;
        @NotNull
        private String labelMsg;
        @NotNull
        private String labelMore;
        @NotNull
        private String labelClose;
        @NotNull
        private String labelCancel;

        public MoreGamesResponse(Response coreResponse) {
            super(coreResponse);
            // The three keys are set first because the label parsing below uses each one as both
            // the JSON key and its fallback text.
            keyMore = "more";
            keyClose = "close";
            keyCancel = "cancel";

            // Every text field starts empty, so the getters never return null even when the reply
            // fails or has no content.
            url = "";
            labelMsg = "";
            labelMore = "";
            labelClose = "";
            labelCancel = "";

            // isSuccess is the parent's check; on failure no content is read and the empty
            // defaults stay.
            if (isSuccess()) {
                try {
                    // optString gives an empty string when url is absent.
                    url = getContentJSONObject().optString("url");

                    JSONObject jsonObject = getContentJSONObject().optJSONObject("label");
                    // Without a label object all labels stay empty; with one, missing entries fall
                    // back, e.g. {"more":"Play"} gives labelMore Play, labelClose close,
                    // labelCancel cancel and labelMsg Exit?.
                    if (jsonObject != null) {
                        labelMsg = jsonObject.optString("msg", "Exit?");
                        labelMore = jsonObject.optString(keyMore, keyMore);
                        labelClose = jsonObject.optString(keyClose, keyClose);
                        labelCancel = jsonObject.optString(keyCancel, keyCancel);
                    }
                } catch (Exception e) {
                    // A parse failure is logged as a warning and recorded as result code -1 with
                    // the exception text instead of escaping the constructor; fields set before
                    // the failure keep their values.
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    setResultCode(-1);
                    setResultMessage("[Exception] " + e);
                }
            }
        }

        @NotNull
        public final String getKeyCancel() {
            return keyCancel;
        }

        @NotNull
        public final String getKeyClose() {
            return keyClose;
        }

        @NotNull
        public final String getKeyMore() {
            return keyMore;
        }

        @NotNull
        public final String getLabelCancel() {
            return labelCancel;
        }

        @NotNull
        public final String getLabelClose() {
            return labelClose;
        }

        @NotNull
        public final String getLabelMore() {
            return labelMore;
        }

        @NotNull
        public final String getLabelMsg() {
            return labelMsg;
        }

        @NotNull
        public final String getUrl() {
            return url;
        }

        /**
         * Each setter rejects null through the Kotlin check, keeping the non-null contract of the
         * getters.
         */
        public final void setLabelCancel(@NotNull String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            labelCancel = s;
        }

        public final void setLabelClose(@NotNull String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            labelClose = s;
        }

        public final void setLabelMore(@NotNull String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            labelMore = s;
        }

        public final void setLabelMsg(@NotNull String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            labelMsg = s;
        }

        public final void setUrl(@NotNull String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            url = s;
        }

    }
}
