/*
 * Builds and sends each social-server request through a Protocol. protocol() creates the Protocol,
 * either from a factory object or from the type alone, and attaches the signed-in user's cookies,
 * which getDefaultData reads from Property at that moment. Each public call then sets its own
 * parameters and calls request with a handler. The handler is either an inline lambda that applies
 * toResultAPI, or one of the HiveGraph$…$1 handler objects built around the caller's callback,
 * which p2 or q3 wraps first. profileGetUser and profileGetUserEx read the response as soon as
 * request() returns. getFriends and getInvitations start a new Thread for each call.
 */
package com.galvivo.social

import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.base.Property
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.socialapi.DeviceRegistered
import com.prilerex.hiveprotocol.socialapi.GuestGenerate
import com.prilerex.hiveprotocol.socialapi.GuestKey
import com.prilerex.hiveprotocol.socialapi.GuestLogin
import com.prilerex.hiveprotocol.socialapi.GuestStatusSaveData
import com.prilerex.hiveprotocol.socialapi.ProfileGetUser
import com.prilerex.hiveprotocol.socialapi.SaveDataDelete
import com.prilerex.hiveprotocol.socialapi.SaveDataDownload
import com.prilerex.hiveprotocol.socialapi.SaveDataUpload
import com.prilerex.hiveprotocol.socialapi.SocialApi
import com.prilerex.hiveprotocol.socialapi.SocialConnect
import com.prilerex.hiveprotocol.socialapi.UndefinedRequest
import com.prilerex.hiveprotocol.socialapi.UploadImage
import com.prilerex.hiveprotocol.socialapi.UserMe
import com.prilerex.hiveprotocol.socialapi.UserMeEx
import com.prilerex.hiveprotocol.socialapi.UserMeNotification
import com.prilerex.hiveprotocol.socialapi.UserModify
import com.prilerex.hiveprotocol.socialapi.Users
import com.prilerex.hiveprotocol.socialapi.UsersInfo
import com.prilerex.hiveprotocol.socialapi.WallWrite
import com.prilerex.hiveprotocol.socialfriendapi.FriendsFacebookRequest
import com.prilerex.hiveprotocol.socialfriendapi.FriendsReceiveList
import com.prilerex.hiveprotocol.socialfriendapi.FriendsRejectRequest
import com.prilerex.hiveprotocol.socialfriendapi.FriendsRequest
import com.prilerex.hiveprotocol.socialfriendapi.MessageNotiCount
import com.prilerex.hiveprotocol.socialfriendapi.MessageWrite
import org.json.JSONArray
import org.json.JSONObject

/**
 * The social server's requests (socialapi, socialfriendapi). Each sends the signed-in user's cookies ([getDefaultData])
 * and hands the answer, with its [ResultAPI] ([toResultAPI]), to the callback on the request's thread; the friend
 * lists and the paged profile requests run on the calling (worker) thread.
 */
object HiveGraph {

    /** The cookies of the social pages' signed-in user, as the social server reads them. */
    fun getDefaultData(): String = JSONObject()
        .put("uid", Property.INSTANCE.getValue(SocialKeys.UID))
        .put("sessionkey", Property.INSTANCE.getValue(SocialKeys.UID_SESSION_TOKEN))
        .put("peppermint", Property.INSTANCE.getValue(SocialKeys.PEPPERMINT))
        .put(SocialKeys.PEPPERMINT_GUEST, Property.INSTANCE.getValue(SocialKeys.PEPPERMINT_GUEST))
        .toString()

