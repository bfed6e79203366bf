package com.galvivo.social

import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.ui.HiveUiActivity
import com.prilerex.hiveprotocol.UrlManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Social: profiles, friends, messages, guest accounts and save data on the social server ([HiveGraph]), and the social
 * web pages ([SocialDialog]). Each call hands its answer to its handler class of this package, which tells the
 * caller's listener. The calls that return Int return 0: the request was started.
 */
object SocialHiveImpl {
    /** How many uids one profile request asks for. */
    val profileListPageSize = 100

    /** Set while a sign-in page (auth, logout, guest) is open; another is not opened meanwhile. */
    var authHubInProgress = false

    private val mainHandler = Handler(Looper.getMainLooper())

    //<editor-fold desc="Profiles">
    fun getMyProfile(listener: SocialHive.ProfileListener) = HiveGraph.userMe(MyProfileCallback(listener))

    fun getMyProfileEx(listener: SocialHive.ProfileListener): Int {
        HiveGraph.userMeEx(MyProfileExCallback(listener))
        return 0
    }

    fun setMyProfile(displayName: String, listener: SocialHive.ProfileListener) =
        HiveGraph.userModify(displayName, SetMyProfileCallback(listener))

    fun setMyProfileEx(displayName: String, listener: SocialHive.ProfileListener): Int {
        HiveGraph.userModify(displayName, SetMyProfileExCallback(listener))
        return 0
    }

    fun getProfiles(vidList: Array<String>, listener: SocialHive.ProfileListener) = Thread(ProfilesRunnable(vidList, listener)).start()

    fun requestUsersInfo(vidList: Array<String>, listener: SocialHive.ProfileListener): Int {
        Thread(RequestUsersInfoRunnable(vidList, listener)).start()
        return 0
    }

    fun requestUsersInfoWithUidList(uidList: Array<String>, listener: SocialHive.ProfileListener): Int {
        Thread(RequestUsersInfoWithUidListRunnable(uidList, ArrayMap(), listener)).start()
        return 0
    }

    /** The vids of these uids. */
    fun getUidFromVid(uidList: ArrayList<String>, listener: SocialHive.GetVidListener) = Thread(UidFromVidRunnable(uidList, listener)).start()

    /** The page-th run of pageSize uids. */
    fun getPagedUidList(uids: Array<String>, page: Int, pageSize: Int): List<String> = uids.drop(page * pageSize).take(pageSize)

    /** json with the profiles under key type, each with the keys the social server gives them ([HiveGraph.toProfileHive]). */
    fun getJSONFromProfileHive(type: String, json: JSONObject, profileList: ArrayList<SocialHive.ProfileHive>?): JSONObject {
        val profiles = JSONArray()
        profileList?.forEach {
            profiles.put(JSONObject().put("uid", it.uid).put("vid", it.vid).put("name", it.userName).put("email", it.email)
                .put("fbid", it.facebookId).put("picture", it.picture).put("country", it.country).put("birthday", it.birthday)
                .put("gender", it.gender).put("comment", it.comment).putOpt("test_account", it.testAccount)
                .putOpt("cached", it.cached).putOpt("game_friend", it.gameFriend))
        } ?: EmptyProfileHiveCallback()
        return json.put(type, profiles)
    }
    //</editor-fold>

    //<editor-fold desc="Friends">
    fun getFriends(friendType: SocialHive.FriendType, listener: SocialHive.ProfileListener) =
        HiveGraph.getFriends(friendType, false, null, FriendsCallback(listener))

    fun getFriendsEx(friendType: SocialHive.FriendType, param: SocialHive.GetFriendsParam?, listener: SocialHive.ProfileListener): Int {
        HiveGraph.getFriends(friendType, true, param, FriendsExCallback(listener))
        return 0
    }

    fun getInvitations(param: SocialHive.GetFriendsParam?, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.getInvitations(param, InvitationsCallback(listener))
        return 0
    }

    fun requestFriends(param: SocialHive.FriendsRequestParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.friendsRequest(param, FriendsRequestCallback(listener))
        return 0
    }

    fun requestFriendsReject(param: SocialHive.FriendsRejectRequestParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.rejectRequest(param, FriendsRejectCallback(listener))
        return 0
    }

    fun requestFriendsReceiveList(param: SocialHive.FriendsReceiveListParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.friendsReceiveList(param, FriendsReceiveListCallback(listener))
        return 0
    }

    fun requestFriendsFacebook(param: SocialHive.FriendsFacebookRequestParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.friendsFacebook(param, FriendsFacebookCallback(listener))
        return 0
    }
    //</editor-fold>

    //<editor-fold desc="Messages">
    fun sendMessage(messageContent: SocialHive.MessageContent, listener: SocialHive.SendMessageListener) =
        Thread(SendMessageTask(messageContent, listener)).start()

    fun sendMessageEx(messageContent: SocialHive.MessageContent, listener: SocialHive.SendMessageListenerEx): Int {
        Thread(SendMessageWithParamTask(messageContent, listener)).start()
        return 0
    }

    fun sendInvitationMessage(messageContent: SocialHive.MessageContent, listener: SocialHive.SendMessageListener) =
        HiveGraph.messageWrite(messageContent, true, InvitationMessageCallback(listener))

    fun getBadgeInfo(listener: SocialHive.SocialBadgeListener) = HiveGraph.messageNotiCount(BadgeInfoCallback(listener))

    fun requestMessageNotiCoount(listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.messageNotiCount(MessageNotiCountCallback(listener))
        return 0
    }

    fun requestUserMeNotification(listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.userMeNotification(UserMeNotificationCallback(listener))
        return 0
    }

