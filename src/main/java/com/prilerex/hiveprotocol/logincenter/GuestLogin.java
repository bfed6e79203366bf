/*
 * Sends a guest login through the login center and reads a vid and sessionkey pair back from the
 * reply content. The instance initializer passes the country, language, vid and sessionkey keys
 * with the JSON body to CommonIdentifierKt.put. toCoreRequest$hive_protocol_release points the
 * core request at the guest login URL before deferring to LoginCenter.
 * toResponse$hive_protocol_release wraps the reply in GuestLoginResponse, which getResponse
 * returns and which must exist before it is requested.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class GuestLogin extends LoginCenter {
    private GuestLoginResponse response;

    /**
     * Throws through the Kotlin intrinsic until a reply has been stored; the throw null is never
     * reached.
     */
    public final GuestLoginResponse getResponse() {
        GuestLoginResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL must be in place before the superclass call so the request it returns goes to
        // the guest login address.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getGuestLogin());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        // The superclass handles the reply first; a repeated call replaces the stored
        // GuestLoginResponse.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GuestLoginResponse(coreResponse);
    }

    {
        // Runs after the LoginCenter constructor, so the body already holds these entries when a
        // request is built.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_sessionkey);
    }

    public static final class GuestLoginResponse extends LoginCenterResponse {
        /**
         * Both fields hold "" until the constructor reads the reply, so they are never null.
         */
        private String guestVid = "";
        private String guestSessionkey = "";

        public final String getGuestVid() {
            return guestVid;
        }

        /**
         * The Kotlin null check makes this setter reject null, which keeps the field non-null.
         */
        public final void setGuestVid(String vid) {
            Intrinsics.checkParameterIsNotNull(vid, "<set-?>");
            guestVid = vid;
        }

        public final String getGuestSessionkey() {
            return guestSessionkey;
        }

        public final void setGuestSessionkey(String sessionkey) {
            Intrinsics.checkParameterIsNotNull(sessionkey, "<set-?>");
            guestSessionkey = sessionkey;
        }

        public GuestLoginResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
            // Unlike GetUid and GetVid, parsing runs whether or not isSuccess() holds; optString
            // gives "" for an absent key, so either field can end up "".
            try {
                guestVid = getContentJSONObject().optString("vid");
                guestSessionkey = getContentJSONObject().optString("sessionkey");
            } catch (Exception ex) {
                // If the sessionkey read throws, guestVid keeps the value already read; the reply
                // is then marked failed with errno -1 and an "[Exception]" message.
                Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
                setErrno(-1);
                setError("[Exception] " + ex);
            }
        }
    }
}
