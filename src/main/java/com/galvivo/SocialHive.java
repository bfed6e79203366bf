/*
 * Routes social-service requests, named by a path string or called as typed methods, to
 * SocialHiveImpl, SocialFacebookImpl and SocialGoogleImpl, and declares the listener interfaces,
 * enums and data-model classes those calls carry. asyncRequest is the string entry point: it
 * switches on the path, fills a param object from the optional JSON with that class's toDataModel,
 * and calls the matching typed method, returning that method's int code. Most typed methods share
 * one shape: log the call through LoggerImpl under TAG, delegate to SocialHiveImpl.INSTANCE, log
 * an empty return, and pass the delegate's code back. socialRequest instead picks a per-service
 * handler by name, and those handlers wrap the caller's SocialRequestListener in lambdas for the
 * Facebook or Google implementation. The class keeps no mutable state of its own, and every call
 * goes through the single INSTANCE.
 */
package com.galvivo;

import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.DataModel;
import com.galvivo.social.SocialFacebookImpl;
import com.galvivo.social.SocialGoogleImpl;
import com.galvivo.social.SocialHiveImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final with a private constructor, so INSTANCE is the only instance ordinary code can reach;
 * every method is an instance method called on it.
 */
public final class SocialHive {
    /**
     * Created eagerly during class initialisation, so it exists before any caller can use it;
     * asyncRequest also calls through it for the user/modify_info and users routes.
     */
    public static final SocialHive INSTANCE = new SocialHive();
    /**
     * Resolves to "SocialHive" and tags every apiCalledLog and apiReturnLog entry written by the
     * wrapper methods below.
     */
    private static final String TAG = SocialHive.class.getSimpleName();

    /**
     * Empty, because the class has no instance fields to set up.
     */
    private SocialHive() {
    }

