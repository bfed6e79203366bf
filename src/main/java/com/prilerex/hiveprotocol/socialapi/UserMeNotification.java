/*
 * Calls the user-me-notifications endpoint of the social API. The constructor hands the request
 * JSON body and the uid-list key to CommonIdentifierKt.put. toCoreRequest sets the endpoint from
 * UrlManager on the core request and then defers to the base method. toResponse lets the base
 * class handle the reply first and then wraps it. The result object adds no fields, so callers
 * read status through the SocialApiResponse members.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * <pre>
 * UserMeNotification api for Hive service of protocol
 * </pre>
 */
public final class UserMeNotification extends SocialApi {

    public UserMeNotification() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_uid_list);
    }

    //<editor-fold defaultstate="collapsed" desc="结果回调">

    private UserMeNotificationResponse response;
    /**
     * Null until toResponse has run for this instance; each later toResponse call replaces it with
     * a new wrapper.
     */
    public UserMeNotificationResponse getResponse() { return response; }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部回调 - 特殊处理">

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // 设置接口地址
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUserMeNotifications());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(final Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // 解析结果
        response = new UserMeNotificationResponse(coreResponse);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="数据结构类">

    public static final class UserMeNotificationResponse extends SocialApiResponse {

        public UserMeNotificationResponse(final Response coreResponse) {
            super(coreResponse);
        }

    }

    //</editor-fold>
}
