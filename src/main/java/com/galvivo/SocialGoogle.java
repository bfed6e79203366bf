package com.galvivo;

import com.galvivo.base.DataModel;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Google as a social service of the web pages (SocialHive "googleplus"): the signed-in Google account's profile.
 */
public class SocialGoogle {
    public static final String TAG = "SocialGoogle";

    public static class ProfileGoogle extends DataModel {
        public String userId;
        public String email;
        public String displayName;
        public String profileImageUrl;
    }

    public interface SocialProfileGoogleListener {
        void onProfile(ResultAPI result, ArrayList<ProfileGoogle> profiles);
    }

    /** A social request's answer as JSON for the web page; it hears no profile list. */
    public interface SocialGoogleRequestListener extends SocialProfileGoogleListener {
        void onComplete(ResultAPI result, JSONObject responseJsonData);

        @Override
        default void onProfile(ResultAPI result, ArrayList<ProfileGoogle> profiles) {
        }
    }
}