    fun requestWallWrite(param: SocialHive.WallWriteParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.wallWrite(param, WallWriteCallback(listener))
        return 0
    }
    //</editor-fold>

    //<editor-fold desc="Guest accounts, save data, device">
    /** A new guest: a guest key, then a guest generated with it. */
    fun requestGuestCreate(listener: SocialHive.AsyncRequestListener): Int = requestGuestKey("", GuestCreateListener(listener))

    fun requestGuestKey(guestUid: String, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.guestKey(guestUid, RequestGuestKeyCallback(listener))
        return 0
    }

    fun requestGuestGenerate(param: SocialHive.GuestGenerateParam, listener: SocialHive.AsyncRequestListener) =
        HiveGraph.guestGenerate(param, GuestGenerateCallback(listener))

    /** A guest's sign-in: its guest key, then a guest login with it. */
    fun requestGuestAuth(param: SocialHive.GuestAuthParam, listener: SocialHive.AsyncRequestListener): Int =
        requestGuestKey(param.guestUid, GuestAuthListener(param, listener))

    fun requestGuestLogin(param: SocialHive.GuestLoginParam, listener: SocialHive.AsyncRequestListener) =
        HiveGraph.guestLogin(param, RequestGuestLoginCallback(listener))

    fun requestGuestStatusSaveData(param: SocialHive.GuestStatusSaveDataParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.guestStatusSaveData(param, RequestGuestStatusSaveDataCallback(listener))
        return 0
    }

    fun requestUploadSaveData(param: SocialHive.UploadSaveDataParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.saveDataUpload(param, UploadSaveDataCallback(listener))
        return 0
    }

    fun requestDownloadSaveData(listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.saveDataDownload(DownloadSaveDataCallback(listener))
        return 0
    }

    fun requestDeleteSaveData(listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.saveDataDelete(DeleteSaveDataCallback(listener))
        return 0
    }

    fun requestUploadImage(param: SocialHive.UploadImageParam, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.uploadImage(param, UploadImageCallback(listener))
        return 0
    }

    fun getDeviceRegistered(listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.requestDeviceRegistered(DeviceRegisteredCallback(listener))
        return 0
    }

    /** Connects a social service account (uid, email, screen_name, picture of jsonData) to the user. */
    fun requestSocialConnect(jsonData: JSONObject?, listener: SocialHive.AsyncRequestListener): Int {
        val param = SocialHive.SocialConnectParam("", "", "", "")
        jsonData?.let { param.toDataModel(it) }
        HiveGraph.socialConnect(param, SocialConnectCallback(listener))
        return 0
    }

    fun requestUndefinedRequest(subPath: String, listener: SocialHive.AsyncRequestListener): Int {
        HiveGraph.undefinedRequest(subPath, UndefinedRequestCallback(listener))
        return 0
    }
    //</editor-fold>

    //<editor-fold desc="Social web pages">
    /** The social page of a dialog type; vid names the user a page is about. */
    fun findShowHiveDialogUrl(hiveDialogType: SocialHive.HiveDialogType, vid: String?): String = when (hiveDialogType) {
        SocialHive.HiveDialogType.INQUIRY, SocialHive.HiveDialogType.CHATBOT -> UrlManager.CustomerCenter.inquiry
        else -> UrlManager.SocialWeb.server + "/" + hiveDialogType.value + (vid?.let { "?vid=$it" } ?: "")
    }

    fun showHiveDialog(hiveDialogType: SocialHive.HiveDialogType, vid: String?, additionalInfo: String?, listener: SocialHive.ShowHiveDialogListener) {
        mainHandler.post(ShowHiveDialogRunnable(hiveDialogType, vid, listener, additionalInfo))
    }

    /** As showHiveDialog, telling the listener the page's answer. */
    fun showHiveDialog(hiveDialogType: SocialHive.HiveDialogType, vid: String?, additionalInfo: String?, listener: SocialHive.ShowHiveDialogDataListener) {
        mainHandler.post(ShowHiveDialogDataRunnable(hiveDialogType, vid, listener, additionalInfo))
    }

    /** The social page at subPath of the social server. */
    fun showHiveDialog(subPath: String, listener: SocialHive.ShowHiveDialogDataListener) {
        HiveUiActivity.launch(HiveActivity.recentActivity, ShowHiveSocialDialogLifecycle(UrlManager.SocialWeb.server + "/" + subPath, listener))
    }

    /**
     * A sign-in page of the social server, by the type its answer is tagged with: "auth" (sign in), "logout",
     * "guest/bind" (bind the guest to an account) or "guest/acquire_uid"; one at a time.
     */
    fun showPeppermintDialog(type: String, listener: SocialHive.ShowPeppermintDialogListener) {
        if (authHubInProgress) {
            listener.onPeppermintDialog(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.SocialHIVEResponseFail, "in progress"), null)
            return
        }
        authHubInProgress = true
        HiveUiActivity.launch(HiveActivity.recentActivity, when (type) {
            "auth" -> AuthHubLifecycle(listener)
            "logout" -> LogoutHubActivityListener(listener)
            "guest/bind" -> GuestApiDialogLifecycle(UrlManager.SocialWeb.server + "/" + type, GuestBindDialogListener(listener))
            else -> GuestApiDialogLifecycle(UrlManager.SocialWeb.server + "/" + type, GuestAcquireUidDialogListener(listener))
        })
    }

    /** A page's answer for the listener: its parameters with the result's error_code and error_msg. */
    fun getSocialDialogResultJson(result: ResultAPI, jsonData: JSONObject?): JSONObject =
        JSONObject(jsonData?.toString() ?: "{}").put("error_code", result.errorCode).put("error_msg", result.errorMessage)
    //</editor-fold>
}
