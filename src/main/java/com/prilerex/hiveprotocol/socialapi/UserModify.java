/*
 * Sends a user-modify request to the social API. The constructor hands the request JSON body and
 * the comment key to CommonIdentifierKt.put. toCoreRequest sets the user-modify endpoint from
 * UrlManager on the core request and then defers to the base method. toResponse lets the base
 * class process the reply before wrapping it in DeviceUsePgsResponse.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * <pre>
 * UserModify api for Hive service of protocol
 * </pre>
 */
final public class UserModify extends SocialApi {

    public UserModify() {
        // jsonBody 需要加入额外的请求字段
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_comment);
    }

    //<editor-fold defaultstate="collapsed" desc="结果回调">

    private DeviceUsePgsResponse response;

    /**
     * Returns null until toResponse has run; the wrapper carries only the SocialApiResponse status
     * fields.
     */
    final public DeviceUsePgsResponse getResponse() { return response; }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部回调 - 特殊处理">

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // 设置接口地址
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUserModify());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(final Response coreResponse) {
        // 调用基类
        super.toResponse$hive_protocol_release(coreResponse);
        // 解析结果
        response = new DeviceUsePgsResponse(coreResponse);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public类">

    final public static class DeviceUsePgsResponse extends SocialApiResponse{

        public DeviceUsePgsResponse(final Response coreResponse) {
            super(coreResponse);
        }

    }

    //</editor-fold>

}
