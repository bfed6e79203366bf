/*
 * Sends an account login through the login center and reads a vid, a sessionkey and a url from the
 * reply content. The instance initializer passes seven keys with the JSON body to
 * CommonIdentifierKt.put: country, language, vid, sessionkey, platform, uid and token.
 * toCoreRequest$hive_protocol_release sets the login URL before deferring to LoginCenter.
 * toResponse$hive_protocol_release wraps the reply in LoginResponse, and getResponse returns it
 * only after that has happened.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Login extends LoginCenter {
    private LoginResponse response;

    /**
     * The Kotlin intrinsic throws when no reply has been stored, so the throw null after it is
     * unreachable.
     */
    public final LoginResponse getResponse() {
        LoginResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // Setting the URL first means the request built by the superclass targets the login
        // address.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getLogin());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        // The base class processes the reply before it is wrapped; calling again overwrites the
        // previous LoginResponse.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new LoginResponse(coreResponse);
    }

    {
        // Instance initializers run after the LoginCenter constructor and before any request is
        // built, so all seven body entries are present when toCoreRequest$hive_protocol_release
        // runs.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_sessionkey);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_uid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_token);
    }

    public static final class LoginResponse extends LoginCenterResponse {
        /**
         * All three fields start as "" and stay non-null, because each setter rejects null.
         */
        private String accountVid = "";
        private String accountSessionkey = "";
        private String url = "";

        public final String getAccountVid() {
            return accountVid;
        }

        public final void setAccountVid(String vid) {
            Intrinsics.checkParameterIsNotNull(vid, "<set-?>");
            accountVid = vid;
        }

        public final String getAccountSessionkey() {
            return accountSessionkey;
        }

        public final void setAccountSessionkey(String sessionkey) {
            Intrinsics.checkParameterIsNotNull(sessionkey, "<set-?>");
            accountSessionkey = sessionkey;
        }

        public final String getUrl() {
            return url;
        }

        /**
         * The Kotlin parameter check rejects null here, as in the other two setters.
         */
        public final void setUrl(String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            url = value;
        }

        public LoginResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
            // Parsing does not check isSuccess(), so a failed reply still has its content read;
            // optString returns "" for any missing key.
            try {
                accountVid = getContentJSONObject().optString("vid");
                accountSessionkey = getContentJSONObject().optString("sessionkey");
                url = getContentJSONObject().optString("url");
            } catch (Exception ex) {
                // Fields read before the exception keep their values, for example accountVid when
                // the url read throws, while errno becomes -1 and the error text starts with
                // "[Exception]".
                Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
                setErrno(-1);
                setError("[Exception] " + ex);
            }
        }
    }
}
