package com.galvivo;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Promotion types and listeners of the SDK's promotion API (news, notices, banners, custom contents, offerwall,
 * exit and review popups, app invitation, user engagement); PromotionImpl does the work.
 */
public final class Promotion {
    public static final String TAG = "Promotion";

    private Promotion() {
    }

    /** What showPromotion shows: the news or notice screen, or the promotion banners. */
    public enum PromotionViewType { NEWS, NOTICE, BANNERLEGACY, BANNER }

    /** The kinds of custom contents, picked by their content key. */
    public enum PromotionCustomType { SPOT, DIRECT, BOARD, VIEW }

    /** What a promotion screen reports to its listener. */
    public enum PromotionViewResultType { OPENED, CLOSED, GOBACK, START_PLAYBACK, FINISH_PLAYBACK, NEED_TO_EXIT }

    /** A web view type as the promotion server names it (type_webview). */
    public enum PromotionWebviewType {
        ALL("all"), BANNER("banner"), BANNER_DETAIL("banner_detail"), COMPANION("userengagement_companion"),
        CUSTOM_BOARD("custom_board"), CUSTOM_VIEW("custom_view"), DIRECT("direct"), NEWS("news"), NOTICE("notice"),
        OFFERWALL("offerwall"), SPOT("spot");

        private final String value;

        PromotionWebviewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The type of that server name, or null. */
        public static PromotionWebviewType get(String value) {
            for (PromotionWebviewType type : values()) {
                if (type.value.equals(value)) return type;
            }
            return null;
        }
    }

    /** What a badge is for; promotionKey starts the setting that keeps when its contents were last asked for. */
    public enum PromotionBadgeTarget {
        NEWS("promotion_badge_news"), NOTICE("promotion_badge_notice"), CUSTOMBOARD("promotion_badge_customboard_"),
        CUSTOMVIEW("promotion_badge_customview_");

        private final String promotionKey;

        PromotionBadgeTarget(String promotionKey) {
            this.promotionKey = promotionKey;
        }

        public String getPromotionKey() {
            return promotionKey;
        }
    }

    /** A campaign type of the banner info, as the server names it. */
    public enum PromotionCampaignType {
        EVENT("event"), NOTICE("notice"), CROSS("cross"), ALL("all");

        private final String value;

        PromotionCampaignType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A banner type of the banner info, as the server names it. */
    public enum PromotionBannerType {
        GREAT("great"), SMALL("small"), ROLLING("rolling"), ALL("all");

        private final String value;

        PromotionBannerType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum OfferwallState { ENABLED, DISABLED, UNKNOWN }

    /** The user engagement events (deep links) and the steps each one goes through. */
    public enum EngagementEventType {
        EVENT_TYPE, EVENT, PROMOTION_VIEW, OFFERWALL_VIEW, COUPON, AUTH_LOGIN_VIEW, AUTH_LOGIN_AUTHORIZED,
        SOCIAL_INQUIRY_VIEW, IAP_UPDATED, IAP_PURCHASE, IAP_PROMOTE, COMPANION
    }

    public enum EngagementEventState { BEGIN, FINISH, START, END }

    public interface PromotionViewListener {
        void onPromotionView(ResultAPI result, PromotionViewResultType promotionViewResultType);
    }

    public interface PromotionViewInfoListener {
        void onReceiveInfo(ResultAPI result, ArrayList<PromotionViewInfo> promotionViewInfo);
    }

    public interface PromotionBadgeInfoListener {
        void onReceiveInfo(ResultAPI result, ArrayList<PromotionBadge> badgeInfoList);
    }

    public interface PromotionBannerInfoListener {
        void onReceiveInfo(ResultAPI result, ArrayList<PromotionBanner> bannerInfoList);
    }

    public interface AppInvitationDataListener {
        void onAppInvitationData(ResultAPI result, AppInvitationData appInvitationData);
    }

    public interface PromotionShareListener {
        void onPromotionShare(ResultAPI result);
    }

    public interface EngagementListener {
        void onEngagement(ResultAPI result, EngagementEventType eventType, EngagementEventState eventState, JSONObject param);
    }

    /** A promotion page to show in the game's own web view: its address and the data to post to it. */
    public static class PromotionViewInfo {
        private final String url;
        private final String postString;

