/*
 * Calls SocialHive's public entry points against a local GameServer and checks what each listener
 * receives and what the server recorded. Every listener pushes its arguments onto one queue.
 * next() pumps the main looper while polling it, and nextJson and nextProfiles also assert success
 * before casting. setUp signs in as uid 1001 through the stored social uid, and several tests
 * switch users with signIn so the same server can answer as the other side of a request or
 * message. Each call is waited for before the next, because later checks read the server state
 * that earlier calls left.
 */
package com.galvivo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.galvivo.HiveActivity;
import com.galvivo.ResultAPI;
import com.galvivo.SocialHive;
import com.galvivo.auth.AuthImpl;
import com.galvivo.base.Property;
import com.galvivo.configuration.ConfigurationImpl;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.GameServer;

/** Social's jobs 1–4 and 6 through SocialHive's entry points, against the stand-in social server. */
@RunWith(RobolectricTestRunner.class)
public class SocialHiveTest {
    private static final SocialHive SOCIAL = SocialHive.INSTANCE;
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    /**
     * Both listeners store {result, data}; nextJson and nextProfiles rely on that order.
     */
    private final SocialHive.AsyncRequestListener json = (result, data) -> answers.add(new Object[] {result, data});
    private final SocialHive.ProfileListener profiles = (result, list) -> answers.add(new Object[] {result, list});
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Closed at once; only resolving the init provider before the SDK runs matters.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.lormerix.ootpbaseballgo.HiveCoreInitProvider").close();
        server = new GameServer().start();
        UrlManager.INSTANCE.setBaseUrl(server.baseUrl());
        ConfigurationImpl.INSTANCE.getZone(); // the settings' zone, whose file the social user is kept in
        // Every test starts as uid 1001.
        signIn("1001");
    }

    @After
    public void tearDown() {
        server.stop();
        UrlManager.INSTANCE.setBaseUrl(null);
    }

    /** The social pages' user, as their login scheme stores it. */
    private static void signIn(String uid) {
        // Writes the stored property the SDK reads for the social user, so no login round trip is
        // needed to switch users.
        Property.Companion.getINSTANCE().setValue(SocialKeys.INSTANCE.getUID(), uid, Property.PropertySaveOption.SaveEmptyString);
    }

    /**
     * Waits about ten seconds at most: 1000 polls of 10 ms, with the looper idled before each so
     * answers posted to the main thread are delivered.
     */
    private Object[] next() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (answer != null) return answer;
        }
        throw new AssertionError("no answer");
    }

    private JSONObject nextJson() throws InterruptedException {
        Object[] answer = next();
        // The result's text is the assertion message, so a failed call shows why before the cast.
        assertTrue(String.valueOf(answer[0]), ((ResultAPI) answer[0]).isSuccess());
        return (JSONObject) answer[1];
    }

    @SuppressWarnings("unchecked")
    private List<SocialHive.ProfileHive> nextProfiles() throws InterruptedException {
        Object[] answer = next();
        assertTrue(String.valueOf(answer[0]), ((ResultAPI) answer[0]).isSuccess());
        return (List<SocialHive.ProfileHive>) answer[1];
    }

    @Test
    public void profiles() throws Exception {
        SOCIAL.setMyProfile("hello", profiles);
        // setMyProfile answers with no list; the comment is checked on what the server received.
        assertNull(nextProfiles());
        assertEquals("hello", server.last("socialapi/userModify").get("comment"));

        SOCIAL.getMyProfile(profiles);
        SocialHive.ProfileHive me = nextProfiles().get(0);
        assertEquals("1001", me.getUid());
        assertEquals("hello", me.getComment());

        SOCIAL.getProfiles(new String[] {"5001"}, profiles);
        SocialHive.ProfileHive other = nextProfiles().get(0);
        assertEquals("5001", other.getVid());
        // The server names each user "user " plus its uid, so a name shows which uid a profile was
        // built from.
        assertEquals("user " + other.getUid(), other.getUserName());
        // getProfiles also fills HiveUserCache by vid, and the cached profile must equal the one
        // returned.
        assertEquals(other, HiveUserCache.INSTANCE.getProfileByVID("5001"));

        // By vid, with an unknown one ("0"): the known one from the cache, named by the profile server, and a placeholder.
        SOCIAL.usersInfo(new String[] {"5001", "0"}, profiles);
        List<SocialHive.ProfileHive> info = nextProfiles();
        assertEquals(2, info.size());
        // The first entry's picture is the server's picture path for that uid under the base URL
        // set in setUp.
        assertEquals(server.baseUrl() + "/socialapi/picture/" + other.getUid(), info.get(0).getPicture());
        // The unknown vid still gets its own entry, in request order, with a null uid and the vid
        // echoed back.
        assertNull(info.get(1).getUid());
        assertEquals("0", info.get(1).getVid());

        // asyncRequest returns 0 once the request is sent; the answer comes later through the
        // listener.
        assertEquals(0, SOCIAL.asyncRequest("users", new JSONObject().put("uid_list", new JSONArray().put("1001")), json));
        assertEquals("1001", nextJson().getJSONArray("user").getJSONObject(0).getString("uid"));
    }

    @Test
    public void usersByUidGetOnlyTheirOwnProfile() throws Exception {
        // "1001" is a part of "11001".
        SOCIAL.usersInfoWithUidList(new String[] {"1001", "11001"}, profiles);
        // Two profiles come back, each named after its own uid, so neither picked up the other's
        // name.
        List<SocialHive.ProfileHive> info = nextProfiles();
        assertEquals(2, info.size());
        for (SocialHive.ProfileHive profile : info) assertEquals("user " + profile.getUid(), profile.getUserName());
    }

    @Test
    public void friendsRequestsRejectReceiveListAndInvitations() throws Exception {
        SOCIAL.friendsRequest(new SocialHive.FriendsRequestParam("2002", true), json);
        nextJson();
        // The raw route "friends" is sent with no data; its answer echoes the type.
        assertEquals(0, SOCIAL.asyncRequest("friends", null, json));
        JSONObject friends = nextJson();
        assertEquals("friends", friends.getString("type"));
        assertEquals("2002", friends.getJSONArray("friend").getJSONObject(0).getString("uid"));

        SOCIAL.sendInvitationMessage(new SocialHive.MessageContent("", "2002", "join", "", "", false, true), result -> answers.add(new Object[] {result}));
        assertTrue(((ResultAPI) next()[0]).isSuccess());

        signIn("2002");
        SOCIAL.friendsReceiveList(new SocialHive.FriendsReceiveListParam(5), json);
        assertEquals("1001", nextJson().getJSONArray("friend_list").getJSONObject(0).getString("uid"));
        assertEquals(0, SOCIAL.asyncRequest("message/get_invitations", new JSONObject().put("limit", 10), json));
        assertEquals("join", nextJson().getJSONArray("messages").getJSONObject(0).getString("text"));
        SOCIAL.friendsRejectRequest(new SocialHive.FriendsRejectRequestParam("1001"), json);
        // Rejecting 1001 clears the pending request, which is why getFriends below finds nobody.
        nextJson();

        signIn("1001");
        SOCIAL.getFriends(SocialHive.FriendType.ALL_GAME, profiles);
        assertTrue(nextProfiles().isEmpty());
    }

    @Test
    public void friendsExNamesEveryPageAndAnswersAFailedVidLookupOnce() throws Exception {
        // 150 friends known by uid alone: the profile server names them, 100 to a page.
        List<Object> friends = new java.util.ArrayList<>();
        for (int i = 0; i < 150; i++) friends.add(standin.Json.of("uid", String.valueOf(3000 + i)));
        server.answer("socialfriendapi/friendsAllV2", r -> standin.Json.of("friend_list", friends));
        SOCIAL.getFriendsEx(SocialHive.FriendType.ALL_GAME, null, profiles);
        List<SocialHive.ProfileHive> all = nextProfiles();
        assertEquals(150, all.size());
        for (SocialHive.ProfileHive friend : all) assertEquals("user " + friend.getUid(), friend.getUserName());

        // The server's getVid route now answers with an error number, so the vid lookup fails.
        server.answer("logincenter/getVid", r -> standin.Json.of("errno", 10));
        SOCIAL.getFriendsEx(SocialHive.FriendType.ALL_GAME, null, profiles);
        assertFalse(((ResultAPI) next()[0]).isSuccess());
        // A two-second poll shows that no second answer follows the failure, even with more than
        // one page of friends.
        assertNull(answers.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void messagesNotificationCountsBadgesAndWall() throws Exception {
        SOCIAL.sendMessage(new SocialHive.MessageContent("", "2002", "hi", "", "", true), result -> answers.add(new Object[] {result}));
        assertTrue(((ResultAPI) next()[0]).isSuccess());
        // Neither uid nor vid: refused without a request.
        SOCIAL.sendMessage(new SocialHive.MessageContent(), result -> answers.add(new Object[] {result}));
        // The refusal still comes through the listener, with its own code.
        assertEquals(ResultAPI.Code.SocialHIVEInvalidParamSendMessage, ((ResultAPI) next()[0]).getCode());

        signIn("2002");
        SOCIAL.getBadgeInfo((result, badge) -> answers.add(new Object[] {result, badge}));
        // The badge listener's second argument is a SocialBadge; the single message sent above
        // gives a count of 1.
        assertEquals(1, ((SocialHive.SocialBadge) next()[1]).getMessageCount());
        assertEquals(0, SOCIAL.asyncRequest("message/noticount", null, json));
        assertEquals(1, nextJson().getJSONObject("data").getInt("messages_count"));

        SOCIAL.wallWrite(new SocialHive.WallWriteParam("text", "pic", "video"), json);
        nextJson();
        assertEquals("video", server.last("socialapi/wallWrite").get("video_link"));

        // Fails only the next request, which must be reported as
        // SocialHIVENetworkErrorUserMeNotification.
        server.failNext(1);
        SOCIAL.userMeNotification(json);
        assertEquals(ResultAPI.Code.SocialHIVENetworkErrorUserMeNotification, ((ResultAPI) next()[0]).getCode());
    }

    @Test
    public void guestAccountsSaveDataImagesDeviceConnectAndUndefined() throws Exception {
        SOCIAL.guestCreate(json);
        JSONObject guest = nextJson();
        assertEquals("guest/generate", guest.getString("type"));
        String guestUid = guest.getString("guest_uid");

        AuthImpl.INSTANCE.setPeppermintCurrentUid("1001");
        SOCIAL.guestAuth(new SocialHive.GuestAuthParam(guestUid), json);
        JSONObject login = nextJson();
        assertEquals(guestUid, login.getString("guest_uid"));
        // The guest peppermint key is absent from the listener's data, while the current session
        // now holds "pg." plus the guest uid.
        assertFalse(login.has(SocialKeys.INSTANCE.getPEPPERMINT_GUEST()));
        assertEquals("pg." + guestUid, AuthImpl.INSTANCE.getPeppermintCurrentSession());
        assertEquals(guestUid, server.last("socialapi/guestLogin").get("guest_uid"));

        SOCIAL.uploadSaveData(new SocialHive.UploadSaveDataParam("save", "h"), json);
        nextJson();
        SOCIAL.guestStatusSaveData(new SocialHive.GuestStatusSaveDataParam("1001"), json);
        // After the upload, the status for 1001 reports savedata 1.
        assertEquals(1, nextJson().getInt("savedata"));
        SOCIAL.downloadSaveData(json);
        assertEquals("save", nextJson().getString("data"));
        SOCIAL.deleteSaveData(json);
        nextJson();
        SOCIAL.downloadSaveData(json);
        // After delete, download still succeeds, but its data is JSON null.
        assertTrue(nextJson().isNull("data"));

        assertEquals(0, SOCIAL.asyncRequest("upload/image_with_json", new JSONObject().put("image", "AAAA"), json));
        String url = nextJson().getString("url");
        // The image URL falls under the uploading uid, 1001, on the local server.
        assertTrue(url, url.startsWith(server.baseUrl() + "/socialapi/image/1001/"));
        SOCIAL.deviceRegistered(json);
        nextJson();
        SOCIAL.socialConnect(new JSONObject().put("uid", "fb1").put("email", "a@b.c"), json);
        nextJson();
        assertEquals("a@b.c", server.last("socialapi/socialConnect").get("email"));
        assertEquals(0, SOCIAL.asyncRequest("some/new_api", null, json));
        nextJson();
        // A route with no dedicated handling is sent to undefinedRequest with the route appended
        // to the path.
        assertTrue(server.last("socialapi/undefinedRequest").path.endsWith("/undefinedRequest/some/new_api"));
        // A route that needs data gets none: nothing is sent.
        assertEquals(-9, SOCIAL.asyncRequest("savedata/upload", null, json));
    }

    @Test
    public void guestLoginWithoutACurrentUserIsAnswered() throws Exception {
        SOCIAL.guestCreate(json);
        String guestUid = nextJson().getString("guest_uid");
        AuthImpl.INSTANCE.setPeppermintCurrentUid(null);
        SOCIAL.guestAuth(new SocialHive.GuestAuthParam(guestUid), json);
        assertEquals(ResultAPI.Code.SocialHIVENetworkErrorGuestLogin, ((ResultAPI) next()[0]).getCode());
    }

    @Test
    public void facebookAndGoogleRequestsAndTheUnsupported() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The Facebook login starts from an activity registered with HiveActivity.
        HiveActivity.onCreate(game, null);
        SocialHive.SocialRequestListener social = (result, data) -> answers.add(new Object[] {result, data});

        LoginManager.getInstance().logOut();
        assertEquals(0, SOCIAL.socialRequest("facebook", "social/is_authorized", null, social));
        assertEquals(0, nextJson().getInt("is_authorized"));
        assertEquals(0, SOCIAL.socialRequest("facebook", "social/request_user_profile", null, social));
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, login.intent.getAction());
        // The request code is passed back unchanged so the SDK can match the result. The extras
        // carry the token, app id, user id and name that the profile below is checked against.
        HiveActivity.onActivityResult(game, login.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token").putExtra("application_id", "fb-app").putExtra("user_id", "fb1").putExtra("name", "Ann"));
        JSONObject profile = nextJson();
        assertEquals(0, profile.getInt("error_code"));
        assertEquals("fb1", profile.getString("uid"));
        assertEquals("Ann", profile.getString("username"));
        assertEquals(0, SOCIAL.socialRequest("facebook", "social/request_user_token", null, social));
        assertEquals("fb-token", nextJson().getString("token"));

        // Google: not connected, sharing not supported (answered at once), the rest refused without an answer.
        assertEquals(0, SOCIAL.socialRequest("googleplus", "social/is_authorized", null, social));
        assertEquals(0, nextJson().getInt("is_authorized"));
        // -9 is returned, but the listener is still answered at once, so poll() without waiting
        // finds NOT_SUPPORTED with error_code -101.
        assertEquals(-9, SOCIAL.socialRequest("googleplus", "social/share_app_activity", null, social));
        Object[] share = answers.poll();
        assertEquals(ResultAPI.NOT_SUPPORTED, ((ResultAPI) share[0]).getErrorCode());
        assertEquals(-101, ((JSONObject) share[1]).getInt("error_code"));
        // -16 and -9 come without any answer, as the empty queue after idling shows.
        assertEquals(-16, SOCIAL.socialRequest("googleplus", "social/request_friends", null, social));
        assertEquals(-9, SOCIAL.socialRequest("googleplus", "social/unknown", null, social));
        // A service other than facebook and googleplus also gets -16.
        assertEquals(-16, SOCIAL.socialRequest("twitter", "social/is_authorized", null, social));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
