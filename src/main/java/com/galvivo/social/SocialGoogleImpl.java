/*
 * Serves the Google social calls through the sign-in's Google provider adapter and ProviderGoogle.
 * getMyProfile checks the connection before asking the adapter for the profile; its overload for
 * web pages, like requestSocialConnect and isAuthorized, wraps the answer in JSON with "service"
 * and "type". The JSON is built inside try/catch: a put that throws is only logged, and the
 * listener is still called with whatever JSON was built.
 */
package com.galvivo.social;

import com.galvivo.AuthV4;
import com.galvivo.ProviderGoogle;
import com.galvivo.ResultAPI;
import com.galvivo.SocialGoogle;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.authv4.provider.AuthV4ProviderAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Google for the social pages, through the sign-in's Google provider: connect (log in), the account's profile,
 * whether it is connected, disconnect. Google has no friend list.
 */
public final class SocialGoogleImpl {
    /**
     * Created when the class loads and never replaced.
     */
    private static final SocialGoogleImpl INSTANCE = new SocialGoogleImpl();

    private SocialGoogleImpl() {
    }

    public static SocialGoogleImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call; the result may be null, which getMyProfile checks.
     */
    private AuthV4ProviderAdapter provider() {
        return AuthV4ProviderAdapter.Companion.getInstance(AuthV4.ProviderType.GOOGLE);
    }

    public boolean isConnected() {
        return ProviderGoogle.INSTANCE.isConnected();
    }

    public void disconnect() {
        // The logout result is only logged; no caller hears it.
        AuthV4ProviderAdapter.Companion.logout(AuthV4.ProviderType.GOOGLE, result -> LoggerImpl.INSTANCE.d(SocialGoogle.TAG, "disconnect: " + result));
    }

    public void getFriends(SocialGoogle.SocialProfileGoogleListener listener) {
        // Always fails with NOT_SUPPORTED and a null list.
        listener.onProfile(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(), ResultAPI.Code.AuthV4ProviderNotSupportGetFriends, "[SocialGoogle] getFriends is not supported."), null);
    }

    /** The signed-in Google account's profile (one entry), or the failure of a connection that is missing. */
    public int getMyProfile(SocialGoogle.SocialProfileGoogleListener listener) {
        AuthV4ProviderAdapter google = provider();
        // Three checks, in order: the adapter exists, the provider reports a connection, and the
        // user id is not empty. Failing any of them answers CANCELED with a null list.
        if (google == null || !isConnected() || google.getUserId().isEmpty()) {
            listener.onProfile(new ResultAPI(ResultAPI.Companion.getCANCELED(), ResultAPI.Code.SocialGoogleCancelConnect, "[SocialGoogle] not connected."), null);
            return 0;
        }
        // The profile is built from the adapter's getters whatever result arrives, and the
        // listener gets that result together with the one-entry list.
        google.getProfile$hive_service_release(result -> {
            ArrayList<SocialGoogle.ProfileGoogle> profiles = new ArrayList<>();
            SocialGoogle.ProfileGoogle profile = new SocialGoogle.ProfileGoogle();
            profile.userId = google.getUserId();
            profile.displayName = google.getUserName();
            profile.profileImageUrl = google.getUserProfileImage();
            profiles.add(profile);
            listener.onProfile(result, profiles);
        });
        return 0;
    }

    /** getMyProfile for a web page: uid, username and picture in JSON. */
    public int getMyProfile(SocialGoogle.SocialGoogleRequestListener listener) {
        // The cast picks the SocialProfileGoogleListener overload, so the lambda cannot resolve to
        // this method again.
        return getMyProfile((SocialGoogle.SocialProfileGoogleListener) (result, profiles) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("service", "googleplus");
                json.put("type", "social/request_user_profile");
                // uid, username and picture are added only when a profile arrived; a failure
                // leaves just service and type.
                if (profiles != null && !profiles.isEmpty()) {
                    json.put("uid", profiles.get(0).userId);
                    json.put("username", profiles.get(0).displayName);
                    json.put("picture", profiles.get(0).profileImageUrl);
                }
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(SocialGoogle.TAG, "getMyProfile: " + e);
            }
            listener.onComplete(result, json);
        });
    }

    /** Logs in to Google. */
    public int requestSocialConnect(SocialGoogle.SocialGoogleRequestListener listener) {
        AuthV4ProviderAdapter.Companion.login(AuthV4.ProviderType.GOOGLE, result -> {
            JSONObject json = new JSONObject();
            try {
                json.put("service", "googleplus");
                json.put("type", "social/connect");
                // is_authorized is 1 only when the login result succeeded, and 0 otherwise.
                json.put("is_authorized", result.isSuccess() ? 1 : 0);
            } catch (Exception e) {
                LoggerImpl.INSTANCE.w(SocialGoogle.TAG, "requestSocialConnect: " + e);
            }
            listener.onComplete(result, json);
        });
        return 0;
    }

    public int isAuthorized(SocialGoogle.SocialGoogleRequestListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("service", "googleplus");
            json.put("type", "social/is_authorized");
            json.put("is_authorized", isConnected() ? 1 : 0);
        } catch (Exception e) {
            LoggerImpl.INSTANCE.w(SocialGoogle.TAG, "isAuthorized: " + e);
        }
        // Always answers success at once; the connection state goes in is_authorized.
        listener.onComplete(new ResultAPI(), json);
        return 0;
    }
}
