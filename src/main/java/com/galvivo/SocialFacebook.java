/*
 * Exposes Facebook social features as static methods, each forwarding to the shared
 * SocialFacebookImpl instance and reporting its result through the listener passed in. Each
 * forwarding method first writes an API-called log entry, then delegates, then writes an
 * API-return log entry. The class keeps no state of its own, so call order between its methods is
 * left to SocialFacebookImpl.
 */
package com.galvivo;

import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.DataModel;
import com.galvivo.social.SocialFacebookImpl;

import java.util.List;

public class SocialFacebook {
    /**
     * Tag attached to every called and return log entry these methods write.
     */
    public static final String TAG = "SocialFacebook";

    public static class ProfileFacebook extends DataModel{
        public String username;
        public String email;
        public String uid;
        public String profileImageUrl;
    }

    /**
     * Message payload passed unchanged to both the send-message and invitation-dialog calls.
     */
    public static class SocialFacebookMessage extends DataModel{
        public String dialogTitle;
        public String[] recipients;
        public String message;
        public String data;
    }

    public interface SocialRequestListener{
        void onComplete(ResultAPI result, String data);
    }

    public interface ProfileListener{
        void onProfile(ResultAPI result, List<ProfileFacebook> friends);
    }

    public interface PostFacebookListener{
        void onPostFacebook(ResultAPI result);
    }

    public interface SendMessageFacebookListener{
        void onSendMessageFacebook(ResultAPI result);
    }

    public interface ShowInvitationDialogListener{
        void onShowInvitationDialog(ResultAPI result, List<String> invitedFriends);
    }

    public static void getFriends(ProfileListener profileListener){
        // Only the listener is logged, formatted through %s, so a null listener appears as "null"
        // rather than throwing.
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s",profileListener));
        SocialFacebookImpl.getInstance().getFriends(profileListener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");

    }

    public static void getMyProfile(ProfileListener profileListener){
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s",profileListener));
        SocialFacebookImpl.getInstance().getMyProfile(profileListener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");

    }

    public static boolean isLogin(){
        LoggerImpl.INSTANCE.apiCalledLog(TAG, "");
        // The instance returned here is discarded; the check on the next line uses the static
        // isLogin.
        SocialFacebookImpl.getInstance();
        boolean isLogin = SocialFacebookImpl.isLogin();
        // Unlike the other methods, the return log entry carries the actual result, as "true" or
        // "false".
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "" + isLogin);
        return isLogin;
    }

    public static void postFacebookWithContentURL(String contentUrl, PostFacebookListener postFacebookListener){
        // The content URL is forwarded but is not included in the log entry.
        LoggerImpl.INSTANCE.apiCalledLog(TAG,String.format("listener = %s",postFacebookListener));
        SocialFacebookImpl.getInstance().postFacebook(contentUrl, postFacebookListener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }


    public static void sendMessageFacebook(SocialFacebookMessage msg, SendMessageFacebookListener listener){
        LoggerImpl.INSTANCE.apiCalledLog(TAG,String.format("listener = %s", listener));
        SocialFacebookImpl.getInstance().sendMessageFacebook(msg, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    public static void showInvitationDialog(SocialFacebookMessage msg, ShowInvitationDialogListener listener){
        LoggerImpl.INSTANCE.apiCalledLog(TAG,String.format("listener = %s", listener));
        SocialFacebookImpl.getInstance().showInvitationDialog(msg, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }
}
