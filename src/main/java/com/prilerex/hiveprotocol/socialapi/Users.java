/*
 * Requests users from the social API and pulls out the returned user array. The constructor passes
 * the request JSON body and the uid-list key to CommonIdentifierKt.put. toCoreRequest sets the
 * users endpoint and defers to the base method. toResponse runs the base handling and then builds
 * UsersResponse, which reads the "user_list" array only when the base reports success.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * Users api for Hive service of protocol
 * </pre>
 */
final public class Users extends SocialApi {

    public Users() {
        // jsonBody 需要加入额外的请求字段
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_uid_list);
    }

    //<editor-fold defaultstate="collapsed" desc="结果回调">

    private UsersResponse response;

    final public UsersResponse getResponse() {
        return response;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部回调 - 特殊处理">

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // 设置接口地址
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUsers());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(final Response coreResponse) {
        // 调用基类
        super.toResponse$hive_protocol_release(coreResponse);
        // 解析结果
        response = new UsersResponse(coreResponse);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public类">

    final public static class UsersResponse extends SocialApi.SocialApiResponse {

        public UsersResponse(final Response coreResponse) {
            super(coreResponse);
            // On a failed response the array stays null and the error fields set by the base
            // constructor are left as they are.
            if(!isSuccess()) return;
            // 解析内容
            try {
                JSONObject contentJObj = getContentJSONObject();
                // optJSONArray returns null rather than throwing when "user_list" is missing or
                // not an array, so a successful reply can still leave the list null.
                uidListJsonArray = contentJObj.optJSONArray("user_list");
            } catch (Exception e) {
                Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                // Any parse exception, such as a null content object, turns a successful response
                // into error code -1 with the exception text after "[Exception] "; the array then
                // stays null.
                setErrorCode(-1);
                setErrorMsg("[Exception] " + e);
            }
        }

        private JSONArray uidListJsonArray; // 用户列表
        final public JSONArray getUidListJsonArray() {
            return uidListJsonArray;
        }
        final public void setUidListJsonArray(JSONArray uidListJsonArray) {
            this.uidListJsonArray = uidListJsonArray;
        }

    }

    //</editor-fold>

}
