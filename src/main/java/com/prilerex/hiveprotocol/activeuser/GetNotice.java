/*
 * Requests the current notice and flattens the reply into simple fields. The constructor hands
 * thirteen keys with the request body to CommonIdentifierKt.put, and
 * toCoreRequest$hive_protocol_release sets the GetNotice URL before deferring to ActiveUser. After
 * the parent handles a reply, GetNoticeResponse reads the notice object from the content. It
 * starts from sentinel defaults, parses only on success, and on any exception turns the response
 * into a failure with errno -1.
 */
package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 공지를 얻기 위한 API입니다.
 */
public final class GetNotice extends ActiveUser {
    /**
     * Null until toResponse$hive_protocol_release has run for a reply, so getResponse returns null
     * before then.
     */
    private GetNoticeResponse response;

    public final GetNoticeResponse getResponse() {
        return response;
    }

    public GetNotice() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_agreement_sms);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_agreement_version);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_api);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mdn);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_timezone);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // Set before the parent's conversion so the returned Request is produced with this URL in
        // place.
        getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getGetNotice());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The parent processes the reply first, then the notice fields are parsed from the same
        // Response.
        response = new GetNoticeResponse(coreResponse);
    }

    public static final class GetNoticeResponse extends ActiveUserResponse {
        /**
         * Holds -1 when nothing was parsed, 0 when the reply has no notice object, and 1 when it
         * has one.
         */
        private int notice_show;
        private String notice_title;
        private String notice_message;
        private String notice_button;
        private int notice_action;
        private String notice_url;
        private int remaining_time;
        private JSONArray button_list;

        public GetNoticeResponse(Response coreResponse) {
            super(coreResponse);

            // 공지 표시 여부
            notice_show = -1;
            // 공지 타이틀
            notice_title = "";
            // 공지 메세지
            notice_message = "";
            // 공지 버튼 문구
            notice_button = "";
            // 공지효과
            notice_action = -1;
            // 공지팝업 URL
            notice_url = "";
            // 남은시간
            remaining_time = -1;
            // 버튼 리스트
            button_list = null;

            // Only a successful reply is parsed; otherwise every field keeps its default, so
            // notice_show stays -1, which sets a failed call apart from a reply without a notice
            // (0).
            if (isSuccess()) {
                try {
                    // optJSONObject gives null when the key is absent or not an object, and both
                    // cases count as no notice.
                    JSONObject notice = getContentJSONObject().optJSONObject("notice");
                    if(notice == null) {
                        // Only notice_show changes here; title, message and the other fields keep
                        // their defaults.
                        notice_show = 0;
                    } else {
                        notice_show = 1;
                        notice_title = notice.optString("title");
                        notice_message = notice.optString("message");
                        notice_button = notice.optString("button");
                        // optInt and optString fall back to 0 and an empty string for a missing
                        // key, so a notice without action reports 0 rather than the -1 default.
                        // button_list becomes null when that key is absent.
                        notice_action = notice.optInt("action");
                        notice_url = notice.optString("url");
                        remaining_time = notice.optInt("remaining_time");
                        button_list = notice.optJSONArray("button_list");
                    }
                } catch (Exception exception) {
                    // Any exception while reading marks the whole response failed, with errno -1
                    // and an error text prefixed by [Exception]. Fields assigned before the throw
                    // keep their values.
                    Logger.INSTANCE
                            .protocolLog(exception.toString(), Logger.LogType.Warning);
                    setErrno(-1);
                    setError("[Exception] " + exception);
                }
            }
        }

        public final int getNotice_show() {
            return notice_show;
        }

        public final String getNotice_title() {
            return notice_title;
        }

        public final String getNotice_message() {
            return notice_message;
        }

        public final String getNotice_button() {
            return notice_button;
        }

        public final int getNotice_action() {
            return notice_action;
        }

        public final String getNotice_url() {
            return notice_url;
        }

        public final int getRemaining_time() {
            return remaining_time;
        }

        public final JSONArray getButton_list() {
            return button_list;
        }

        /**
         * The setters overwrite parsed values directly; nothing checks them against the -1/0/1
         * scheme of notice_show.
         */
        public final void setNotice_show(int notice_show) {
            this.notice_show = notice_show;
        }

        public final void setNotice_title(String notice_title) {
            this.notice_title = notice_title;
        }

        public final void setNotice_message(String notice_message) {
            this.notice_message = notice_message;
        }

        public final void setNotice_button(String notice_button) {
            this.notice_button = notice_button;
        }

        public final void setNotice_action(int notice_action) {
            this.notice_action = notice_action;
        }

        public final void setNotice_url(String notice_url) {
            this.notice_url = notice_url;
        }

        public final void setRemaining_time(int remaining_time) {
            this.remaining_time = remaining_time;
        }

        public final void setButton_list(JSONArray button_list) {
            this.button_list = button_list;
        }
    }
}
