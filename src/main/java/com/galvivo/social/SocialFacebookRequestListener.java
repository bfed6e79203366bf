package com.galvivo.social;

import com.galvivo.ResultAPI;
import com.galvivo.SocialFacebook;

import org.json.JSONObject;

import java.util.List;

/**
 * A Facebook request's answer as JSON for a web page (SocialHive.socialRequest); it hears no profile or invitation
 * list. Being both listener types, it is what a two-argument lambda given to those calls of SocialFacebookImpl means.
 */
public interface SocialFacebookRequestListener extends SocialFacebook.ProfileListener, SocialFacebook.ShowInvitationDialogListener {
    void onComplete(ResultAPI result, JSONObject responseJsonData);

    @Override
    default void onProfile(ResultAPI result, List<SocialFacebook.ProfileFacebook> friends) {
    }

    @Override
    default void onShowInvitationDialog(ResultAPI result, List<String> invitedFriends) {
    }
}