        public PromotionViewInfo(String url, String postString) {
            this.url = url;
            this.postString = postString;
        }

        public String getUrl() {
            return url;
        }

        public String getPostString() {
            return postString;
        }
    }

    /** New or hot contents behind a badge. */
    public static class PromotionBadge {
        private final PromotionBadgeTarget target;
        private final String contentsKey;
        private final String badgeType;

        public PromotionBadge(PromotionBadgeTarget target, String contentsKey, String badgeType) {
            this.target = target;
            this.contentsKey = contentsKey;
            this.badgeType = badgeType;
        }

        public PromotionBadgeTarget getTarget() {
            return target;
        }

        public String getContentsKey() {
            return contentsKey;
        }

        public String getBadgeType() {
            return badgeType;
        }

        @Override
        public String toString() {
            return "{\"target\":\"" + target + "\",\"contentsKey\":\"" + contentsKey + "\",\"badgeType\":\"" + badgeType + "\"}";
        }
    }

    /** A banner of the banner info, as the server sent it. */
    public static class PromotionBanner {
        private final JSONObject originBannerJsonObj;

        public PromotionBanner(JSONObject bannerJsonObj) {
            this.originBannerJsonObj = bannerJsonObj;
        }

        public JSONObject getOriginBannerJsonObj() {
            return originBannerJsonObj;
        }

        @Override
        public String toString() {
            return originBannerJsonObj.toString();
        }
    }

    /** A campaign of the app invitation: what inviting earns, how many were invited and how many may be. */
    public static class AppInvitationCampaign {
        private final String title;
        private final String description;
        private final String imageUrl;
        private final JSONObject item;
        private final int count;
        private final int limit;

        public AppInvitationCampaign(JSONObject json) {
            title = json.optString("title");
            description = json.optString("description");
            imageUrl = json.optString("image_url");
            item = json.optJSONObject("item");
            count = json.optInt("count");
            limit = json.optInt("limit");
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public JSONObject getItem() {
            return item;
        }

        public int getCount() {
            return count;
        }

        public int getLimit() {
            return limit;
        }
    }

    /** A campaign whose rewards come in stages of invited users. */
    public static class AppInvitationCampaignStage extends AppInvitationCampaign {
        public AppInvitationCampaignStage(JSONObject json) {
            super(json);
        }
    }

    /** The user's app invitation: the message and links to share, their QR code and the campaigns. */
    public static class AppInvitationData {
        private final String json;
        private final String inviteMessage;
        private final String inviteCommonLink;
        private final String inviteHivemsgLink;
        private final byte[] qrcode;
        private final ArrayList<AppInvitationCampaign> eachCampaignList = new ArrayList<>();
        private final ArrayList<AppInvitationCampaignStage> stageCampaignList = new ArrayList<>();

        public AppInvitationData(String json) throws org.json.JSONException {
            this.json = json;
            JSONObject data = new JSONObject(json);
            inviteMessage = data.optString("invite_message");
            inviteCommonLink = data.optString("invite_common_link");
            inviteHivemsgLink = data.optString("invite_hivemsg_link");
            qrcode = Base64.decode(data.optString("qrcode"), Base64.DEFAULT);
            JSONArray each = data.optJSONArray("each_campaign");
            for (int i = 0; each != null && i < each.length(); i++) {
                eachCampaignList.add(new AppInvitationCampaign(each.getJSONObject(i)));
            }
            JSONArray stage = data.optJSONArray("stage_campaign");
            for (int i = 0; stage != null && i < stage.length(); i++) {
                stageCampaignList.add(new AppInvitationCampaignStage(stage.getJSONObject(i)));
            }
        }

        public String getInviteMessage() {
            return inviteMessage;
        }

        public String getInviteCommonLink() {
            return inviteCommonLink;
        }

        public String getInviteHivemsgLink() {
            return inviteHivemsgLink;
        }

        public byte[] getQrcode() {
            return qrcode;
        }

        public ArrayList<AppInvitationCampaign> getEachCampaignList() {
            return eachCampaignList;
        }

        public ArrayList<AppInvitationCampaignStage> getStageCampaignList() {
            return stageCampaignList;
        }

        @Override
        public String toString() {
            return json;
        }
    }
}
