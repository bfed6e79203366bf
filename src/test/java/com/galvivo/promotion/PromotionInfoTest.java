/*
 * Tests the PromotionImpl calls that answer through callbacks without a screen, against the server
 * from PromotionTestSupport. Each test sets replies with answer or failNext, makes a call and
 * waits with await for its callback. It then checks what the callback got and the body the server
 * received on the route. count and section read that record: how many requests reached a route,
 * and one named object from a request body. The session-hook test also checks the Property values
 * that make repeated calls send nothing.
 */
package com.galvivo.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.Json.of;

import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.base.Property;
import com.galvivo.ui.promotion.news.NewsV2Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** What PromotionImpl tells without a screen (badges, view and banner info, the invitation) and its session hooks. */
@RunWith(RobolectricTestRunner.class)
public class PromotionInfoTest extends PromotionTestSupport {

    /**
     * Counts the received requests whose route equals the given one; this proves that a repeated
     * call sent nothing.
     */
    private long count(String route) {
        return server.received().stream().filter(r -> r.route().equals(route)).count();
    }

    /**
     * The cast expects the body to hold a map under that name.
     */
    private static Map<?, ?> section(GameServer.Received request, String name) {
        return (Map<?, ?>) request.body.get(name);
    }

    @Test
    public void badgesAreThoseActiveNowAndViewAndBannerInfoComeFromTheServer() throws Exception {
        // Badge times are in seconds. The first badge started 60 s ago and lasts 600 s, so it is
        // live. The second starts 600 s from now, so only one badge comes back.
        long now = System.currentTimeMillis() / 1000;
        server.answer("promotionv2/init", r -> of("count", 2, "webview", List.of(
                of("type_webview", "custom_board", "content_key", "board-active", "badge", of("type_badge", "hot", "startdate", now - 60, "expire_second", 600)),
                of("type_webview", "custom_board", "content_key", "board-later", "badge", of("type_badge", "new", "startdate", now + 600, "expire_second", 600)))));
        List<Promotion.PromotionBadge> badges = new ArrayList<>();
        PromotionImpl.INSTANCE.getBadgeInfo((result, list) -> badges.addAll(list));
        await(() -> !badges.isEmpty());
        assertEquals(1, badges.size());
        assertEquals("board-active", badges.get(0).getContentsKey());
        assertEquals(Promotion.PromotionBadgeTarget.CUSTOMBOARD, badges.get(0).getTarget());
        // Badge info asks the init route for all webview types by sending type_webview "all".
        assertEquals("all", section(server.last("promotionv2/init"), "promotion").get("type_webview"));

        server.answer("promotionv2/init", r -> of("count", 1, "webview", List.of(of("url", "https://page.example/view",
                "type_webview", "custom_view", "content_key", "view-1", "pid", 5))));
        List<Promotion.PromotionViewInfo> infos = new ArrayList<>();
        PromotionImpl.INSTANCE.getViewInfo(Promotion.PromotionCustomType.VIEW, "view-1", (result, list) -> infos.addAll(list));
        await(() -> !infos.isEmpty());
        assertEquals("https://page.example/view", infos.get(0).getUrl());
        // The post string is JSON with promotion and user objects. It carries forced "on", the pid
        // 5 from the reply and a user vid.
        JSONObject posted = new JSONObject(infos.get(0).getPostString());
        assertEquals("on", posted.getJSONObject("promotion").getString("forced"));
        assertEquals(5, posted.getJSONObject("promotion").getInt("pid"));
        assertNotNull(posted.getJSONObject("user").getString("vid"));

        List<Promotion.PromotionBanner> banners = new ArrayList<>();
        PromotionImpl.INSTANCE.getBannerInfo(Promotion.PromotionCampaignType.EVENT, Promotion.PromotionBannerType.GREAT,
                (result, list) -> banners.addAll(list));
        await(() -> !banners.isEmpty());
        // The banner keeps its raw JSON, where type_camp is "event" for the EVENT campaign, and
        // the request sends type_banner "great".
        assertEquals("event", banners.get(0).getOriginBannerJsonObj().getString("type_camp"));
        assertEquals("great", section(server.last("promotionv2/banner"), "promotion").get("type_banner"));
    }

