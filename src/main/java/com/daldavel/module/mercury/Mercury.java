/*
 * Exposes the promotion service (PromotionImpl) through integer codes. A show-type code goes
 * through getPromotionType, which maps it to a view type or a custom type; showMercuryContent or
 * getMercuryContentInfo then passes that type to PromotionImpl along with a listener. Listener
 * events come back as MERCURY_* integers through the MercuryCB set by setCallBack. Data requests
 * (banner info, custom view info, invitation data, badges) deliver JSON or list strings through
 * the MercuryCBWithData field. Public methods return a status at once, and the real results arrive
 * later: each listener reads the callback fields only when it fires, so whichever callback is
 * stored at that moment receives the result.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.text.TextUtils;

import com.prilerex.hivecore.Logger;
import com.galvivo.HiveActivity;
import com.galvivo.Promotion;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.configuration.ModuleConst;
import com.galvivo.promotion.PromotionImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mercury {
    private Activity activity;
    /**
     * Receives lifecycle codes (opened, closed, go-back, playback) from the show and popup
     * listeners; while null, those events are dropped.
     */
    private MercuryCB mCB = null;
    /**
     * Shared by every data request and overwritten by getBannerInfo, mercuryRequestUAInfo and
     * mercuryGetCustomViewInfo. A reply that arrives late goes to the most recently stored
     * callback, not necessarily the one given with the original request.
     */
    private MercuryCBWithData mCBWithData = null;
    /**
     * Static, so the badge list stored by mercuryGetBadge is shared by every Mercury instance and
     * is replaced on each successful fetch.
     */
    private static ArrayList<Promotion.PromotionBadge> promotionBadgeArrayList = null;
    private static final String LOG_TAG = "Mercury";

    public static final int MERCURY_BADGE_FOR_ALL = 0;
    public static final int MERCURY_BADGE_FOR_FULL_BANNER = -20;
    public static final int MERCURY_BADGE_FOR_MAIN_PAGE = -21;
    public static final int MERCURY_BADGE_FOR_NOTICE_ONLY = -22;
    public static final int MERCURY_BADGE_FOR_NONE = -23;

    public static final int MERCURY_BADGE_TYPE_NONE = -24;
    public static final int MERCURY_BADGE_TYPE_NEW = -25;
    public static final int MERCURY_BADGE_TYPE_MAX = -26;

    /**
     * Codes that sendCallbackWithCustomType sends for the VIEW custom type. They sit beside the
     * BOARD codes 7, 8 and 21.
     */
    public static final int MERCURY_CUSTOM_VIEW_OPENED = 9;
    public static final int MERCURY_CUSTOM_VIEW_GOBACK = 22;
    public static final int MERCURY_CUSTOM_VIEW_CLOSED = 10;

    // Result Code
    public static final int MERCURY_SUCCESS = 0;
    /**
     * A value of 0 means only that the request was dispatched or accepted, not that content was
     * shown. The asynchronous outcome arrives later through a callback.
     */
    public static final int MERCURY_FAILED = -1;
    public static final int MERCURY_INVALID_PARAM = -2;

    public static final int MERCURY_FULL_BANNER_OPENED = 1;
    public static final int MERCURY_FULL_BANNER_CLOSED = 2;
    public static final int MERCURY_MAIN_PAGE_OPENED = 3;
    public static final int MERCURY_MAIN_PAGE_CLOSED = 4;
    public static final int MERCURY_MAIN_PAGE_GOBACK = 19;
    public static final int MERCURY_NOTICE_ONLY_OPENED = 5;
    public static final int MERCURY_NOTICE_ONLY_CLOSED = 6;
    public static final int MERCURY_NOTICE_ONLY_GOBACK = 20;
    public static final int MERCURY_CUSTOM_OPENED = 7;
    /**
     * Board aliases share their values with MERCURY_CUSTOM_OPENED and MERCURY_CUSTOM_CLOSED (7 and
     * 8). A receiver therefore cannot tell the two names apart by value.
     */
    public static final int MERCURY_CUSTOM_BOARD_OPENED = 7;
    public static final int MERCURY_CUSTOM_CLOSED = 8;
    public static final int MERCURY_CUSTOM_BOARD_CLOSED = 8;
    public static final int MERCURY_CUSTOM_BOARD_GOBACK = 21;
    public static final int MERCURY_REVIEW_OPENED = 11;
    public static final int MERCURY_REVIEW_CLOSED = 12;
    public static final int MERCURY_MOREGAMES_OPENED = 13;
    public static final int MERCURY_MOREGAMES_CLOSED = 14;
    public static final int MERCURY_MOREGAMES_CLOSED_WITH_APP_TERMINATION= 15;

    public static final int MERCURY_NETWORK_DISCONNECTED = 16;

    public static final int MERCURY_VIDEO_PROMOTION_START = 17;
    public static final int MERCURY_VIDEO_PROMOTION_FINISH = 18;

    // Show Promotion Code
    public static final int MERCURY_SHOW_NOTICE_TOP = -12;
    /**
     * The negative show codes from -17 to -11 are matched one by one in getPromotionType. The
     * large base and max values below define ranges, not single codes.
     */
    public static final int MERCURY_SHOW_NOTICE_BOTTOM = -13;
    public static final int MERCURY_SHOW_FORCED_NOTICE_TOP = -14;
    public static final int MERCURY_SHOW_FORCED_NOTICE_BOTTOM = -15;
    public static final int MERCURY_SHOW_NOTICE_ONLY = -16;
    public static final int MERCURY_SHOW_FORCED_NOTICE_ONLY = -17;
    /**
     * Board codes are 100000 to 299999 and view codes are 300000 to 499999, with each max
     * excluded. MERCURY_SHOW_FORCED_CUSTOM_BASE (200000) falls inside the board range, so
     * getPromotionType treats it as an ordinary board with isForced left false.
     */
    public static final int MERCURY_SHOW_CUSTOM_BASE = 100000;
    public static final int MERCURY_SHOW_FORCED_CUSTOM_BASE = 200000;
    public static final int MERCURY_SHOW_CUSTOM_BOARD_BASE = 100000;
    public static final int MERCURY_SHOW_CUSTOM_BOARD_MAX = 300000;
    public static final int MERCURY_SHOW_CUSTOM_VIEW_BASE = 300000;
    public static final int MERCURY_SHOW_CUSTOM_VIEW_MAX = 500000;
    public static final int MERCURY_SHOW_EVENT = -11;

    /**
     * Implemented by the caller to receive single integer event codes, such as
     * MERCURY_NOTICE_ONLY_OPENED (5).
     */
    public interface MercuryCB {
        public void mercuryCallBack(final int arg2);
    }

    /**
     * The first argument is MERCURY_SUCCESS or MERCURY_FAILED. The second is a JSON string, a list
     * string, null, or an empty string, depending on the request.
     */
    public interface MercuryCBWithData {
        public void mercuryCallBackWithData(final int result, final String arg2);
    }

    /**
     * Returns true as soon as the request is handed to PromotionImpl, not when data arrives. It
     * returns false with no callback when pType is null or both types are null, which is the case
     * for the two NOTICE_BOTTOM show codes.
     */
    private boolean getMercuryContentInfo(PromotionType pType) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo]");

        if(pType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] pType is null");
            return false;
        }

        if(pType.pViewType == null && pType.pCustomType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] pViewType and pCustomType are null");
            return false;
        }

        if(pType.pViewType != null) {
            // The view-type branch passes isForced, while the custom branch below passes
            // contentKey instead. getPromotionType fills only one of the two type fields, so only
            // one branch runs.
            PromotionImpl.INSTANCE.getViewInfoForMercuryModule(pType.pViewType, pType.isForced, new Promotion.PromotionViewInfoListener() {
                public void onReceiveInfo(ResultAPI result, ArrayList<Promotion.PromotionViewInfo> infoArray) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfoForMercuryModule");
                    // mCBWithData is read when the reply arrives, not when the request is made. If
                    // it was cleared in the meantime, the result is discarded silently.
                    if(mCBWithData == null) {
                        return;
                    }

                    if(result.getCode() == ResultAPI.Code.Success) {
                        LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfoForMercuryModule, success");
                        JSONObject jsonObject = convertPromotionViewInfoToJson(infoArray);
                        // A success code can arrive with a null string when infoArray is null or
                        // JSON building failed inside convertPromotionViewInfoToJson.
                        mCBWithData.mercuryCallBackWithData(MERCURY_SUCCESS, jsonObject != null ? jsonObject.toString() : null);
                    } else {
                        LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfoForMercuryModule fail");
                        mCBWithData.mercuryCallBackWithData(MERCURY_FAILED, null);
                    }
                }
            });
        }
        else if(pType.pCustomType != null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfo");
            // contentKey is already a String, so String.valueOf passes it through unchanged, for
            // example "150000".
            PromotionImpl.INSTANCE.getViewInfo(pType.pCustomType, String.valueOf(pType.contentKey), new Promotion.PromotionViewInfoListener() {
                public void onReceiveInfo(ResultAPI result, ArrayList<Promotion.PromotionViewInfo> infoArray) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfo onReceiveInfo");
                    if(mCBWithData != null) {
                        if(result.getCode() == ResultAPI.Code.Success) {
                            LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfo onReceiveInfo success");
                            JSONObject jsonObject = convertPromotionViewInfoToJson(infoArray);
                            mCBWithData.mercuryCallBackWithData(MERCURY_SUCCESS, jsonObject != null ? jsonObject.toString() : null);
                        } else {
                            LoggerImpl.INSTANCE.i(LOG_TAG, "[getMercuryContentInfo] getViewInfo onReceiveInfo fail");
                            mCBWithData.mercuryCallBackWithData(MERCURY_FAILED, null);
                        }
                    }
                }
            });
        }

        // No check on whether the asynchronous request will succeed; failures reach mCBWithData
        // only as MERCURY_FAILED.
        return true;
    }

    /**
     * Holds the result of decoding a show code. contentKey is filled only for the custom ranges,
     * and isForced is read only on the view-type paths.
     */
    private class PromotionType {
        Promotion.PromotionViewType pViewType = null;
        Promotion.PromotionCustomType pCustomType = null;
        String contentKey = "";
        boolean isForced = false;
    }

    /**
     * Returns null for codes outside every known value and range. The NOTICE_BOTTOM codes return
     * an object with both types null, which both consumers reject by returning false.
     */
    private PromotionType getPromotionType(int pShowType) {
        PromotionType ptype = new PromotionType();

        switch (pShowType) {
            case MERCURY_SHOW_FORCED_NOTICE_ONLY:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_FORCED_NOTICE_ONLY");
                ptype.pViewType = Promotion.PromotionViewType.NOTICE;
                ptype.isForced = true;
                break;
            case MERCURY_SHOW_NOTICE_ONLY:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_NOTICE_ONLY");
                ptype.pViewType = Promotion.PromotionViewType.NOTICE;
                ptype.isForced = false;
                break;
            // "Top" notices map to the NEWS view type. sendCallbackWithViewType later reports that
            // type as MERCURY_MAIN_PAGE_* events.
            case MERCURY_SHOW_NOTICE_TOP:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_NOTICE_TOP");
                ptype.pViewType = Promotion.PromotionViewType.NEWS;
                ptype.isForced = false;
                break;
            // Only isForced is set here and no view type is assigned. A caller passing -13
            // therefore gets nothing shown and no callback.
            case MERCURY_SHOW_NOTICE_BOTTOM:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_NOTICE_BOTTOM");
                ptype.isForced = false;
                break;
            case MERCURY_SHOW_FORCED_NOTICE_TOP:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_FORCED_NOTICE_TOP");
                ptype.pViewType = Promotion.PromotionViewType.NEWS;
                ptype.isForced = true;
                break;
            case MERCURY_SHOW_FORCED_NOTICE_BOTTOM:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_FORCED_NOTICE_BOTTOM");
                ptype.isForced = true;
                break;
            // MERCURY_SHOW_EVENT (-11) maps to BANNERLEGACY, whose events are reported as
            // MERCURY_FULL_BANNER_* codes.
            case MERCURY_SHOW_EVENT:
                LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case MERCURY_SHOW_EVENT");
                ptype.pViewType = Promotion.PromotionViewType.BANNERLEGACY;
                ptype.isForced = false;
                break;
            default:
                // The board range is tested first. For example, 150000 becomes BOARD, 350000 fails
                // the board test and becomes VIEW, and 500000 or 99999 returns null.
                if (pShowType >= MERCURY_SHOW_CUSTOM_BOARD_BASE && pShowType < MERCURY_SHOW_CUSTOM_BOARD_MAX) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case CUSTOM_BOARD");
                    ptype.pCustomType = Promotion.PromotionCustomType.BOARD;
                } else if (pShowType >= MERCURY_SHOW_CUSTOM_VIEW_BASE && pShowType < MERCURY_SHOW_CUSTOM_VIEW_MAX) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] case CUSTOM_VIEW");
                    ptype.pCustomType = Promotion.PromotionCustomType.VIEW;
                } else {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getPromotionType] Invalid Mercury ShowType");
                    return null;
                }
                // The decimal text of the whole code becomes the content key, so 300005 is sent as
                // "300005"; the base is not subtracted.
                ptype.contentKey = String.valueOf(pShowType);
                break;
        }

        return ptype;
    }

    @Deprecated
    public static void setUid(String moduleCode) { LoggerImpl.INSTANCE.i(LOG_TAG, "[setUid] deprecated"); }

    @Deprecated
    public void setIsUsingStaging(boolean isUsingStaging) { LoggerImpl.INSTANCE.i(LOG_TAG, "[setIsUsingStaging] deprecated"); }

    /**
     * Delegates to the configuration module for the version registered under
     * ModuleConst.ModuleVersion.Mercury.
     */
    public String getVersion() {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[getVersion]");
        return ConfigurationImpl.INSTANCE.getModuleVersion(ModuleConst.ModuleVersion.Mercury);
    }

    public void setCallBack(MercuryCB cb) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[setCallBack]");
        this.mCB = cb;
    }

    /**
     * Switches logging on the shared Logger singleton, not per Mercury instance.
     */
    public void setLogged(boolean logged) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[setLogged]");
        Logger.INSTANCE.setLogEnable(logged);
    }

    /**
     * Returns false without calling PromotionImpl for a null or typeless pType, and true once the
     * show request is issued. The ResultAPI passed to each listener is ignored; only the event
     * type drives the callback.
     */
    private boolean showMercuryContent(PromotionType pType) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents]");

        if(pType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents] pType is null");
            return false;
        }

        if(pType.pViewType == null && pType.pCustomType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents] pViewType and pCustomType are null");
            return false;
        }

        if(pType.pViewType != null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents] show pViewType");
            PromotionImpl.INSTANCE.showPromotion(pType.pViewType, pType.isForced, new Promotion.PromotionViewListener() {
                public void onPromotionView(ResultAPI result, Promotion.PromotionViewResultType type) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents showPromotion onPromotionView");
                    // The listener captures pType, so events are mapped using the view type
                    // requested here. The NOTICE, NEWS or BANNERLEGACY type chosen in
                    // getPromotionType decides which code family is sent.
                    sendCallbackWithViewType(pType.pViewType, type);
                }
            });
        }
        else if(pType.pCustomType != null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents] show pCustomType");
            // Custom content is selected by the decimal contentKey rather than by a forced flag.
            PromotionImpl.INSTANCE.showCustomContents(pType.pCustomType, pType.contentKey, new Promotion.PromotionViewListener() {
                public void onPromotionView(ResultAPI result, Promotion.PromotionViewResultType type) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[showMercuryContents] showCustomContents onPromotionView");
                    sendCallbackWithCustomType(pType.pCustomType, type);
                }
            });
        }

        return true;
    }

    /**
     * An unmapped typeKey or a NOTICE_BOTTOM code shows nothing and sends no callback, because
     * showMercuryContent's false result is ignored here.
     */
    public void mercuryShowEx(String appkey, int typeKey, final String postParam) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryShowEx]");

        PromotionType pType = getPromotionType(typeKey);

        // The additional info is set before showMercuryContent runs, so the show request is issued
        // with it already in place. A null or empty postParam leaves any previously set value
        // untouched.
        if(!TextUtils.isEmpty(postParam)) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryShowEx] set additionalInfo : " + postParam);
            PromotionImpl.INSTANCE.setAdditionalInfo(postParam);
        }

        showMercuryContent(pType);
    }

    public int getBannerInfo(String appKey, String userKey, MercuryCBWithData cb) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[getBannerInfo]");

        // The callback is stored before validation, so even a call rejected with
        // MERCURY_INVALID_PARAM replaces the shared mCBWithData.
        this.mCBWithData = cb;

        // A null or empty key returns MERCURY_INVALID_PARAM at once and never calls PromotionImpl
        // or the callback.
        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userKey)) {
            return MERCURY_INVALID_PARAM;
        }

        PromotionImpl.INSTANCE.getBannerInfoString(appKey, userKey, new Promotion.PromotionBannerInfoListener() {
            @Override
            public void onReceiveInfo(ResultAPI result, ArrayList<Promotion.PromotionBanner> arrayList) {
                if(mCBWithData == null) {
                    return;
                }

                if(result.getCode() == ResultAPI.Code.Success) {
					LoggerImpl.INSTANCE.i(LOG_TAG, "[getBannerInfo] success");
	                // A null or empty banner list still reports success, with the empty object
	                // string "{}".
	                JSONObject jsonObject = new JSONObject();
	                if(arrayList != null && arrayList.size() > 0) {
		                try {
		                	JSONArray jArr = new JSONArray();
	                        for(int i = 0; i < arrayList.size(); i++) {
		                        // Each banner contributes its original JSON object, giving the
		                        // shape {"bannerinfo":[...]}.
		                        jArr.put(arrayList.get(i).getOriginBannerJsonObj());
	                        }
	                        jsonObject.put("bannerinfo", jArr);
		                } catch (Exception e) {
	                        e.printStackTrace();
	                        // A JSON failure leaves the code at success but sends a null string.
	                        jsonObject = null;
	                    }
	                }
					// The literals 0 and -1 below equal MERCURY_SUCCESS and MERCURY_FAILED.
					mCBWithData.mercuryCallBackWithData(0, jsonObject != null ? jsonObject.toString() : null);
                } else {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[getBannerInfo] fail");
                    mCBWithData.mercuryCallBackWithData(-1, null);
                }
            }
        });

        return MERCURY_SUCCESS;
    }

    /**
     * Maps a view type and an event to one code. For example, NEWS with GOBACK sends 19 and NOTICE
     * with CLOSED sends 6. View types other than BANNERLEGACY, NEWS and NOTICE send nothing.
     */
    private void sendCallbackWithViewType(Promotion.PromotionViewType viewType, Promotion.PromotionViewResultType eventType) {
        if(mCB == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] mCB is null");
            return;
        }

        if(eventType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] promotionEventType is null");
            return;
        }

        if(eventType == Promotion.PromotionViewResultType.OPENED) {
            if(viewType == Promotion.PromotionViewType.BANNERLEGACY) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case OPENED-BANNERLEGACY");
                mCB.mercuryCallBack(MERCURY_FULL_BANNER_OPENED);
            } else if(viewType == Promotion.PromotionViewType.NEWS) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case OPENED-NEWS");
                mCB.mercuryCallBack(MERCURY_MAIN_PAGE_OPENED);
            } else if(viewType == Promotion.PromotionViewType.NOTICE) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case OPENED-NOTICE");
                mCB.mercuryCallBack(MERCURY_NOTICE_ONLY_OPENED);
            }
        } else if(eventType == Promotion.PromotionViewResultType.CLOSED) {
            if(viewType == Promotion.PromotionViewType.BANNERLEGACY) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case CLOSED-BANNERLEGACY");
                mCB.mercuryCallBack(MERCURY_FULL_BANNER_CLOSED);
            } else if(viewType == Promotion.PromotionViewType.NEWS) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case CLOSED-NEWS");
                mCB.mercuryCallBack(MERCURY_MAIN_PAGE_CLOSED);
            } else if(viewType == Promotion.PromotionViewType.NOTICE) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case CLOSED-NOTICE");
                mCB.mercuryCallBack(MERCURY_NOTICE_ONLY_CLOSED);
            }
        } else if(eventType == Promotion.PromotionViewResultType.GOBACK) {
            if(viewType == Promotion.PromotionViewType.BANNERLEGACY) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case GOBACK-BANNERLEGACY");
                // GOBACK on the full banner is reported as MERCURY_FULL_BANNER_CLOSED (2), because
                // no banner go-back code is defined.
                mCB.mercuryCallBack(MERCURY_FULL_BANNER_CLOSED);
            } else if(viewType == Promotion.PromotionViewType.NEWS) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case GOBACK-NEWS");
                mCB.mercuryCallBack(MERCURY_MAIN_PAGE_GOBACK);
            } else if(viewType == Promotion.PromotionViewType.NOTICE) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case GOBACK-NOTICE");
                mCB.mercuryCallBack(MERCURY_NOTICE_ONLY_GOBACK);
            }
        } else if(eventType == Promotion.PromotionViewResultType.START_PLAYBACK) {
            // For view types, the playback and NEED_TO_EXIT events are only logged; no code
            // reaches mCB.
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case START_PLAYBACK");
        } else if(eventType == Promotion.PromotionViewResultType.FINISH_PLAYBACK) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case FINISH_PLAYBACK");
        } else if(eventType == Promotion.PromotionViewResultType.NEED_TO_EXIT) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] case NEED_TO_EXIT");
        } else {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithViewType] invalid eventType");
        }
    }

    /**
     * Like sendCallbackWithViewType but keyed on BOARD or VIEW. For example, VIEW with GOBACK
     * sends 22. Unlike the view-type path, playback start and finish are forwarded as 17 and 18
     * regardless of custom type.
     */
    private void sendCallbackWithCustomType(Promotion.PromotionCustomType customType, Promotion.PromotionViewResultType eventType) {
        if(mCB == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] mCB is null");
            return;
        }

        if(eventType == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] promotionEventType is null");
            return;
        }

        if(eventType == Promotion.PromotionViewResultType.OPENED) {
            if(customType == Promotion.PromotionCustomType.BOARD) {
                // The callback is invoked before the log line, so an exception thrown by the
                // receiver skips the log.
                mCB.mercuryCallBack(MERCURY_CUSTOM_BOARD_OPENED);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case OPENED-BOARD");
            } else if(customType == Promotion.PromotionCustomType.VIEW) {
                mCB.mercuryCallBack(MERCURY_CUSTOM_VIEW_OPENED);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case OPENED-VIEW");
            }
        } else if(eventType == Promotion.PromotionViewResultType.CLOSED) {
            if(customType == Promotion.PromotionCustomType.BOARD) {
                mCB.mercuryCallBack(MERCURY_CUSTOM_BOARD_CLOSED);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case CLOSED-BOARD");
            } else if(customType == Promotion.PromotionCustomType.VIEW) {
                mCB.mercuryCallBack(MERCURY_CUSTOM_VIEW_CLOSED);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case CLOSED-VIEW");
            }
        } else if(eventType == Promotion.PromotionViewResultType.GOBACK) {
            if(customType == Promotion.PromotionCustomType.BOARD) {
                mCB.mercuryCallBack(MERCURY_CUSTOM_BOARD_GOBACK);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case GOBACK-BOARD");
            } else if(customType == Promotion.PromotionCustomType.VIEW) {
                mCB.mercuryCallBack(MERCURY_CUSTOM_VIEW_GOBACK);
                LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case GOBACK-VIEW");
            }
        } else if(eventType == Promotion.PromotionViewResultType.START_PLAYBACK) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case START_PLAYBACK");
            mCB.mercuryCallBack(MERCURY_VIDEO_PROMOTION_START);
        } else if(eventType == Promotion.PromotionViewResultType.FINISH_PLAYBACK) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case FINISH_PLAYBACK");
            mCB.mercuryCallBack(MERCURY_VIDEO_PROMOTION_FINISH);
        } else if(eventType == Promotion.PromotionViewResultType.NEED_TO_EXIT) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] case NEED_TO_EXIT");
        } else {
            LoggerImpl.INSTANCE.i(LOG_TAG, "[sendCallbackWithCustomType] invalid eventType");
        }
    }

    /**
     * Construction only logs through initialize; PromotionImpl is not contacted until a show or
     * request method is called.
     */
    public Mercury(Activity activity) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[Mercury]");

        initialize(activity);
    }

    private void initialize(Activity activity) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[initialize]");
    }

    /**
     * Opens the exit popup through showExit with only a listener. OPENED sends 13 and CLOSED sends
     * 14; any other event, or a null mCB or event type, sends nothing. The return value is
     * MERCURY_SUCCESS whatever the popup does.
     */
    public int showMoregamesPopup(String lang, String mreappkey, String postParam) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[showMoregamesPopup]");

        PromotionImpl.INSTANCE.showExit(new Promotion.PromotionViewListener() {
            public void onPromotionView(ResultAPI result, Promotion.PromotionViewResultType type) {
                if(mCB == null || type == null) {
                    return;
                }

                if(type == Promotion.PromotionViewResultType.OPENED) {
                    mCB.mercuryCallBack(MERCURY_MOREGAMES_OPENED);
                } else if(type == Promotion.PromotionViewResultType.CLOSED) {
                    mCB.mercuryCallBack(MERCURY_MOREGAMES_CLOSED);
                }
            }
        });

        return MERCURY_SUCCESS;
    }

    /**
     * Same pattern as showMoregamesPopup but through showReview, sending 11 on OPENED and 12 on
     * CLOSED.
     */
    public int showReviewPopup(String lang, String mreappkey, String postParam) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[showReviewPopup]");

        PromotionImpl.INSTANCE.showReview(new Promotion.PromotionViewListener() {
            public void onPromotionView(ResultAPI result, Promotion.PromotionViewResultType type) {
                if(mCB == null || type == null) {
                    return;
                }

                if(type == Promotion.PromotionViewResultType.OPENED) {
                    mCB.mercuryCallBack(MERCURY_REVIEW_OPENED);
                } else if(type == Promotion.PromotionViewResultType.CLOSED) {
                    mCB.mercuryCallBack(MERCURY_REVIEW_CLOSED);
                }
            }
        });

        return MERCURY_SUCCESS;
    }

    /**
     * Delegates to showReviewPopup, so it shows the same popup and sends the same codes 11 and 12.
     */
    public int showNativeReviewPopup(String lang, String mreappkey, String postParam) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[showNativeReviewPopup]");

        return showReviewPopup(lang, mreappkey, postParam);
    }

    /**
     * Uses whatever mCBWithData was stored by an earlier call, since this method does not set it.
     * On failure, no callback is sent and the static list keeps its previous value.
     */
    public void mercuryGetBadge(int type) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryGetBadge]");

        PromotionImpl.INSTANCE.getBadgeInfo(new Promotion.PromotionBadgeInfoListener() {
            public void onReceiveInfo(ResultAPI result, ArrayList<Promotion.PromotionBadge> arrayList) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "mercuryGetBadge, onReceiveInfo");
                if(result.getCode() == ResultAPI.Code.Success) {
                    promotionBadgeArrayList = arrayList;
                    if(mCBWithData != null) {
                        // The payload is ArrayList.toString(), a bracketed comma-separated listing
                        // of each badge's toString, not JSON.
                        mCBWithData.mercuryCallBackWithData(MERCURY_SUCCESS, arrayList.toString());
                    }
                }
            }
        });
    }

    /**
     * Returns MERCURY_SUCCESS for any badge value without consulting PromotionImpl or the stored
     * badge list.
     */
    public int mercuryGetBadgeType(int badge) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "mercuryGetBadgeType");

        return MERCURY_SUCCESS;
    }

    /**
     * Sets the additional info first and then stores cb, before the invitation data is requested.
     * A caller's postParam therefore applies to this request.
     */
    public int mercuryRequestUAInfo(String appName, String postParam, MercuryCBWithData cb) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryRequestUAInfo]");

        if(!TextUtils.isEmpty(postParam)) {
            PromotionImpl.INSTANCE.setAdditionalInfo(postParam);
        }

        this.mCBWithData = cb;

        PromotionImpl.INSTANCE.getAppInvitationData(new Promotion.AppInvitationDataListener() {
            public void onAppInvitationData(ResultAPI result, Promotion.AppInvitationData appInviData) {
                LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryRequestUAinfo] result : " + result.toString());
                if(appInviData != null) {
                    LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryRequestUAInfo] appInviData : " + appInviData.toString());
                }

                // Success requires both a Success result code and non-null data; anything else
                // sends MERCURY_FAILED with an empty string rather than null.
                if(result.getCode() == ResultAPI.Code.Success && appInviData != null) {

                    LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryRequestUAInfo] success");

                    JSONObject jsonObject = new JSONObject();
                    JSONObject jUAInfo = new JSONObject();

                    try {
                        // The result code is stored as the string "0", not a number, giving
                        // {"uainfo":{"result_code":"0","result_message":"success",...}}.
                        jUAInfo.put("result_code", "" + MERCURY_SUCCESS);
                        jUAInfo.put("result_message", "success");
                        // A null or empty invite message or link is written as "", so both keys
                        // are always present in the output.
                        jUAInfo.put("invite_message", TextUtils.isEmpty(appInviData.getInviteMessage()) ? "" : appInviData.getInviteMessage());
                        jUAInfo.put("invite_link", TextUtils.isEmpty(appInviData.getInviteCommonLink()) ? "" : appInviData.getInviteCommonLink());
                        jsonObject.put("uainfo", jUAInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(mCBWithData != null) {
                        mCBWithData.mercuryCallBackWithData(MERCURY_SUCCESS, jsonObject.toString());
                    }
                } else {
                    if(mCBWithData != null) {
                        mCBWithData.mercuryCallBackWithData(MERCURY_FAILED, "");
                    }
                }
            }
        });

        return MERCURY_SUCCESS;
    }

    public int mercuryRequestUALinkShare(final String urlLink, final String shareMessage) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryRequestUALinkShare]");

        // The share UI is started on the UI thread of the most recent activity known to
        // HiveActivity, so this method can be called from any thread.
        Activity a = HiveActivity.INSTANCE.getRecentActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Note the argument order: message first, then link. The share result is
                // discarded, and the method returns success before the share even starts.
                PromotionImpl.INSTANCE.showUAShare(shareMessage, urlLink, new Promotion.PromotionShareListener() {
                    @Override
                    public void onPromotionShare(ResultAPI result) {
                        // Do nothing
                    }
                });
            }
        });

        return MERCURY_SUCCESS;
    }

    /**
     * Returns MERCURY_SUCCESS for any input without calling PromotionImpl or any callback.
     */
    public int mercuryRequestUAShare(int senderCode, String shareKey, final String postParam) {
        return MERCURY_SUCCESS;
    }

    /**
     * Returns null for a null list and {"customviewinfo":[]} for an empty one. Otherwise it
     * returns one {"url","postString"} entry per item, in list order.
     */
    private JSONObject convertPromotionViewInfoToJson(ArrayList<Promotion.PromotionViewInfo> infoArray) {
        if(infoArray == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jArr = new JSONArray();

        try {
            for(int i = 0; i < infoArray.size(); i++) {
                JSONObject jResultInfo = new JSONObject();
                // org.json drops a key whose value is put as null, so an item with a null url or
                // postString produces an entry without that key.
                jResultInfo.put("url", infoArray.get(i).getUrl());
                jResultInfo.put("postString", infoArray.get(i).getPostString());
                jArr.put(jResultInfo);
            }
            jsonObject.put("customviewinfo", jArr);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards the whole result, and callers then send a null string with a
            // success code.
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * cb replaces the shared mCBWithData before the lookup. An unmapped typeKey sends no callback
     * at all, and this method then returns MERCURY_INVALID_PARAM.
     */
    public int mercuryGetCustomViewInfo(String nil, int typeKey, final MercuryCBWithData cb) {
        LoggerImpl.INSTANCE.i(LOG_TAG, "[mercuryGetCustomViewInfo]");

        this.mCBWithData = cb;

        PromotionType pType = getPromotionType(typeKey);

        // NOTICE_BOTTOM codes also fail here, because both their type fields are null, so they
        // return MERCURY_INVALID_PARAM like unmapped codes.
        if(!getMercuryContentInfo(pType)) {
            return MERCURY_INVALID_PARAM;
        }

        // Success only means the lookup was dispatched. The data arrives later through cb as a
        // {"customviewinfo":[...]} string, or as MERCURY_FAILED with null.
        return MERCURY_SUCCESS;
    }
}
