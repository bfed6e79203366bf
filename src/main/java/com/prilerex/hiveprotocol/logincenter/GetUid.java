/*
 * Builds a login-center request for the GetUid endpoint and turns its reply into a list of strings
 * read from "uid_list". The instance initializer passes the KEY_vid, KEY_sessionkey, KEY_platform
 * and KEY_vid_list keys with the JSON body to CommonIdentifierKt.put.
 * toCoreRequest$hive_protocol_release sets the GetUid URL and then defers to LoginCenter.
 * toResponse$hive_protocol_release wraps the core reply in GetUidResponse, and getResponse only
 * works once that has run.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class GetUid extends LoginCenter {
    private GetUidResponse response;

    /**
     * Throws through the Kotlin intrinsic when no reply has been stored yet; the throw null after
     * it is never reached because that call always throws.
     */
    public final GetUidResponse getResponse() {
        GetUidResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is set on the core request before the superclass call, so whatever the
        // superclass builds from it already carries the GetUid address.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getGetUid());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        // The superclass processes the reply first; calling this again replaces the stored
        // GetUidResponse.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetUidResponse(coreResponse);
    }

    {
        // Instance initializers run after the LoginCenter constructor and before any request is
        // built, so these body entries exist by the time toCoreRequest$hive_protocol_release is
        // called.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_sessionkey);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vid_list);
    }

    public static final class GetUidResponse extends LoginCenterResponse {
        private final List<String> uidList = new ArrayList<>();

        /**
         * Returns the backing list itself, not a copy, so changes made by a caller show up here.
         */
        public final List<String> getUidList() {
            return uidList;
        }

        public GetUidResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
            // On a failed reply nothing is parsed and the list stays empty; a missing or non-array
            // "uid_list" also leaves it empty.
            if (isSuccess()) {
                try {
                    JSONArray arr = getContentJSONObject().optJSONArray("uid_list");
                    if (arr != null) {
                        for (int i = 0, p = arr.length(); i < p; i++) {
                            // optString converts non-string items to text, so ["a", 5] yields "a"
                            // and "5".
                            String s = arr.optString(i);
                            Intrinsics.checkExpressionValueIsNotNull(s, "it.optString(i)");
                            uidList.add(s);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception marks the reply failed with errno -1 and an "[Exception]"
                    // message; items added before the exception stay in the list.
                    Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
                    setErrno(-1);
                    setError("[Exception] " + ex);
                }
            }
        }
    }
}