    /**
     * Dispatches one path to a typed method and returns that method's code. Routes that need input
     * read it from jsonData through a param class's toDataModel, and routes that need none ignore
     * jsonData. The listener is never invoked by this switch itself; callbacks come from the
     * delegates or the adapter listeners built here.
     */
    public final int asyncRequest(String subPath, JSONObject jsonData, AsyncRequestListener listener) {
        // Stays -9 whenever a route declines to call anything: jsonData null, a required key
        // absent, or an exception caught during parsing or the call. In the null and missing-key
        // cases nothing is called, so the listener gets no callback and the returned -9 is the
        // only signal.
        int result = -9;
        // Switching on a String calls subPath.hashCode(), so a null subPath throws
        // NullPointerException before any case or the default is reached.
        switch (subPath) {
            // Needs no input, so jsonData is ignored even when present.
            case "user/me/notifications":
                result = userMeNotification(listener);
                break;
            case "friends/request":
                // The param class fills its fields from jsonData; with jsonData null the case goes
                // straight to break and returns -9.
                if (jsonData != null) {
                    FriendsRequestParam param = new FriendsRequestParam();
                    try {
                        // Parsing happens before the request so the delegate sees every field set;
                        // a missing "friend_uid" becomes "" and a missing "show_status" becomes
                        // false, not the field's default of true.
                        param.toDataModel(jsonData);
                        result = friendsRequest(param, listener);
                    } catch (Exception e) {
                        // The try covers both parsing and the request call, so an exception from
                        // either is printed and swallowed, leaving result at -9.
                        e.printStackTrace();
                    }
                }
                break;
            case "guest/auth":
                if (jsonData != null) {
                    GuestAuthParam param = new GuestAuthParam();
                    try {
                        // Only "guest_uid" is read; if it is absent the param carries "" to
                        // guestAuth.
                        param.toDataModel(jsonData);
                        result = guestAuth(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "savedata/delete":
                // Like the other no-input routes, this passes the caller's listener straight
                // through to the typed wrapper.
                result = deleteSaveData(listener);
                break;
            case "guest/create":
                // Guest creation takes no fields here; any jsonData supplied is not read.
                result = guestCreate(listener);
                break;
            case "message/noticount":
                // The count request needs the listener alone; the JSON, if any, plays no part.
                result = messageNotiCount(listener);
                break;
            case "savedata/upload":
                if (jsonData != null) {
                    UploadSaveDataParam param = new UploadSaveDataParam();
                    try {
                        // "data" and "hash" are copied as strings; an absent key yields "" rather
                        // than an error, so an empty upload reaches the delegate instead of being
                        // stopped here.
                        param.toDataModel(jsonData);
                        result = uploadSaveData(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "device/registered":
                result = deviceRegistered(listener);
                break;
            // FriendType.ALL_GAME carries "allgame"; the sibling routes friends/game and
            // friends/other make the same null-param call with IN_GAME and OUT_GAME.
            case "friends":
                // The three friend-list routes pass no GetFriendsParam; the listener gets the
                // profiles as JSON. A null listener fails only when the callback fires, not here.
                result = getFriendsEx(FriendType.ALL_GAME, null, new SocialHive$asyncRequest$4(subPath, listener));
                break;
            case "savedata/download":
                result = downloadSaveData(listener);
                break;
            case "user/modify_info":
                try {
                    // All three checks must pass for a request to go out; when "comment" is absent
                    // nothing is called and -9 is returned.
                    if (jsonData != null && jsonData.has("comment") && jsonData.optString("comment") != null) {
                        String comment = jsonData.optString("comment");
                        // The comment text is sent as setMyProfileEx's displayName argument;
                        // INSTANCE is this same object, so this is the same as calling the method
                        // directly.
                        result = INSTANCE.setMyProfileEx(comment,
                                new SocialHive$asyncRequest$$inlined$let$lambda$2(null, jsonData, subPath, listener));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "user/me":
                // The listener gets the profile as JSON.
                result = getMyProfileEx(new SocialHive$asyncRequest$1(subPath, listener));
                break;
            case "users":
                try {
                    // "uid_list" is required; getJSONArray throws JSONException when the value is
                    // not an array, and the catch below then leaves -9.
                    if (jsonData != null && jsonData.has("uid_list")) {
                        JSONArray jsonUidList = jsonData.getJSONArray("uid_list");
                        // The output array is sized to the JSON array so each index maps
                        // one-to-one; an empty JSON array gives a zero-length array, which is
                        // still sent.
                        String[] uidList = new String[jsonUidList.length()];
                        for (int i = 0; i < uidList.length; i++) {
                            // optString turns non-string entries into text and JSON null into "",
                            // so ["a", 7, null] becomes {"a", "7", ""}.
                            uidList[i] = jsonUidList.optString(i);
                        }
                        // As with the friend lists, the listener gets the profiles as JSON.
                        result = INSTANCE.usersInfoWithUidList(uidList,
                                new SocialHive$asyncRequest$$inlined$let$lambda$1(null, uidList, subPath, listener));
                    }
                } catch (Exception e) {
                    // Prints and swallows any failure from reading the list or sending the
                    // request, returning -9.
                    e.printStackTrace();
                }
                break;
            case "friends/game":
                // IN_GAME carries "ingame"; jsonData is not read, so no limit can be passed on
                // this route.
                result = getFriendsEx(FriendType.IN_GAME, null, new SocialHive$asyncRequest$5(subPath, listener));
                break;
            case "friends/facebook":
                if (jsonData != null) {
                    // Reads "token", "appid", "service" and "type"; each missing key reaches the
                    // delegate as "".
                    FriendsFacebookRequestParam param = new FriendsFacebookRequestParam();
                    try {
                        param.toDataModel(jsonData);
                        result = friendFacebookRequest(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "wall/write":
                if (jsonData != null) {
                    // Reads "text", "picture" and "video_link"; the param is sent even when all
                    // three end up empty.
                    WallWriteParam param = new WallWriteParam();
                    try {
                        param.toDataModel(jsonData);
                        result = wallWrite(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "friends/reject_request":
                if (jsonData != null) {
                    // Only "uid" is read; when absent it becomes "" and the call still goes out.
                    FriendsRejectRequestParam param = new FriendsRejectRequestParam();
                    try {
                        param.toDataModel(jsonData);
                        result = friendsRejectRequest(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "guest/status_savedata":
                if (jsonData != null) {
                    // Reads just "uid" into GuestStatusSaveDataParam before the status request.
                    GuestStatusSaveDataParam param = new GuestStatusSaveDataParam();
                    try {
                        param.toDataModel(jsonData);
                        result = guestStatusSaveData(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "friends/other":
                // OUT_GAME carries "outgame"; like the other friend-list routes it never reads
                // jsonData.
                result = getFriendsEx(FriendType.OUT_GAME, null, new SocialHive$asyncRequest$6(subPath, listener));
                break;
            case "social/connect":
                // jsonData is passed through unparsed and without a null check, so a null object
                // reaches requestSocialConnect unchanged.
                result = socialConnect(jsonData, listener);
                break;
            case "upload/image_with_json":
                if (jsonData != null) {
                    // "image" is the only key read, and its string value is passed on as is.
                    UploadImageParam param = new UploadImageParam();
                    try {
                        param.toDataModel(jsonData);
                        result = uploadImage(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "message/write":
                if (jsonData != null) {
                    // The message/write and message/get_invitations routes pass the fields of the
                    // response JSON to the listener.
                    MessageContent content = new MessageContent();
                    try {
                        // toDataModel sets uid, message, both URLs and the push and invite flags
                        // but never vid, so vid keeps its default "" on this route.
                        content.toDataModel(jsonData);
                        // sendMessageEx is given a SendMessageListenerEx adapter built from the
                        // path and listener, not the AsyncRequestListener itself.
                        result = sendMessageEx(content, new SocialHive$asyncRequest$7(subPath, listener));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "friends/receive_list":
                if (jsonData != null) {
                    // Reads "count"; optInt returns 0 when it is missing, replacing the class
                    // default of 5.
                    FriendsReceiveListParam param = new FriendsReceiveListParam();
                    try {
                        param.toDataModel(jsonData);
                        result = friendsReceiveList(param, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "message/get_invitations":
                if (jsonData != null) {
                    // GetFriendsParam is reused for invitations; its toDataModel sets limit from
                    // "limit", so {} gives 0 rather than 50.
                    GetFriendsParam param = new GetFriendsParam();
                    try {
                        param.toDataModel(jsonData);
                        result = getInvitations(param, new SocialHive$asyncRequest$8(subPath, listener));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Any path not listed above is forwarded with its raw text to undefinedRequest;
                // jsonData is not passed along.
                result = undefinedRequest(subPath, listener);
                break;
        }
        // Either -9 or the code returned by the typed method the route reached.
        return result;
    }

    /**
     * Wrappers like this one run the same steps: log the call, delegate to
     * SocialHiveImpl.INSTANCE, log an empty return, then return the delegate's code; the logging
     * runs even when listener is null.
     */
    public final int deleteSaveData(AsyncRequestListener listener) {
        // %s prints the listener's toString(), or "null" when none was given, so the log line does
        // not fail on a null listener.
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestDeleteSaveData = SocialHiveImpl.INSTANCE.requestDeleteSaveData(listener);
        // The return log is written before the code is returned, so it records that the delegate
        // returned, not what it returned.
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestDeleteSaveData;
    }

    public final int deviceRegistered(AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int deviceRegistered = SocialHiveImpl.INSTANCE.getDeviceRegistered(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return deviceRegistered;
    }

    public final int downloadSaveData(AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestDownloadSaveData = SocialHiveImpl.INSTANCE.requestDownloadSaveData(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestDownloadSaveData;
    }

    /**
     * Used by the friends/facebook route; the param is forwarded unchanged, so a direct caller's
     * null is passed on as null.
     */
    public final int friendFacebookRequest(FriendsFacebookRequestParam friendsFacebookRequestParam,
            AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestFriendsFacebook = SocialHiveImpl.INSTANCE.requestFriendsFacebook(friendsFacebookRequestParam,
                listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestFriendsFacebook;
    }

    /**
     * Forwards the param holding the count to requestFriendsReceiveList; only the listener appears
     * in the log, not the count.
     */
    public final int friendsReceiveList(FriendsReceiveListParam friendsReceiveListParam,
            AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestFriendsReceiveList = SocialHiveImpl.INSTANCE.requestFriendsReceiveList(friendsReceiveListParam,
                listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestFriendsReceiveList;
    }

    public final int friendsRejectRequest(FriendsRejectRequestParam friendsRejectRequestParam,
            AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestFriendsReject = SocialHiveImpl.INSTANCE.requestFriendsReject(friendsRejectRequestParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestFriendsReject;
    }

    /**
     * The param is not logged, only the listener, so friend uids do not appear in the log.
     */
    public final int friendsRequest(FriendsRequestParam friendsRequestParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestFriends = SocialHiveImpl.INSTANCE.requestFriends(friendsRequestParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestFriends;
    }

    /**
     * Unlike the code-returning wrappers, returns nothing; results come only through
     * SocialBadgeListener.onSocialBadge.
     */
    public final void getBadgeInfo(SocialBadgeListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.getBadgeInfo(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Void form of getFriendsEx, with no param and no returned code.
     */
    public final void getFriends(FriendType friendType, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG,
                String.format("friendType = %s, listener = %s", friendType.getValue(), listener));
        SocialHiveImpl.INSTANCE.getFriends(friendType, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * getFriendsParam may be null; each of asyncRequest's three friend-list routes passes null
     * here.
     */
    public final int getFriendsEx(FriendType friendType, GetFriendsParam getFriendsParam, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG,
                String.format("friendType = %s, listener = %s", friendType.getValue(), listener));
        int friendsEx = SocialHiveImpl.INSTANCE.getFriendsEx(friendType, getFriendsParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return friendsEx;
    }

    /**
     * Reached from message/get_invitations with a parsed GetFriendsParam; the limit value is not
     * logged.
     */
    public final int getInvitations(GetFriendsParam getFriendsParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int invitations = SocialHiveImpl.INSTANCE.getInvitations(getFriendsParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return invitations;
    }

    /**
     * Void counterpart of getMyProfileEx; the caller gets no code back.
     */
    public final void getMyProfile(ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.getMyProfile(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Same as getMyProfile but returns SocialHiveImpl's code; the user/me route in asyncRequest
     * uses this form.
     */
    public final int getMyProfileEx(ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int myProfileEx = SocialHiveImpl.INSTANCE.getMyProfileEx(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return myProfileEx;
    }

    public final void getProfiles(String[] vidList, ProfileListener listener) {
        // Formatting an array with %s logs its type-and-hash form, not its elements, so vid values
        // do not appear in the log.
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("vidList = %s, listener = %s", vidList, listener));
        SocialHiveImpl.INSTANCE.getProfiles(vidList, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Always "SocialHive", as set by getSimpleName above.
     */
    public final String getTAG() {
        return TAG;
    }

    /**
     * Reached from guest/auth; the guest uid inside the param is not logged.
     */
    public final int guestAuth(GuestAuthParam guestAuthParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestGuestAuth = SocialHiveImpl.INSTANCE.requestGuestAuth(guestAuthParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestGuestAuth;
    }

    public final int guestCreate(AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestGuestCreate = SocialHiveImpl.INSTANCE.requestGuestCreate(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestGuestCreate;
    }

    /**
     * Void; takes a GuestGenerateParam built by the caller, since asyncRequest has no route for
     * it.
     */
    public final void guestGenerate(GuestGenerateParam guestGenereateParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.requestGuestGenerate(guestGenereateParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Takes the guest uid as a plain String rather than a param object, and it too is kept out of
     * the log.
     */
    public final int guestKey(String guestUid, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestGuestKey = SocialHiveImpl.INSTANCE.requestGuestKey(guestUid, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestGuestKey;
    }

    /**
     * Void; the login param carries guest uid, signature and public key, none of which is logged.
     */
    public final void guestLogin(GuestLoginParam guestLoginParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.requestGuestLogin(guestLoginParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    public final int guestStatusSaveData(GuestStatusSaveDataParam guestStatusSaveDataParam,
            AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestGuestStatusSaveData = SocialHiveImpl.INSTANCE.requestGuestStatusSaveData(guestStatusSaveDataParam,
                listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestGuestStatusSaveData;
    }

    public final int messageNotiCount(AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestMessageNotiCount = SocialHiveImpl.INSTANCE.requestMessageNotiCoount(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestMessageNotiCount;
    }

    /**
     * Void form that reports through SendMessageListener, which gets a result but no response
     * JSON.
     */
    public final void sendInvitationMessage(MessageContent messageContent, SendMessageListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG,
                String.format("messageContent = %s, listener = %s", messageContent.toString(), listener));
        SocialHiveImpl.INSTANCE.sendInvitationMessage(messageContent, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Same logging and null behaviour as sendInvitationMessage, but delegates to
     * SocialHiveImpl.sendMessage.
     */
    public final void sendMessage(MessageContent messageContent, SendMessageListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG,
                String.format("messageContent = %s, listener = %s", messageContent.toString(), listener));
        SocialHiveImpl.INSTANCE.sendMessage(messageContent, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Returns the delegate's code and reports through SendMessageListenerEx, whose callback also
     * carries response JSON; message/write uses this form.
     */
    public final int sendMessageEx(MessageContent messageContent, SendMessageListenerEx listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG,
                String.format("messageContent = %s, listener = %s", messageContent.toString(), listener));
        int sendMessageEx = SocialHiveImpl.INSTANCE.sendMessageEx(messageContent, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return sendMessageEx;
    }

    /**
     * displayName is passed on but not logged.
     */
    public final void setMyProfile(String displayName, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.setMyProfile(displayName, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Reached from user/modify_info, which supplies the "comment" value as displayName.
     */
    public final int setMyProfileEx(String displayName, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int setMyProfileEx = SocialHiveImpl.INSTANCE.setMyProfileEx(displayName, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return setMyProfileEx;
    }

    /**
     * Shorthand for the four-argument overload with additionalInfo set to null; both reach the
     * same SocialHiveImpl method.
     */
    public final void showHiveDialog(HiveDialogType hiveDialogType, String vid, ShowHiveDialogListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("vid = %s, listener = %s", vid, listener));
        SocialHiveImpl.INSTANCE.showHiveDialog(hiveDialogType, vid, null, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    public final void showHiveDialog(HiveDialogType hiveDialogType, String vid, String additionalInfo,
            ShowHiveDialogListener listener) {
        // additionalInfo is forwarded but left out of the log.
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("vid = %s, listener = %s", vid, listener));
        SocialHiveImpl.INSTANCE.showHiveDialog(hiveDialogType, vid, additionalInfo, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Takes a raw path instead of a HiveDialogType and reports through ShowHiveDialogDataListener,
     * which receives JSON along with the result.
     */
    public final void showHiveDialog(String subPath, ShowHiveDialogDataListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        SocialHiveImpl.INSTANCE.showHiveDialog(subPath, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Reached from social/connect with the caller's JSON, which may be null.
     */
    public final int socialConnect(JSONObject jsonData, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestSocialConnect = SocialHiveImpl.INSTANCE.requestSocialConnect(jsonData, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestSocialConnect;
    }

    /**
     * Chooses a handler by exact, case-sensitive service name, "facebook" or "googleplus". Any
     * other name returns -16 without calling the listener, and a null service throws
     * NullPointerException from equals.
     */
    public final int socialRequest(String service, String apiName, JSONObject jsonData,
            SocialRequestListener listener) {
        return service.equals("facebook") ? socialRequestFacebook(service, apiName, jsonData, listener)
                : service.equals("googleplus") ? socialRequestGoogle(service, apiName, jsonData, listener) : -16;
    }

    /**
     * Maps apiName to a SocialFacebookImpl call, wrapping the listener in a lambda that forwards
     * result and response JSON unchanged. The listener is dereferenced only when a callback fires,
     * so a null listener fails then, not here.
     */
    public final int socialRequestFacebook(String service, String apiName, JSONObject jsonData,
            SocialRequestListener listener) {
        // Returned unchanged for an unknown apiName or when a required key is missing; no callback
        // follows in those cases.
        int result = -9;
        switch (apiName) {
            case "social/user_profile_image":
                // Only the presence of "user_id" is checked here; the whole JSON object is passed
                // to requestUserProfileImage.
                if (jsonData != null && jsonData.has("user_id")) {
                    result = SocialFacebookImpl.getInstance()
                            .requestUserProfileImage(jsonData,
                            (apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                }
                break;
            case "social/share_app_activity":
                if (jsonData != null && jsonData.has("link")) {
                    // Only the "link" string is passed to postFacebook; other keys in jsonData are
                    // ignored.
                    result = SocialFacebookImpl.getInstance()
                            .postFacebook(jsonData.optString("link"),
                            (apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                }
                break;
            case "social/invite_dialog":
                if (jsonData != null) {
                    // Only the message field of SocialFacebookMessage is set before the dialog is
                    // shown.
                    SocialFacebook.SocialFacebookMessage message = new SocialFacebook.SocialFacebookMessage();
                    try {
                        // The callback hands the listener this object, created empty and not
                        // filled here, in place of the dialog's responseJsonData.
                        JSONObject inviteResult = new JSONObject();
                        // Without "message" no dialog is shown and -9 is returned.
                        if (jsonData.has("message")) {
                            message.message = jsonData.optString("message");
                            result = SocialFacebookImpl.getInstance()
                                    .showInvitationDialog(message,
                                    (apiResult, responseJsonData) -> listener.onComplete(apiResult, inviteResult));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "social/request_user_profile":
                // The return value of getMyProfile is not used; the listener object built from
                // apiName and the caller's listener carries the profile result back.
                SocialFacebookImpl.getInstance().getMyProfile(new SocialHive$socialRequestFacebook$1(apiName, listener));
                // 0 is returned whatever getMyProfile does, unlike the other cases, which return
                // the implementation's code.
                result = 0;
                break;
            case "social/logout":
                // Takes no input, so jsonData is ignored.
                result = SocialFacebookImpl.getInstance()
                        .logout((apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                break;
            case "social/request_friends":
                result = SocialFacebookImpl.getInstance()
                        .getFriends((apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                break;
            case "social/request_user_token":
                result = SocialFacebookImpl.getInstance()
                        .requestUserTokenWithResponseCallback(
                        (apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                break;
            case "social/received_invite":
                // jsonData goes through unchecked and may be null here, unlike the cases above
                // that require a key.
                result = SocialFacebookImpl.getInstance()
                        .requestReceivedInvite(jsonData,
                        (apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                break;
            case "social/is_authorized":
                result = SocialFacebookImpl.getInstance()
                        .isAuthorized((apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
                break;
            // Includes "social/connect", which only the Google handler accepts; here it returns
            // -9.
            default:
                break;
        }
        return result;
    }

    /**
     * Google counterpart: several operations return -16 at once with no callback, while the
     * supported ones return SocialGoogleImpl's code.
     */
    public final int socialRequestGoogle(String service, String apiName, JSONObject jsonData,
            SocialRequestListener listener) {
        int notSupported = -16;
        switch (apiName) {
            case "social/user_profile_image":
                // Returns -16 before touching the listener, so the caller gets no callback for
                // this operation.
                return notSupported;
            case "social/share_app_activity": {
                // Sharing is not available for Google; report it to the listener.
                JSONObject responseJsonData = new JSONObject();
                // The JSON has "service", "type" set to apiName, "error_code" and "error_msg"; a
                // failure while filling it is only printed.
                try {
                    responseJsonData.put("service", "googleplus");
                    responseJsonData.put("type", apiName);
                    responseJsonData.put("error_code", -101);
                    responseJsonData.put("error_msg", "not supported");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called synchronously, before this method returns, with a
                // NOT_SUPPORTED result, so a null listener throws here.
                listener.onComplete(new ResultAPI(ResultAPI.Companion.getNOT_SUPPORTED(),
                        ResultAPI.Code.SocialGoogleCancelConnect), responseJsonData);
                // break, not return, so this case ends at the -9 below even though the listener
                // has already been called.
                break;
            }
            case "social/invite_dialog":
                return notSupported;
            case "social/request_user_profile":
                return SocialGoogleImpl.getInstance()
                        .getMyProfile((apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
            case "social/logout":
                return notSupported;
            case "social/request_friends":
                return notSupported;
            case "social/received_invite":
                return notSupported;
            // Only Google handles social/connect through socialRequest; the Facebook handler has
            // no such case.
            case "social/connect":
                return SocialGoogleImpl.getInstance()
                        .requestSocialConnect(
                        (apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
            case "social/is_authorized":
                return SocialGoogleImpl.getInstance()
                        .isAuthorized((apiResult, responseJsonData) -> listener.onComplete(apiResult, responseJsonData));
            default:
                break;
        }
        // Reached by unknown apiName values and by share_app_activity after its callback.
        return -9;
    }

    /**
     * Fallback for asyncRequest paths with no case of their own; subPath is sent as given.
     */
    public final int undefinedRequest(String subPath, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestUndefinedRequest = SocialHiveImpl.INSTANCE.requestUndefinedRequest(subPath, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUndefinedRequest;
    }

    public final int uploadImage(UploadImageParam uploadImageParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestUploadImage = SocialHiveImpl.INSTANCE.requestUploadImage(uploadImageParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUploadImage;
    }

    public final int uploadSaveData(UploadSaveDataParam uploadSaveDataParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestUploadSaveData = SocialHiveImpl.INSTANCE.requestUploadSaveData(uploadSaveDataParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUploadSaveData;
    }

    public final int userMeNotification(AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestUserMeNotification = SocialHiveImpl.INSTANCE.requestUserMeNotification(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUserMeNotification;
    }

    /**
     * Takes a vid list, while usersInfoWithUidList takes a uid list; both pass their array on
     * unchanged.
     */
    public final int usersInfo(String[] vidList, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("vidList = %s, listener = %s", vidList, listener));
        int requestUsersInfo = SocialHiveImpl.INSTANCE.requestUsersInfo(vidList, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUsersInfo;
    }

    /**
     * Reached from the users route with the array built from "uid_list".
     */
    public final int usersInfoWithUidList(String[] uidList, ProfileListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("vidList = %s, listener = %s", uidList, listener));
        int requestUsersInfoWithUidList = SocialHiveImpl.INSTANCE.requestUsersInfoWithUidList(uidList, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestUsersInfoWithUidList;
    }

    /**
     * Reached from wall/write with text, picture and video link already parsed.
     */
    public final int wallWrite(WallWriteParam wallWriteParam, AsyncRequestListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        int requestWallWrite = SocialHiveImpl.INSTANCE.requestWallWrite(wallWriteParam, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
        return requestWallWrite;
    }

    /**
     * Callback for the profile calls; profileList holds ProfileHive objects.
     */
    public interface ProfileListener {
        void onProfile(ResultAPI result, ArrayList<ProfileHive> profileList);
    }

    /**
     * Result-only callback used by sendMessage and sendInvitationMessage.
     */
    public interface SendMessageListener {
        void onSendMessage(ResultAPI result);
    }

    /**
     * Callback for sendMessageEx, adding the response JSON to the result.
     */
    public interface SendMessageListenerEx {
        void onSendMessage(ResultAPI result, JSONObject responseJsonData);
    }

    public interface GetVidListener {
        void onComplete(ResultAPI result, ArrayList<String> vidList);
    }

    /**
     * responseJsonData can be null, as when a guest or invitation request fails.
     */
    public interface AsyncRequestListener {
        void onComplete(ResultAPI result, JSONObject responseJsonData);
    }

    /**
     * Receives socialRequest outcomes, whether forwarded from SocialFacebookImpl or
     * SocialGoogleImpl or built here for the unsupported Google share.
     */
    public interface SocialRequestListener {
        void onComplete(ResultAPI result, JSONObject responseJsonData);
    }

    public interface ShowPeppermintDialogListener {
        void onPeppermintDialog(ResultAPI result, JSONObject responseJsonData);
    }

    /**
     * Result-only callback for the two HiveDialogType overloads of showHiveDialog.
     */
    public interface ShowHiveDialogListener {
        void onShowHiveDialog(ResultAPI result);
    }

    /**
     * Callback for the path-based showHiveDialog, carrying JSON with the result.
     */
    public interface ShowHiveDialogDataListener {
        void onShowHiveDialogWithData(ResultAPI result, JSONObject jsonData);
    }

    /**
     * Callback for getBadgeInfo; SocialBadge holds the message count.
     */
    public interface SocialBadgeListener {
        void onSocialBadge(ResultAPI result, SocialBadge badge);
    }

    /**
     * getValue gives each type's lower-case string, which getFriends and getFriendsEx log;
     * asyncRequest uses every value except INVITED.
     */
    public enum FriendType {
        IN_GAME("ingame"),
        OUT_GAME("outgame"),
        INVITED("invited"),
        ALL_GAME("allgame");

        private final String value;

        FriendType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * Each value wraps a string; the last two contain slashes, as in "edit/profile/picture".
     */
    public enum HiveDialogType {
        HOME("home"),
        GAME("game"),
        USER("user"),
        INQUIRY("inquiry"),
        MESSAGE("message"),
        CHATBOT("chatbot"),
        EDIT_PROFILE_PICTURE("edit/profile/picture"),
        EDIT_FACEBOOK("edit/facebook");

        private final String value;

        HiveDialogType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * The type of ProfileHive.relationRoute; each value wraps a lower-case name.
     */
    public enum HiveRelationRoute {
        DEFAULT("default"),
        HIVE("hive"),
        FACEBOOK("facebook"),
        GAME("game"),
        CONTACT("contact");

        private final String value;

        HiveRelationRoute(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * Every field starts null, and the three flags are boxed Booleans, so unboxing one that was
     * never set throws NullPointerException.
     */
    public static final class ProfileHive extends DataModel {
        private String assnet;
        private String birthday;
        private Boolean cached;
        private String comment;
        private String country;
        private String email;
        private String facebookId;
        private Boolean gameFriend;
        private String gender;
        private String googleplusId;
        private String identifier;
        private String picture;
        private String profileImageUrl;
        private HiveRelationRoute relationRoute;
        private Boolean testAccount;
        private String uid;
        private String userName;
        private String vid;

        public final String getAssnet() {
            return assnet;
        }

        public final String getBirthday() {
            return birthday;
        }

        /**
         * Returns null, not false, when cached was never set.
         */
        public final Boolean getCached() {
            return cached;
        }

        public final String getComment() {
            return comment;
        }

        public final String getCountry() {
            return country;
        }

        public final String getEmail() {
            return email;
        }

        public final String getFacebookId() {
            return facebookId;
        }

        public final Boolean getGameFriend() {
            return gameFriend;
        }

        public final String getGender() {
            return gender;
        }

        public final String getGoogleplusId() {
            return googleplusId;
        }

        public final String getIdentifier() {
            return identifier;
        }

        public final String getPicture() {
            return picture;
        }

        public final String getProfileImageUrl() {
            return profileImageUrl;
        }

        public final HiveRelationRoute getRelationRoute() {
            return relationRoute;
        }

        public final Boolean getTestAccount() {
            return testAccount;
        }

        public final String getUid() {
            return uid;
        }

        public final String getUserName() {
            return userName;
        }

        public final String getVid() {
            return vid;
        }

        public final void setAssnet(String assnet) {
            this.assnet = assnet;
        }

        public final void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public final void setCached(Boolean cached) {
            this.cached = cached;
        }

        public final void setComment(String comment) {
            this.comment = comment;
        }

        public final void setCountry(String country) {
            this.country = country;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }

        public final void setGameFriend(Boolean gameFriend) {
            this.gameFriend = gameFriend;
        }

        public final void setGender(String gender) {
            this.gender = gender;
        }

        public final void setGoogleplusId(String googleplusId) {
            this.googleplusId = googleplusId;
        }

        public final void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public final void setPicture(String picture) {
            this.picture = picture;
        }

        public final void setProfileImageUrl(String profileImageUrl) {
            this.profileImageUrl = profileImageUrl;
        }

        public final void setRelationRoute(HiveRelationRoute relationRoute) {
            this.relationRoute = relationRoute;
        }

        public final void setTestAccount(Boolean testAccount) {
            this.testAccount = testAccount;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }

        public final void setUserName(String userName) {
            this.userName = userName;
        }

        public final void setVid(String vid) {
            this.vid = vid;
        }
    }

    /**
     * Only String fields, all null until set; the class has no toDataModel of its own, so
     * asyncRequest never builds it.
     */
    public static final class ProfileGetUser extends DataModel {
        private String adddate;
        private String defaultImg;
        private String idpId;
        private String idpIndex;
        private String imageType;
        private String moddate;
        private String playerId;
        private String profileImg;
        private String profileName;
        private String publisherId;
        private String status;
        private String userId;

        public final String getAdddate() {
            return adddate;
        }

        public final String getDefaultImg() {
            return defaultImg;
        }

        public final String getIdpId() {
            return idpId;
        }

        public final String getIdpIndex() {
            return idpIndex;
        }

        public final String getImageType() {
            return imageType;
        }

        public final String getModdate() {
            return moddate;
        }

        public final String getPlayerId() {
            return playerId;
        }

        public final String getProfileImg() {
            return profileImg;
        }

        public final String getProfileName() {
            return profileName;
        }

        public final String getPublisherId() {
            return publisherId;
        }

        public final String getStatus() {
            return status;
        }

        public final String getUserId() {
            return userId;
        }

        public final void setAdddate(String adddate) {
            this.adddate = adddate;
        }

        public final void setDefaultImg(String defaultImg) {
            this.defaultImg = defaultImg;
        }

        public final void setIdpId(String idpId) {
            this.idpId = idpId;
        }

        public final void setIdpIndex(String idpIndex) {
            this.idpIndex = idpIndex;
        }

        public final void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public final void setModdate(String moddate) {
            this.moddate = moddate;
        }

        public final void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public final void setProfileImg(String profileImg) {
            this.profileImg = profileImg;
        }

        public final void setProfileName(String profileName) {
            this.profileName = profileName;
        }

        public final void setPublisherId(String publisherId) {
            this.publisherId = publisherId;
        }

        public final void setStatus(String status) {
            this.status = status;
        }

        public final void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Strings default to "" and both flags to false, so a fresh instance has no null fields unless
     * a constructor or setter puts one there.
     */
    public static final class MessageContent extends DataModel {
        private String vid = "";
        private String uid = "";
        private String message = "";
        private String imageUrl = "";
        private String thumbnailUrl = "";
        private boolean usePush;
        private boolean invite;

        public MessageContent() {
        }

        /**
         * Leaves invite at false; the seven-argument form sets it.
         */
        public MessageContent(String vid, String uid, String message, String imageUrl, String thumbnailUrl,
                boolean usePush) {
            this.vid = vid;
            this.uid = uid;
            this.message = message;
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.usePush = usePush;
        }

        public MessageContent(String vid, String uid, String message, String imageUrl, String thumbnailUrl,
                boolean usePush, boolean invite) {
            this.vid = vid;
            this.uid = uid;
            this.message = message;
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.usePush = usePush;
            this.invite = invite;
        }

        public final String getImageUrl() {
            return imageUrl;
        }

        public final boolean getInvite() {
            return invite;
        }

        public final String getMessage() {
            return message;
        }

        public final String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public final String getUid() {
            return uid;
        }

        public final boolean getUsePush() {
            return usePush;
        }

        public final String getVid() {
            return vid;
        }

        public final void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setInvite(boolean invite) {
            this.invite = invite;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }

        public final void setUsePush(boolean usePush) {
            this.usePush = usePush;
        }

        public final void setVid(String vid) {
            this.vid = vid;
        }

        /**
         * Maps JSON keys to fields: "uid", "text" to message, "picture" to imageUrl, "thumbnail"
         * to thumbnailUrl, "push" and "invite"; vid is not read. For example
         * {"uid":"u1","text":"hi","push":true} gives uid "u1", message "hi", both URLs "", usePush
         * true and invite false.
         */
        public final void toDataModel(JSONObject jsonData) {
            // optString returns "" for a missing key, so uid and message are overwritten even when
            // absent.
            uid = jsonData.optString("uid");
            message = jsonData.optString("text");
            imageUrl = jsonData.has("picture") ? jsonData.optString("picture") : "";
            thumbnailUrl = jsonData.has("thumbnail") ? jsonData.optString("thumbnail") : "";
            usePush = jsonData.has("push") ? jsonData.optBoolean("push") : false;
            invite = jsonData.has("invite") ? jsonData.optBoolean("invite") : false;
        }
    }

    /**
     * messageCount is 0 until set.
     */
    public static final class SocialBadge extends DataModel {
        private int messageCount;

        public final int getMessageCount() {
            return messageCount;
        }

        public final void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }
    }

    /**
     * No toDataModel; instances come only from callers, as guestGenerate has no asyncRequest
     * route.
     */
    public static final class GuestGenerateParam extends DataModel {
        private String signature = "";
        private String publicKey = "";

        public GuestGenerateParam() {
        }

        public GuestGenerateParam(String signature, String publicKey) {
            this.signature = signature;
            this.publicKey = publicKey;
        }

        public final String getPublicKey() {
            return publicKey;
        }

        public final String getSignature() {
            return signature;
        }

        public final void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public final void setSignature(String signature) {
            this.signature = signature;
        }
    }

    /**
     * Also has no toDataModel and, among the methods here, is taken only by guestLogin.
     */
    public static final class GuestLoginParam extends DataModel {
        private String guestUid = "";
        private String signature = "";
        private String publicKey = "";

        public GuestLoginParam() {
        }

        public GuestLoginParam(String guestUid, String signature, String publicKey) {
            this.guestUid = guestUid;
            this.signature = signature;
            this.publicKey = publicKey;
        }

        public final String getGuestUid() {
            return guestUid;
        }

        public final String getPublicKey() {
            return publicKey;
        }

        public final String getSignature() {
            return signature;
        }

        public final void setGuestUid(String guestUid) {
            this.guestUid = guestUid;
        }

        public final void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public final void setSignature(String signature) {
            this.signature = signature;
        }
    }

    public static final class GuestAuthParam extends DataModel {
        private String guestUid = "";

        public GuestAuthParam() {
        }

        public GuestAuthParam(String guestUid) {
            this.guestUid = guestUid;
        }

        public final String getGuestUid() {
            return guestUid;
        }

        public final void setGuestUid(String guestUid) {
            this.guestUid = guestUid;
        }

        public final void toDataModel(JSONObject jsonData) {
            // A missing "guest_uid" gives "", which guestAuth still sends.
            guestUid = jsonData.optString("guest_uid");
        }
    }

    public static final class UploadSaveDataParam extends DataModel {
        private String data = "";
        private String hash = "";

        public UploadSaveDataParam() {
        }

        public UploadSaveDataParam(String data, String hash) {
            this.data = data;
            this.hash = hash;
        }

        public final String getData() {
            return data;
        }

        public final String getHash() {
            return hash;
        }

        public final void setData(String data) {
            this.data = data;
        }

        public final void setHash(String hash) {
            this.hash = hash;
        }

        public final void toDataModel(JSONObject jsonData) {
            // Both keys go through optString, so a numeric "hash" becomes its text form and a
            // missing one becomes "".
            data = jsonData.optString("data");
            hash = jsonData.optString("hash");
        }
    }

    public static final class UploadImageParam extends DataModel {
        private String image = "";

        public UploadImageParam() {
        }

        public UploadImageParam(String image) {
            this.image = image;
        }

        public final String getImage() {
            return image;
        }

        public final void setImage(String image) {
            this.image = image;
        }

        public final void toDataModel(JSONObject jsonData) {
            // A missing "image" leaves the field as "" rather than failing.
            image = jsonData.optString("image");
        }
    }

    public static final class WallWriteParam extends DataModel {
        private String text = "";
        private String picture = "";
        private String videoLink = "";

        public WallWriteParam() {
        }

        public WallWriteParam(String text, String picture, String videoLink) {
            this.text = text;
            this.picture = picture;
            this.videoLink = videoLink;
        }

        public final String getPicture() {
            return picture;
        }

        public final String getText() {
            return text;
        }

        public final String getVideoLink() {
            return videoLink;
        }

        public final void setPicture(String picture) {
            this.picture = picture;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final void setVideoLink(String videoLink) {
            this.videoLink = videoLink;
        }

        /**
         * Each field is set from its key even if absent, so reusing an instance clears earlier
         * values that the new JSON lacks.
         */
        public final void toDataModel(JSONObject jsonData) {
            text = jsonData.optString("text");
            picture = jsonData.optString("picture");
            videoLink = jsonData.optString("video_link");
        }
    }

    public static final class GetFriendsParam extends DataModel {
        /**
         * 50 applies only to objects built in code; toDataModel replaces it.
         */
        private int limit = 50;

        public GetFriendsParam() {
        }

        public GetFriendsParam(int limit) {
            this.limit = limit;
        }

        public final int getLimit() {
            return limit;
        }

        public final void setLimit(int limit) {
            this.limit = limit;
        }

        public final void toDataModel(JSONObject jsonData) {
            // optInt gives 0 when "limit" is missing, so {} yields 0 and {"limit":10} yields 10.
            limit = jsonData.optInt("limit");
        }
    }

    public static final class FriendsFacebookRequestParam extends DataModel {
        private String token = "";
        private String facebookAppId = "";
        private String service = "";
        private String type = "";

        public FriendsFacebookRequestParam() {
        }

        public FriendsFacebookRequestParam(String token, String facebookAppId, String service, String type) {
            this.token = token;
            this.facebookAppId = facebookAppId;
            this.service = service;
            this.type = type;
        }

        public final String getFacebookAppId() {
            return facebookAppId;
        }

        public final String getService() {
            return service;
        }

        public final String getToken() {
            return token;
        }

        public final String getType() {
            return type;
        }

        public final void setFacebookAppId(String facebookAppId) {
            this.facebookAppId = facebookAppId;
        }

        public final void setService(String service) {
            this.service = service;
        }

        public final void setToken(String token) {
            this.token = token;
        }

        public final void setType(String type) {
            this.type = type;
        }

        public final void toDataModel(JSONObject jsonData) {
            token = jsonData.optString("token");
            // The JSON key is "appid", not the field name.
            facebookAppId = jsonData.optString("appid");
            service = jsonData.optString("service");
            type = jsonData.optString("type");
        }
    }

    public static final class FriendsRejectRequestParam extends DataModel {
        private String uid = "";

        public FriendsRejectRequestParam() {
        }

        public FriendsRejectRequestParam(String uid) {
            this.uid = uid;
        }

        public final String getUid() {
            return uid;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }

        public final void toDataModel(JSONObject jsonData) {
            uid = jsonData.optString("uid");
        }
    }

    public static final class FriendsRequestParam extends DataModel {
        private String friendUid = "";
        /**
         * Defaults to true only for objects built in code.
         */
        private boolean showStatus = true;

        public FriendsRequestParam() {
        }

        public FriendsRequestParam(String friendUid, boolean showStatus) {
            this.friendUid = friendUid;
            this.showStatus = showStatus;
        }

        public final String getFriendUid() {
            return friendUid;
        }

        public final boolean getShowStatus() {
            return showStatus;
        }

        public final void setFriendUid(String friendUid) {
            this.friendUid = friendUid;
        }

        public final void setShowStatus(boolean showStatus) {
            this.showStatus = showStatus;
        }

        public final void toDataModel(JSONObject jsonData) {
            friendUid = jsonData.optString("friend_uid");
            // optBoolean returns false when "show_status" is absent, so {"friend_uid":"a"} turns
            // showStatus off despite the field default of true.
            showStatus = jsonData.optBoolean("show_status");
        }
    }

    public static final class FriendsReceiveListParam extends DataModel {
        /**
         * 5 holds only for objects built in code.
         */
        private int count = 5;

        public FriendsReceiveListParam() {
        }

        public FriendsReceiveListParam(int count) {
            this.count = count;
        }

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void toDataModel(JSONObject jsonData) {
            // {} gives count 0 and {"count":3} gives 3.
            count = jsonData.optInt("count");
        }
    }

    public static final class GuestStatusSaveDataParam extends DataModel {
        private String uid = "";

        public GuestStatusSaveDataParam() {
        }

        public GuestStatusSaveDataParam(String uid) {
            this.uid = uid;
        }

        public final String getUid() {
            return uid;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }

        public final void toDataModel(JSONObject jsonData) {
            uid = jsonData.optString("uid");
        }
    }

    /**
     * Has only the four-argument constructor; socialConnect here takes raw JSON rather than this
     * type.
     */
    public static final class SocialConnectParam extends DataModel {
        private String uid = "";
        private String email = "";
        private String screenName = "";
        private String picture = "";

        public SocialConnectParam(String uid, String email, String screenName, String picture) {
            this.uid = uid;
            this.email = email;
            this.screenName = screenName;
            this.picture = picture;
        }

        public final String getEmail() {
            return email;
        }

        public final String getPicture() {
            return picture;
        }

        public final String getScreenName() {
            return screenName;
        }

        public final String getUid() {
            return uid;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final void setPicture(String picture) {
            this.picture = picture;
        }

        public final void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public final void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Unlike the other param classes, overwrites a field only when its key exists, so
         * constructor values survive missing keys; for example {"email":"e"} changes only email.
         */
        public final void toDataModel(JSONObject jsonData) {
            try {
                if (jsonData.has("uid")) {
                    uid = jsonData.optString("uid");
                }
                if (jsonData.has("email")) {
                    email = jsonData.optString("email");
                }
                if (jsonData.has("screen_name")) {
                    screenName = jsonData.optString("screen_name");
                }
                if (jsonData.has("picture")) {
                    picture = jsonData.optString("picture");
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, keeping the fields already set before
                // it.
                e.printStackTrace();
            }
        }
    }
}