    /**
     * The first matching case wins. A successful response maps to a default ResultAPI. A response
     * whose transport result failed maps to NETWORK and carries that result's text. Any other
     * failure means the server answered but refused, so it maps to RESPONSE_FAIL and carries the
     * server's errorMsg.
     */
    fun toResultAPI(response: SocialApi.SocialApiResponse): ResultAPI = when {
        response.isSuccess -> ResultAPI()
        !response.result.isSuccess -> ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.SocialHIVEResponseFail, response.result.toString())
        else -> ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFail, response.errorMsg)
    }

    /** A profile of the social server's answers. */
    fun toProfileHive(json: JSONObject): SocialHive.ProfileHive = SocialHive.ProfileHive().apply {
        // The null fallback leaves an absent key as null on the profile rather than turning it
        // into an empty string.
        uid = json.optString("uid", null)
        vid = json.optString("vid", null)
        userName = json.optString("name", null)
        email = json.optString("email", null)
        facebookId = json.optString("fbid", null)
        picture = json.optString("picture", null)
        country = json.optString("country", null)
        birthday = json.optString("birthday", null)
        gender = json.optString("gender", null)
        comment = json.optString("comment", null)
        // These three flags are set only when their key is present, so otherwise ProfileHive's own
        // defaults stand. test_account arrives as a number: 0 gives false, and any other value,
        // such as 1, gives true.
        if (json.has("test_account")) testAccount = json.optInt("test_account") != 0
        if (json.has("cached")) cached = json.optBoolean("cached")
        if (json.has("game_friend")) gameFriend = json.optBoolean("game_friend")
    }

    /**
     * The cookie string is parsed back into a JSONObject and set as the KEY_cookies parameter. It
     * is built when each Protocol is created, so a request carries the Property values current at
     * that moment.
     */
    private fun <T : ProtocolRequest> Protocol<T>.cookies() = setParam(HiveKeys.KEY_cookies, JSONObject(getDefaultData()))

    /**
     * The factory's result is cast to T only when the Protocol invokes it. A factory that builds
     * some other request type therefore fails at that point with a ClassCastException, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ProtocolRequest> protocol(create: Function0<*>): Protocol<T> = Protocol<T> { create.invoke() as T }.cookies()

    /**
     * Used by the requests that pass no factory object, such as friendsRequest, the guest calls
     * and the save-data calls; it attaches the same cookies.
     */
    private inline fun <reified T : ProtocolRequest> protocol(): Protocol<T> = Protocol<T>().cookies()

    /** A decompiled answer handler (a Kotlin Function1) as the request's callback. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.asCallback() = this as (T) -> Unit

    /**
     * Wraps the caller's two-argument lambda in a new Function2 object, the type the handler
     * classes take; q3 below does the same for three arguments.
     */
    private fun <A, B> p2(callback: (A, B) -> Unit): Function2<A, B, Unit> = { x, y -> callback(x, y) }

    private fun <A, B, C> q3(callback: (A, B, C) -> Unit): Function3<A, B, C, Unit> = { x, y, z -> callback(x, y, z) }

    /**
     * The uids go into the array in the collection's iteration order.
     */
    private fun uidList(uids: Collection<String?>) = JSONArray(uids)

    /**
     * The callback's profile argument is nullable, so the caller has to allow for an answer that
     * holds no profile.
     */
    fun userMe(callback: (ResultAPI, UserMe, SocialHive.ProfileHive?) -> Unit) =
        protocol<UserMe>(`HiveGraph$userMe$$inlined$invoke$1`.INSTANCE).request(`HiveGraph$userMe$1`(q3(callback)).asCallback())

    fun userMeEx(callback: (ResultAPI, UserMeEx, SocialHive.ProfileHive?) -> Unit) =
        protocol<UserMeEx>(`HiveGraph$userMeEx$$inlined$invoke$1`.INSTANCE).request(`HiveGraph$userMeEx$1`(q3(callback)).asCallback())

    fun userModify(comment: String, callback: (ResultAPI, UserModify) -> Unit) =
        protocol<UserModify>(`HiveGraph$userModify$$inlined$invoke$1`.INSTANCE).setParam(HiveKeys.KEY_comment, comment)
            .request(`HiveGraph$userModify$1`(p2(callback)).asCallback())

    /**
     * users and usersInfo both send the uids as KEY_uid_list and answer with a list of
     * ProfileHive.
     */
    fun users(uids: Collection<String>, callback: (ResultAPI, Users, ArrayList<SocialHive.ProfileHive>) -> Unit) =
        protocol<Users>(`HiveGraph$users$$inlined$invoke$1`.INSTANCE).setParam(HiveKeys.KEY_uid_list, uidList(uids))
            .request(`HiveGraph$users$1`(q3(callback)).asCallback())

    fun usersInfo(uids: Collection<String>, callback: (ResultAPI, UsersInfo, ArrayList<SocialHive.ProfileHive>) -> Unit) =
        protocol<UsersInfo>(`HiveGraph$usersInfo$$inlined$invoke$1`.INSTANCE).setParam(HiveKeys.KEY_uid_list, uidList(uids))
            .request(`HiveGraph$usersInfo$1`(q3(callback)).asCallback())

    /** The profiles (name, image) of these uids; answers on the calling thread. */
    fun profileGetUser(uids: List<String?>, callback: (ResultAPI, ProfileGetUser, ArrayList<SocialHive.ProfileGetUser>) -> Unit) {
        // request() is called without a handler and its response is read straight away, so the
        // callback below runs on the thread that called profileGetUser.
        val request = protocol<ProfileGetUser>(`HiveGraph$profileGetUser$$inlined$invoke$1`.INSTANCE)
            .setParam(HiveKeys.KEY_uid_list, uidList(uids)).request()
        // The list comes from the response's data array; with no data array the callback gets an
        // empty list.
        callback(toResultAPI(request.response), request, toProfileGetUsers(request.response.data))
    }

    /** As [profileGetUser], with the answer's result_code. */
    fun profileGetUserEx(uids: List<String?>, callback: (Int, ProfileGetUser, ArrayList<SocialHive.ProfileGetUser>) -> Unit) {
        // Sends the same request as profileGetUser. The callback gets the server's raw resultCode
        // instead of a ResultAPI.
        val request = protocol<ProfileGetUser>(`HiveGraph$profileGetUserEx$$inlined$invoke$1`.INSTANCE)
            .setParam(HiveKeys.KEY_uid_list, uidList(uids)).request()
        callback(request.response.resultCode, request, toProfileGetUsers(request.response.data))
    }

    /**
     * The loop runs 0 times when data is null, so data!! below is reached only when data is not
     * null.
     */
    private fun toProfileGetUsers(data: JSONArray?) = ArrayList<SocialHive.ProfileGetUser>().apply {
        for (i in 0 until (data?.length() ?: 0)) {
            // Entries that are not JSON objects are skipped. Example: a data array of [obj, 5,
            // obj] yields a list of 2 profiles.
            val json = data!!.optJSONObject(i) ?: continue
            add(SocialHive.ProfileGetUser().apply {
                // optString without a fallback gives "" for a missing key, unlike toProfileHive,
                // which leaves missing fields null.
                userId = json.optString("user_id")
                profileName = json.optString("profile_name")
                profileImg = json.optString("profile_img")
                playerId = json.optString("player_id")
                idpId = json.optString("idp_id")
                status = json.optString("status")
            })
        }
    }

    /**
     * The uid list has a single entry: the signed-in user's UID from Property.
     */
    fun userMeNotification(callback: (ResultAPI, UserMeNotification) -> Unit) =
        protocol<UserMeNotification>(`HiveGraph$userMeNotification$$inlined$invoke$1`.INSTANCE)
            .setParam(HiveKeys.KEY_uid_list, uidList(listOf(Property.INSTANCE.getValue(SocialKeys.UID))))
            .request(`HiveGraph$userMeNotification$1`(p2(callback)).asCallback())

    /** A friend list, on a thread of its own. */
    fun getFriends(friendType: SocialHive.FriendType, isV2Request: Boolean, param: SocialHive.GetFriendsParam?,
                   callback: (ResultAPI, ArrayList<SocialHive.ProfileHive>) -> Unit) =
        Thread(`HiveGraph$getFriends$1`(friendType, isV2Request, param, p2(callback))).start()

    /** The invitations received, on a thread of their own. */
    fun getInvitations(param: SocialHive.GetFriendsParam?, callback: (ResultAPI, JSONObject) -> Unit) =
        Thread(`HiveGraph$getInvitations$1`(param, p2(callback))).start()

    /**
     * Sends no parameters beyond the cookies.
     */
    fun messageNotiCount(callback: (ResultAPI, MessageNotiCount, SocialHive.SocialBadge) -> Unit) =
        protocol<MessageNotiCount>(`HiveGraph$messageNotiCount$$inlined$invoke$1`.INSTANCE)
            .request(`HiveGraph$messageNotiCount$1`(q3(callback)).asCallback())

    /** Writes a message (or, with invite, an invitation) to the comma-separated uids of content. */
    fun messageWrite(content: SocialHive.MessageContent, invite: Boolean, callback: (ResultAPI, MessageWrite) -> Unit) =
        protocol<MessageWrite>(`HiveGraph$messageWrite$$inlined$invoke$1`.INSTANCE)
            .setParam(HiveKeys.KEY_uid_list, uidList(content.uid.split(",")))
            .setParam("text", content.message).setParam("picture", content.imageUrl)
            .setParam("thumbnail", content.thumbnailUrl).setParam("push", content.usePush)
            .setParam("invite", invite || content.invite)
            .request(`HiveGraph$messageWrite$1`(p2(callback)).asCallback())

    /**
     * Answers through an inline lambda rather than a handler object; the callback gets
     * toResultAPI's result and the request itself.
     */
    fun wallWrite(param: SocialHive.WallWriteParam, callback: (ResultAPI, WallWrite) -> Unit) =
        protocol<WallWrite>(`HiveGraph$wallWrite$$inlined$invoke$1`.INSTANCE).setParam("text", param.text)
            .setParam("picture", param.picture).setParam("video_link", param.videoLink)
            .request { callback(toResultAPI(it.response), it) }

    /**
     * Sends only the cookies.
     */
    fun requestDeviceRegistered(callback: (ResultAPI, DeviceRegistered) -> Unit) =
        protocol<DeviceRegistered>(`HiveGraph$requestDeviceRegistered$$inlined$invoke$1`.INSTANCE)
            .request(`HiveGraph$requestDeviceRegistered$1`(p2(callback)).asCallback())

    /**
     * Sends friend_uid and show_status, and answers through an inline lambda, like the other
     * requests that pass no factory object.
     */
    fun friendsRequest(param: SocialHive.FriendsRequestParam, callback: (ResultAPI, FriendsRequest) -> Unit) =
        protocol<FriendsRequest>().setParam("friend_uid", param.friendUid).setParam("show_status", param.showStatus)
            .request { callback(toResultAPI(it.response), it) }

    /**
     * The uid whose friend request is rejected is sent as "uid".
     */
    fun rejectRequest(param: SocialHive.FriendsRejectRequestParam, callback: (ResultAPI, FriendsRejectRequest) -> Unit) =
        protocol<FriendsRejectRequest>(`HiveGraph$rejectRequest$$inlined$invoke$1`.INSTANCE).setParam("uid", param.uid)
            .request(`HiveGraph$rejectRequest$1`(p2(callback)).asCallback())

    /**
     * The count parameter is passed through unchanged.
     */
    fun friendsReceiveList(param: SocialHive.FriendsReceiveListParam, callback: (ResultAPI, FriendsReceiveList) -> Unit) =
        protocol<FriendsReceiveList>().setParam("count", param.count).request { callback(toResultAPI(it.response), it) }

    /**
     * Sends the Facebook token and app id together with the service and type chosen by the caller.
     */
    fun friendsFacebook(param: SocialHive.FriendsFacebookRequestParam, callback: (ResultAPI, FriendsFacebookRequest) -> Unit) =
        protocol<FriendsFacebookRequest>().setParam("token", param.token).setParam("appid", param.facebookAppId)
            .setParam("service", param.service).setParam("type", param.type).request { callback(toResultAPI(it.response), it) }

    /**
     * Sends the guest uid whose key is asked for.
     */
    fun guestKey(guestUid: String, callback: (ResultAPI, GuestKey) -> Unit) =
        protocol<GuestKey>().setParam("guest_uid", guestUid).request { callback(toResultAPI(it.response), it) }

    /** Sent RSA-encrypted under the public key of the guest key answer. */
    fun guestGenerate(param: SocialHive.GuestGenerateParam, callback: (ResultAPI, GuestGenerate) -> Unit) =
        protocol<GuestGenerate>().setParam("public_key", param.publicKey).setParam("signature", param.signature)
            .request(1, "") { callback(toResultAPI(it.response), it) }

    /** Sent RSA-encrypted under the public key of the guest key answer. */
    fun guestLogin(param: SocialHive.GuestLoginParam, callback: (ResultAPI, GuestLogin) -> Unit) =
        protocol<GuestLogin>().setParam("public_key", param.publicKey).setParam("signature", param.signature)
            .setParam("guest_uid", param.guestUid).request(1, "") { callback(toResultAPI(it.response), it) }

    /**
     * Answers through a handler object, like the requests built with a factory.
     */
    fun guestStatusSaveData(param: SocialHive.GuestStatusSaveDataParam, callback: (ResultAPI, GuestStatusSaveData) -> Unit) =
        protocol<GuestStatusSaveData>(`HiveGraph$guestStatusSaveData$$inlined$invoke$1`.INSTANCE).setParam("uid", param.uid)
            .request(`HiveGraph$guestStatusSaveData$1`(p2(callback)).asCallback())

    /**
     * The save data and its hash are sent together, as data and hash.
     */
    fun saveDataUpload(param: SocialHive.UploadSaveDataParam, callback: (ResultAPI, SaveDataUpload) -> Unit) =
        protocol<SaveDataUpload>().setParam("data", param.data).setParam("hash", param.hash)
            .request { callback(toResultAPI(it.response), it) }

    /**
     * Sends only the cookies; the downloaded data is read from the request's response.
     */
    fun saveDataDownload(callback: (ResultAPI, SaveDataDownload) -> Unit) =
        protocol<SaveDataDownload>().request { callback(toResultAPI(it.response), it) }

    fun saveDataDelete(callback: (ResultAPI, SaveDataDelete) -> Unit) =
        protocol<SaveDataDelete>().request { callback(toResultAPI(it.response), it) }

    /**
     * Sends the image as given, under "image".
     */
    fun uploadImage(param: SocialHive.UploadImageParam, callback: (ResultAPI, UploadImage) -> Unit) =
        protocol<UploadImage>().setParam("image", param.image).request { callback(toResultAPI(it.response), it) }

    /**
     * Sends the account's uid, email, screen name and picture to be connected.
     */
    fun socialConnect(param: SocialHive.SocialConnectParam, callback: (ResultAPI, SocialConnect) -> Unit) =
        protocol<SocialConnect>().setParam("uid", param.uid).setParam("email", param.email)
            .setParam("screen_name", param.screenName).setParam("picture", param.picture)
            .request { callback(toResultAPI(it.response), it) }

    /** A social API call the SDK has no request of its own for, sent to subPath. */
    fun undefinedRequest(subPath: String, callback: (ResultAPI, UndefinedRequest) -> Unit) =
        protocol<UndefinedRequest>().apply { getProtocol().setSubPath(subPath) }.request { callback(toResultAPI(it.response), it) }
}
