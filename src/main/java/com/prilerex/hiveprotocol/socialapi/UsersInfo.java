/*
 * Requests user details through the second-version users endpoint (getUsersV2) and pulls out the
 * returned user array. The constructor passes the request JSON body and the uid-list key to
 * CommonIdentifierKt.put. toCoreRequest sets that endpoint before deferring to the base method.
 * toResponse runs the base handling first and then builds UsersInfoResponse, which parses the
 * "user_list" array only on success.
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
 * UsersInfo api for Hive service of protocol
 * </pre>
 */
final public class UsersInfo extends SocialApi {

    public UsersInfo() {
        // jsonBody 需要加入额外的请求字段
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_uid_list);
    }

    //<editor-fold defaultstate="collapsed" desc="结果回调">

    private UsersInfoResponse response;

    final public UsersInfoResponse getResponse() {
        return response;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部回调 - 特殊处理">

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // 设置接口地址
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUsersV2());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(final Response coreResponse) {
        // 调用基类
        super.toResponse$hive_protocol_release(coreResponse);
        // 解析结果
        response = new UsersInfoResponse(coreResponse);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public类">

    final public static class UsersInfoResponse extends SocialApi.SocialApiResponse {

        public UsersInfoResponse(final Response coreResponse) {
            super(coreResponse);
            // Skipping the parse on failure keeps the base error code and message intact and
            // leaves the array null.
            if(!isSuccess()) return;
            // 解析内容
            try {
                JSONObject contentJObj = getContentJSONObject();
                // If "user_list" is absent or not a JSON array, optJSONArray yields null without
                // throwing, so callers must null-check even after success.
                uidListJsonArray = contentJObj.optJSONArray("user_list");
            } catch (Exception e) {
                Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                // Marks an otherwise successful reply as failed with code -1 when parsing throws,
                // for example if the content object is null.
                setErrorCode(-1);
                setErrorMsg("[Exception] " + e);
            }
        }

        private JSONArray uidListJsonArray; // 用户列表
        final public JSONArray getUidListJsonArray() {
            return uidListJsonArray;
        }
        /**
         * Lets callers replace the parsed array after construction; nothing here checks the value.
         */
        final public void setUidListJsonArray(JSONArray uidListJsonArray) {
            this.uidListJsonArray = uidListJsonArray;
        }

    }

    //</editor-fold>
}