    @Test
    public void failedInfoRequestsReportTheirErrors() {
        // A reply with result_code 500 maps to PromotionServerResponseError. failNext below makes
        // the next request itself fail, which gives PromotionNetworkError.
        server.answer("promotionv2/init", r -> of("result_code", 500, "result_message", "down"));
        List<ResultAPI> failures = new ArrayList<>();
        PromotionImpl.INSTANCE.getViewInfo(Promotion.PromotionCustomType.BOARD, "board-1", (result, list) -> failures.add(result));
        await(() -> failures.size() == 1);
        assertEquals(ResultAPI.Code.PromotionServerResponseError, failures.get(0).getCode());

        server.failNext(1);
        PromotionImpl.INSTANCE.getBadgeInfo((result, list) -> failures.add(result));
        await(() -> failures.size() == 2);
        assertEquals(ResultAPI.Code.PromotionNetworkError, failures.get(1).getCode());
    }

    @Test
    public void invitationDataNamesTheUsersLink() {
        List<Promotion.AppInvitationData> data = new ArrayList<>();
        PromotionImpl.INSTANCE.getAppInvitationData((result, invitation) -> data.add(invitation));
        await(() -> !data.isEmpty());
        // The invite link joins the server base URL, "/promotionv2/invite/" and the vid sent in
        // the uaUser request's user section. The QR code bytes hold that same link as text.
        Object vid = section(server.last("promotionv2/uaUser"), "user").get("vid");
        assertEquals(server.baseUrl() + "/promotionv2/invite/" + vid, data.get(0).getInviteCommonLink());
        assertEquals(5, data.get(0).getEachCampaignList().get(0).getLimit());
        assertEquals(data.get(0).getInviteCommonLink(), new String(data.get(0).getQrcode()));
    }

    @Test
    public void sessionHooksSendTheirRequestsOnceAndKeepWhatTheyLearn() {
        Property property = Property.Companion.getINSTANCE();
        // Both flags are cleared first so the hooks below are not skipped because of values left
        // by earlier tests.
        property.setValue(PromotionKeys.INSTANCE.getDOWNLOAD_INFO_VERSION(), null, Property.PropertySaveOption.SaveEmptyString);
        property.setValue(PromotionKeys.INSTANCE.getIS_COMPANION_SENDED(), null, Property.PropertySaveOption.SaveEmptyString);
        PromotionImpl.INSTANCE.setAdditionalInfo("{\"complete\":[3]}");

        // The first call ends once DOWNLOAD_INFO_VERSION is set. A second call with the same
        // version sends no new cpi request, so the count stays at one.
        PromotionImpl.INSTANCE.requestDownloadInfo("v4");
        await(() -> !"".equals(property.getValue(PromotionKeys.INSTANCE.getDOWNLOAD_INFO_VERSION())));
        PromotionImpl.INSTANCE.requestDownloadInfo("v4");
        assertEquals(1, count("promotionv2/cpi"));
        assertEquals("v4", server.last("promotionv2/cpi").get("vid_type"));

        PromotionImpl.INSTANCE.setLoggedIn(true);
        // Here the hook runs while logged in and stores the IS_COMPANION_SENDED key name itself as
        // the value. A second call sends no new init request, and the additional info set above
        // travels in the init body's game section.
        PromotionImpl.INSTANCE.setAcquisitionAchieved();
        await(() -> PromotionKeys.INSTANCE.getIS_COMPANION_SENDED().equals(property.getValue(PromotionKeys.INSTANCE.getIS_COMPANION_SENDED())));
        PromotionImpl.INSTANCE.setAcquisitionAchieved();
        assertEquals(1, count("promotionv2/init"));
        assertEquals("{\"complete\":[3]}", section(server.last("promotionv2/init"), "game").get("additionalinfo"));
        PromotionImpl.INSTANCE.setLoggedIn(false);

        // The banner lists are static and shared, so they are cleared to make the wait see only
        // this call. Navigation fills two menus and a list with one banner under key 2, requested
        // with type_camp "notice".
        NewsV2Activity.Companion.getBannerLists().clear();
        PromotionImpl.INSTANCE.requestNavigation();
        await(() -> NewsV2Activity.Companion.getBannerLists().containsKey(2));
        assertEquals(2, NewsV2Activity.Companion.getNavigation().getMenuList().size());
        assertEquals(1, NewsV2Activity.Companion.getBannerLists().get(2).getBannerList().size());
        assertEquals("notice", section(server.last("promotionv2/bannerList"), "promotion").get("type_camp"));
    }
}
