/*
 * Runs the promotion and user-engagement layer: it shows promotion web dialogs, the offerwall,
 * native news and notice screens, and review and exit pages, and it runs deep-link style
 * engagement events. Events enter through processURI, wait in a single queue, and are drained by
 * handleEvents only while the app has logged in (setLoggedIn) and enabled processing
 * (setEngagementReady). Each drained event is routed by InterworkApi to an auth, social,
 * promotion, IAP or coupon handler, and handlers that finish later resume the queue from their
 * callbacks. Open dialogs share mPromotionDialog and mPromotionDialogListener, and the mShowing
 * flags stop the same kind of dialog from opening twice. Links tapped inside those dialogs come
 * back through processPromotionScheme, which closes views, opens the browser or starts video
 * playback whose result returns through onActivityResult. Small values such as offerwall state,
 * the hide-for-today day stamp and the video start time are stored through Property.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCheck
import com.prilerex.hiveprotocol.UrlManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.promotion.PromotionNetwork.putPromotionBasePostData
import com.galvivo.social.SocialHiveImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme
import com.galvivo.ui.Util
import com.galvivo.ui.promotion.PromotionView
import com.galvivo.ui.promotion.news.BannerList
import com.galvivo.ui.promotion.news.Navigation
import com.galvivo.ui.promotion.news.NewsV2Activity
import com.galvivo.userengagement.UserEngagementCoupon
import com.galvivo.userengagement.UserEngagementEvent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder
import java.util.Calendar
import unnamed.PromotionDialog

/**
 * A Kotlin object has one process-wide instance, so the queue, flags and current dialog below are
 * shared by every caller and outlive any single dialog or activity.
 */
object PromotionImpl {
    /**
     * Request code for starting the video activities with startActivityForResult and for matching
     * their result in onActivityResult. Math.abs turns the literal into the positive value
     * 1478991740.
     */
    val YOUTUBE_VIDEO_PLAY_REQUEST = Math.abs(-1478991740)

    /**
     * Set by setEngagementReady and required by handleEvents together with isLoggedIn. It is
     * cleared on logout and when an IAP purchase event has no marketpid, which stops the queue
     * until it is enabled again.
     */
    internal var isReadyToProcess = false
    /**
     * True between the BEGIN and FINISH EVENT_TYPE callbacks. BEGIN is sent only when this is
     * false and FINISH only when it is true, so the listener always gets BEGIN and FINISH in
     * matched pairs, one pair per run of queued events.
     */
    private var isRuningHandleEvent = false
    /**
     * Holds the last value passed to setLoggedIn. handleEvents, setEngagementReady(true) and
     * setAcquisitionAchieved all refuse to act while it is false.
     */
    private var isLoggedIn = false

    /**
     * Pending engagement events, taken from index 0. processURI puts interwork, httpsrwork and
     * intent events at the front and appends all others.
     */
    private val userEngagementEvents = ArrayList<UserEngagementEvent>()

    /**
     * Gets START and END for each event, plus BEGIN and FINISH around a run of the queue.
     * setEngagementReady(true) will not turn processing on while this is null.
     */
    var engagementListener: Promotion.EngagementListener? = null

    /**
     * Callbacks of the dialog now open in the direct custom-contents flow or the offerwall flow.
     * Whichever flow opens last overwrites it, and their close callbacks reset it to null.
     * handlePromotion calls it to close an open dialog before it shows another one.
     */
    var mPromotionDialogListener: PromotionDialog.PromotionDialogListener? = null
    var mPromotionDialogOfferwallListener: PromotionDialog.PromotionDialogListener? = null

    /**
     * The dialog now on screen. processPromotionScheme, onActivityResult and resizePromotionView
     * act on it. The close callbacks set it to null, so a later close call finds nothing and does
     * not notify the caller a second time.
     */
    internal var mPromotionDialog: PromotionDialog? = null

    /**
     * Stops a second direct custom-contents dialog from opening. It is set before the host
     * activity launches and cleared in that dialog's close callbacks.
     */
    internal var mShowing = false
    internal var mShowingExit = false
    /**
     * Stops a second offerwall from opening. It is set once the offerwall response arrives and
     * cleared in the offerwall's close callbacks.
     */
    private var mShowingOfferwall = false
    internal var mShowingReview = false

    /**
     * Reads through to PromotionNetwork. setAdditionalInfo writes the same value, IAP purchases
     * pass it along, and showPromotion parses its complete array.
     */
    @JvmStatic
    val additionalInfo: String
        get() = PromotionNetwork.additionalInfo

    /**
     * Handles the /authlogin event. Parameters that are not valid JSON become an empty object, so
     * START still carries an object. Returns true only when a login was started; handleEvents then
     * stops here instead of moving on to the next event at once.
     */
    private fun handleAuth(api: InterworkApi, data: HashMap<String, String?>, parameters: String?): Boolean {
        val account = AuthV4Impl.accountV4
        val parametersObject = try {
            JSONObject(parameters)
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
        when (api) {
            InterworkApi.AUTHLOGIN -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleAuth] AUTHLOGIN")
                // Only the v1 account type can start a login. The v4 type and unknown types just
                // log and fall through to return false, so the queue moves on.
                when(account.vidType) {
                    "v1" -> {
                        // Goes ahead unless the user is logged in with a non-blank uid. A null uid
                        // makes the inner test null, which does not equal true, so a null uid also
                        // goes ahead.
                        if ((isLoggedIn && (account.uid?.isNotBlank() == true)) == false) {
                            // Sends START before the login begins. The login result is handled by
                            // PromotionImplAuthLoginListener.
                            onEngagementStart(Promotion.EngagementEventType.AUTH_LOGIN_VIEW, parametersObject)
                            // Stores this event's query so that post data built later through
                            // UserEngagementEvent.appendQueryParameters can include it.
                            UserEngagementEvent.setQueryParameters(data)
                            Auth.login(Auth.LoginType.ACCOUNT, PromotionImplAuthLoginListener())
                            return true
                        } else {
                            LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleAuth] AUTHLOGIN : Only guest user is acceptable.")
                        }
                    }
                    "v4" -> {
                        LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleAuth] AUTHLOGIN : Not Supprot On AuthV4")
                    }
                    else -> {
                        LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleAuth] AUTHLOGIN : vidType type is unknown : ${account.vidType}")
                    }

                }
            }
            else -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleAuth] default")
            }
        }
        // Returning false lets handleEvents go straight on to the next queued event.
        return false
    }

    /**
     * Drains the queue one event at a time. It does nothing unless processing is ready and the
     * user is logged in. If processing was turned off during a run while still logged in, it sends
     * the FINISH that closes the open BEGIN. Events that finish at once recurse straight into the
     * next one; handlers that return true leave the next call to their own later callback.
     */
    internal fun handleEvents() {
        if (!isReadyToProcess || !isLoggedIn) {
            if (!isReadyToProcess && isLoggedIn && isRuningHandleEvent) {
                engagementListener?.onEngagement(ResultAPI(), Promotion.EngagementEventType.EVENT_TYPE, Promotion.EngagementEventState.FINISH, null)
                isRuningHandleEvent = false
            }
            return
        }

        // An empty queue ends a run. FINISH is sent once, and the next processURI call starts a
        // new BEGIN.
        if (userEngagementEvents.isEmpty()) {
            if (isRuningHandleEvent) {
                engagementListener?.onEngagement(ResultAPI(), Promotion.EngagementEventType.EVENT_TYPE, Promotion.EngagementEventState.FINISH, null)
                isRuningHandleEvent = false
            }
            return
        } else {
            if (!isRuningHandleEvent) {
                engagementListener?.onEngagement(ResultAPI(), Promotion.EngagementEventType.EVENT_TYPE, Promotion.EngagementEventState.BEGIN, null)
                isRuningHandleEvent = true
            }
        }

        LoggerImpl.w(Promotion.TAG, "[UserEngagementImpl::handleEvents]")

        // The event is removed before it is dispatched. A handler that calls handleEvents again
        // right away therefore sees the rest of the queue and not this event a second time.
        val event = userEngagementEvents[0]
        userEngagementEvents.removeAt(0)
        LoggerImpl.w(Promotion.TAG, "[UserEngagementImpl::handleEvents] Event : ${event.toJson()}")
        var needNextEvent = true
        // A null host is treated as an unknown host: it is logged and the queue continues.
        val host = event.host ?: ""

        // hive events go through handleInterwork using their path. For example, the path
        // /iappromote maps to IAPPROMOTE under the IAP target.
        if (host == "hive") {
            val path = event.path
            val data = event.hashMapQuery
            val parameters = event.toEventsString()
            if (path != null) {
                // A handler that returns true has taken over moving the queue forward. A result of
                // false, including for unknown paths, moves on to the next event here.
                needNextEvent = !handleInterwork(path, data, parameters)
            }
        } else if (host == "game") {
            val api = event.path
            val param = event.query
            val resultData = JSONObject()
            put(resultData, HiveKeys.KEY_api, api)
            putCheck(resultData, "param", param)
            engagementListener?.onEngagement(ResultAPI(), Promotion.EngagementEventType.EVENT, Promotion.EngagementEventState.START, resultData)
            engagementListener?.onEngagement(ResultAPI(), Promotion.EngagementEventType.EVENT, Promotion.EngagementEventState.END, resultData)
        }
        else {
            LoggerImpl.w(Promotion.TAG, "[UserEngagementImpl::handleEvents] Unknown host..")
        }
        // The recursion repeats until the queue empties or a handler returns true.
        if (needNextEvent) {
            handleEvents()
        }
    }

    /**
     * Handles IAP events. Each IAP branch returns true because each one either calls handleEvents
     * itself or leaves the next step to the purchase listener. Unlisted APIs return false.
     */
    private fun handleIAP(api: InterworkApi, data: HashMap<String, String?>, parameters: String?): Boolean {
        val parametersObject = try {
            JSONObject(parameters)
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
        when (api) {
            // IAPUPDATED finishes at once: START, then END with success, then the queue moves on
            // from inside this call.
            InterworkApi.IAPUPDATED -> {
                onEngagementStart(Promotion.EngagementEventType.IAP_UPDATED)
                if (engagementListener != null) {
                    onEngagementEnd(ResultAPI(), Promotion.EngagementEventType.IAP_UPDATED, null)
                }
                handleEvents()
                return true
            }
            // IAPPURCHASE buys the product named by marketpid, passing the current additionalInfo.
            // The outcome is delivered to PromotionImplIapListener.
            InterworkApi.IAPPURCHASE -> {
                val marketPid = data["marketpid"]
                val additionalInfo = this.additionalInfo
                onEngagementStart(Promotion.EngagementEventType.IAP_PURCHASE, parametersObject)
                marketPid?.let {
                    IAPV4.purchase(it, additionalInfo, PromotionImplIapListener())
                } ?: run {
                    val resultData = JSONObject()
                    try {
                        resultData.put("iapV4Receipt", null)
                        onEngagementEnd(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.UserEngagementEmptyMarketPid, "marketpid is null"), Promotion.EngagementEventType.IAP_PURCHASE, resultData)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    this@PromotionImpl.isReadyToProcess = false
                    handleEvents()
                }
                return true
            }
            // IAPPROMOTE stores marketpid as the promoted purchase and reports success. A missing
            // marketpid is reported with the UserEngagementEmptyMarketPid code. Both paths
            // continue the queue.
            InterworkApi.IAPPROMOTE -> {
                val marketPid = data["marketpid"]
                onEngagementStart(Promotion.EngagementEventType.IAP_PROMOTE, parametersObject)
                if (marketPid != null) {
                    IAPV4.setPromotePurchaseMarketPid(marketPid)
                    onEngagementEnd(ResultAPI(), Promotion.EngagementEventType.IAP_PROMOTE, null)
                } else {
                    onEngagementEnd(ResultAPI(ResultAPI.Code.UserEngagementEmptyMarketPid, "marketpid is null"), Promotion.EngagementEventType.IAP_PROMOTE, null)
                }
                handleEvents()
                return true
            }
            else -> {
            }
        }
        return false
    }

    /**
     * Maps the event path to an InterworkApi and dispatches on its target. A path with no
     * InterworkApi returns false so the queue skips it, and so does a target with no handler here.
     */
    private fun handleInterwork(path: String, data: HashMap<String, String?>, parameters: String?): Boolean {
        val interwork = InterworkApi.getInterworkApi(path)
        interwork?.let {
            when (interwork.interworkTarget) {
                InterworkTarget.PROMOTION -> return handlePromotion(interwork, data, parameters)
                InterworkTarget.SOCIAL -> return handleSocial(interwork, data, parameters)
                InterworkTarget.AUTH -> return handleAuth(interwork, data, parameters)
                InterworkTarget.IAP -> return handleIAP(interwork, data, parameters)
                InterworkTarget.USERENGAGEMENT -> return handleUserEngagement(interwork, data, parameters)
                else -> {
                }
            }
        }
        return false
    }

    /**
     * Handles the promotion-view, companion and offerwall events. The event's parameters are
     * parsed to JSON, falling back to an empty object, and sent with START.
     */
    private fun handlePromotion(api: InterworkApi, data: HashMap<String, String?>, parameters: String?): Boolean {

        val additionalObj = try {
            JSONObject(parameters)
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }

        when (api) {
            InterworkApi.PROMOTIONSHOW -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handlePromotion] PROMOTIONSHOW")
                // type is used as the content key of a custom VIEW. Without it the event is
                // skipped by returning false, and no START is sent.
                val type = data["type"]
                return type?.let {
                    // Closes any dialog still open, through its own listener, before the new view
                    // is requested.
                    mPromotionDialogListener?.needDialogClosed(ResultAPI())
                    onEngagementStart(Promotion.EngagementEventType.PROMOTION_VIEW, additionalObj)
                    UserEngagementEvent.setQueryParameters(data)

                    // The view result is delivered to PromotionImplPromotionViewListener.
                    showCustomContents(Promotion.PromotionCustomType.VIEW, it, PromotionImplPromotionViewListener())
                    true
                } ?: false
            }
            // cid and tid go into the trace object. Missing or blank values are passed as empty
            // strings.
            InterworkApi.PROMOTIONCOMPANION -> {
                val cId = data["cid"]
                val tId = data["tid"]
                val traceObj = JSONObject()
                val cIdObj = if (cId.isNullOrBlank()) { "" } else { cId }
                putCheck(traceObj, "cid", cIdObj)
                val tIdObj = if (tId.isNullOrBlank()) { "" } else { tId }
                putCheck(traceObj, "tid", tIdObj)
                onEngagementStart(Promotion.EngagementEventType.COMPANION, additionalObj)
                // Requests the companion webview data with the trace attached and hands the
                // response to PromotionImplCompanionCallback. Returning true means the queue is
                // not moved forward from here.
                PromotionNetwork.init(null, Promotion.PromotionWebviewType.COMPANION, true, traceObj, PromotionImplCompanionCallback)
                return true
            }
            // Both the /offerwallshow and /promotionofferwall paths open the same offerwall, and
            // its result goes to PromotionImplOfferwallViewListener.
            InterworkApi.OFFERWALLSHOW, InterworkApi.PROMOTIONOFFERWALL -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handlePromotion] OFFERWALLSHOW")
                onEngagementStart(Promotion.EngagementEventType.OFFERWALL_VIEW, additionalObj)
                UserEngagementEvent.setQueryParameters(data)
                showOfferwall(PromotionImplOfferwallViewListener())
                return true
            }
            else -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handlePromotion] default")
            }
        }
        return false
    }

    /**
     * Handles the inquiry event. Stored query parameters are cleared first, so an inquiry that is
     * refused does not carry a previous event's query into later post data.
     */
    private fun handleSocial(api: InterworkApi, data: HashMap<String, String?>, parameters: String?): Boolean {
        val account = AuthV4Impl.accountV4
        UserEngagementEvent.clearQueryParameters()
        val additionalObj = try {
            JSONObject(parameters)
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }

        when (api) {
            // Both spellings of the inquiry path are accepted.
            InterworkApi.SOCIALINQUERY, InterworkApi.SOCIALINQUIRY -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleSocial] SOCIALINQUERY")
                return when (account.vidType) {
                    "v1" -> {
                        val vid = account.vid
                        if (vid?.isBlank() == false) {
                            onEngagementStart(Promotion.EngagementEventType.SOCIAL_INQUIRY_VIEW, additionalObj)
                            UserEngagementEvent.setQueryParameters(data)
                            SocialHiveImpl.showHiveDialog(SocialHive.HiveDialogType.INQUIRY, vid, null, PromotionImplSocialInquiryListener())
                            return true
                        }
                        return false
                    }
                    "v4" -> {
                        onEngagementStart(Promotion.EngagementEventType.SOCIAL_INQUIRY_VIEW, additionalObj)
                        UserEngagementEvent.setQueryParameters(data)
                        // The callback ends the engagement, clears the stored query parameters and
                        // resumes the queue. This is why the branch returns true.
                        AuthV4Impl.showInquiry(object : AuthV4.InquiryShowCallback {
                            override fun onInquiryShow(result: ResultAPI?) {
                                onEngagementEnd(result!!, Promotion.EngagementEventType.SOCIAL_INQUIRY_VIEW, null)
                                UserEngagementEvent.clearQueryParameters()
                                handleEvents()
                            }
                        })
                        return true
                    }
                    else -> { return false }
                }
            }
            else -> {
                LoggerImpl.d(Auth.TAG, "[Auth::handleSocial] default")
            }
        }
        return false
    }

    /**
     * Handles the coupon event. A coupon that is being used keeps the queue waiting until its
     * callback arrives.
     */
    private fun handleUserEngagement(api: InterworkApi, data: HashMap<String, String?>, parameters: String?): Boolean {
        val parametersObject = try {
            JSONObject(parameters)
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
        when (api) {
            InterworkApi.PROMOTIONCOUPON -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleUserEngagement] PROMOTIONCOUPON")
                val couponId  = data["couponid"]
                // START is sent before couponid is checked, so a missing id still gets a matching
                // END.
                onEngagementStart(Promotion.EngagementEventType.COUPON, parametersObject)
                couponId?.let {
                    UserEngagementEvent.setQueryParameters(data)
                    // The coupon callback sends END with the server's JSON, clears the stored
                    // query, and resumes the queue.
                    consumeCoupon(it, object : UserEngagementCoupon.CouponListener {
                        override fun onCoupon(result: ResultAPI?, resultMessage: String?, jsonObject: JSONObject?) {
                            onEngagementEnd(result!!, Promotion.EngagementEventType.COUPON, jsonObject)
                            UserEngagementEvent.clearQueryParameters()
                            handleEvents()
                        }
                    })
                    return true
                } ?: run {
                    onEngagementEnd(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.UserEngagementEmptyCouponId, "couponid is null"), Promotion.EngagementEventType.COUPON, null)
                }
                // Reached only when couponid is missing. Returning false makes handleEvents go on
                // to the next event right after the error END.
                return false
            }
            else -> {
                LoggerImpl.d(Promotion.TAG, "[UserEngagementImpl::handleUserEngagement] default")
            }
        }
        return false
    }

    /**
     * True when no version has been stored, when the stored value differs from the current app
     * version code, or when reading the code throws. For example, a stored "12" with version code
     * 13 gives true, while a stored "13" gives false.
     */
    private fun isUpdatedDownloadInfo(): Boolean {
        val downloadInfoVersion : String? = Property.INSTANCE.getValue(PromotionKeys.DOWNLOAD_INFO_VERSION)

        downloadInfoVersion?.let {
            return try {
                val result = it != Android.getAppVersionCode().toString()
                result
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
        }
        return true
    }

    /**
     * Logs the exit-page choice to the server. The empty callback ignores the response.
     */
    internal fun logExit(userSelected: String) {
        PromotionNetwork.moreGamesClick(userSelected) { }
    }

    /**
     * Logs the review-page choice to the server. The response is ignored.
     */
    internal fun logReview(userSelected: String) {
        PromotionNetwork.reviewClick(userSelected) { }
    }

    /**
     * Reports how a video closed. closeType is button or forced, and watchedTime is in seconds;
     * see onActivityResult.
     */
    private fun logVideoClose(promotionId: Int, closeType: String, failReason: String, watchedTime: Int) {
        PromotionNetwork.videoClose(promotionId, closeType, failReason, watchedTime) { }
    }

    /**
     * Reports that a video played to the end. The response is ignored.
     */
    private fun logVideoEnd(promotionId: Int) {
        PromotionNetwork.videoEnd(promotionId) { }
    }

    /**
     * Forwards an END for the given event type. Nothing happens while no listener is set.
     */
    internal fun onEngagementEnd(result: ResultAPI, eventType: Promotion.EngagementEventType, resultObj: JSONObject?) {
        engagementListener?.onEngagement(result, eventType, Promotion.EngagementEventState.END, resultObj)
    }

    /**
     * START with no payload, used by events that carry no parameters.
     */
    private fun onEngagementStart(eventType: Promotion.EngagementEventType) {
        engagementListener?.onEngagement(ResultAPI(), eventType, Promotion.EngagementEventState.START, null)
    }

    private fun onEngagementStart(eventType: Promotion.EngagementEventType, parameters: JSONObject?) {
        engagementListener?.onEngagement(ResultAPI(), eventType, Promotion.EngagementEventState.START, parameters)
    }

    /**
     * Warms the image cache for one URL. Empty URLs are skipped, and the loaded bitmap is thrown
     * away, so only the cache set by the options keeps the result.
     */
    private fun preDownloadBannerImage(imageUrl: String, options: DisplayImageOptions) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, options, object : ImageLoadingListener {
                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    LoggerImpl.d(Promotion.TAG, ":preDownload Image :onLoadingCancelledListener: ")
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }
            })
        }
    }

    /**
     * Loads every banner image into the disk cache only. downloadBannerList is emptied first, then
     * each image URL is added only when its own load completes. The list therefore fills later and
     * out of order, and failed or cancelled images never appear in it.
     */
    internal fun preLoadImageBannerList(bannerListData: BannerList) {
        val options = DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build()
        NewsV2Activity.downloadBannerList.clear()
        for (banner in bannerListData.bannerList) {
            ImageLoader.getInstance().loadImage(banner.image, options, object : ImageLoadingListener {
                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    NewsV2Activity.downloadBannerList.add(banner.image)
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }
            })
        }
    }

    /**
     * Loads the navigation images into the disk cache: the gift-box icon plus three icon variants
     * for each menu that has an icon. Empty URLs are skipped inside preDownloadBannerImage.
     */
    internal fun preLoadImageNavigation(navigation: Navigation) {
        val options = DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build()

        preDownloadBannerImage(navigation.giftBoxIconUrl, options)

        for (menu in navigation.menuList) {
            menu.icon?.let {
                preDownloadBannerImage(it.offDark, options)
                preDownloadBannerImage(it.offLight, options)
                preDownloadBannerImage(it.onLightDark, options)
            }
        }
    }

    /**
     * Asks for a banner list for each menu whose contents are a native banner area. An empty menu
     * list only logs.
     */
    internal fun requestBannerList(menuList: ArrayList<PromotionNetwork.Menu>) {
        if (menuList.isEmpty()) {
            LoggerImpl.d(Promotion.TAG, "[requestBannerList] menuList is empty")
            return
        }

        for (menu in menuList) {
            // Menus without contents, and any other area or accept value, are skipped. Each match
            // gets its own request, with a BannerListResponseHandler bound to that menu.
            if (menu.contents != null && menu.contents!!.area.equals("native") && menu.contents!!.accept.equals("banner")) {
                LoggerImpl.d(Promotion.TAG, "[requestBannerList] Request bannerList menu data: $menu")
                val promotionType = menu.promotionType
                val requestBannerType = menu.bannerType

                PromotionNetwork.bannerList(promotionType, requestBannerType, BannerListResponseHandler(menu))
            }
        }
    }

    /**
     * Stores the current version code so that isUpdatedDownloadInfo returns false until the app
     * version changes. Properties are written to storage even when reading the code failed.
     */
    internal fun saveDownloadInfoVersion() {
        try {
            Property.INSTANCE.setValue(PromotionKeys.DOWNLOAD_INFO_VERSION, Android.getAppVersionCode().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Property.INSTANCE.writeProperties()
    }

    /**
     * Opens custom promotion content by key. DIRECT builds its dialog here, inside a
     * HiveUiActivity launched for it. SPOT, BOARD and VIEW fetch their webview data through
     * PromotionNetwork.init and hand it to CustomContentsHandler. Every early failure reports
     * CLOSED.
     */
    @JvmStatic
    fun showCustomContents(promotionCustomType: Promotion.PromotionCustomType, content_key: String?, listener: Promotion.PromotionViewListener?) {
        // Name of the calling API, from LoggerImpl.getCallMethodName(2). It is used in the
        // duplicate-call message and in the callback logs.
        val fApiName = LoggerImpl.getCallMethodName(2)
        // Either an initialized Auth module or a set-up AuthV4 module is enough to continue.
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onPromotionView(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), Promotion.PromotionViewResultType.CLOSED)
            return
        }

        if (content_key.isNullOrBlank()) {
            LoggerImpl.w(Promotion.TAG, "[Promotion::showCustomContents] request failed : content_key is empty")
            listener?.onPromotionView(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.PromotionShowDialogFail, "content_key is empty"), Promotion.PromotionViewResultType.CLOSED)
            return
        }

        var typeEnum: Promotion.PromotionWebviewType? = null
        // BOARD and VIEW also record the content key with PromotionBadgeManager for their badge
        // target. SPOT and DIRECT do not.
        when(promotionCustomType) {
            Promotion.PromotionCustomType.SPOT -> typeEnum = Promotion.PromotionWebviewType.SPOT
            Promotion.PromotionCustomType.DIRECT -> typeEnum = Promotion.PromotionWebviewType.DIRECT
            Promotion.PromotionCustomType.BOARD -> {
                typeEnum = Promotion.PromotionWebviewType.CUSTOM_BOARD
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.CUSTOMBOARD, content_key)
            }
            Promotion.PromotionCustomType.VIEW -> {
                typeEnum = Promotion.PromotionWebviewType.CUSTOM_VIEW
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.CUSTOMVIEW, content_key)
            }
        }

        if (promotionCustomType == Promotion.PromotionCustomType.DIRECT) {
            if (mShowing) {
                listener?.onPromotionView(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.PromotionAlreadyShowing, "API Call Duplicated : $fApiName"), Promotion.PromotionViewResultType.CLOSED)
                return
            }

            // A single webview entry built here and not fetched: the direct URL from UrlManager,
            // marked direct and fullscreen, carrying the content key.
            val directInfo = JSONObject()
            directInfo.put("url", UrlManager.PromotionV2.getDirect())
            directInfo.put("type_webview", "direct")
            directInfo.put("content_key", content_key)
            directInfo.put("style", "fullscreen")
            val webViewInfoList = ArrayList<PromotionNetwork.WebViewInfo>()
            webViewInfoList.add(PromotionNetwork.WebViewInfo(directInfo))
            // Set before the launch, so a second call made while the host activity is still
            // starting is refused.
            mShowing = true
            val intent = Intent()
            intent.putExtra("hive_ui_clear_background", true)
            // The host activity gets a sensor orientation matching the current activity, either
            // portrait or landscape.
            intent.putExtra("hive_ui_activity_orientation", if (Util.isPortrait(HiveActivity.getRecentActivity())) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, object : OnActivityLifecycle() {
                // Kept so that onDestroy can dismiss this dialog even after mPromotionDialog has
                // been cleared.
                lateinit var dialog: PromotionDialog
                // Video results come back to this host activity and are passed on to the shared
                // onActivityResult.
                override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                    this@PromotionImpl.onActivityResult(activity, requestCode, resultCode, data)
                }

                override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                    super.onCreate(activity, savedInstanceState)
                    mPromotionDialogListener = object : PromotionDialog.PromotionDialogListener {
                        // Dismisses the dialog, clears the listener and the guard, and reports
                        // CLOSED, but only if a dialog is still set. It then clears the dialog and
                        // finishes the host activity. Because the listener and dialog are cleared,
                        // a repeated call does not notify the caller again.
                        override fun needDialogClosed(result: ResultAPI) {
                            mPromotionDialog?.let {
                                it.dismissMercury()
                                mPromotionDialogListener = null
                                mShowing = false
                                LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                                listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
                            }
                            mPromotionDialog = null
                            activity.finish()
                        }
                        // Same as the close above, except that the caller gets GOBACK instead of
                        // CLOSED. processPromotionScheme uses this form for the goback host.
                        override fun needDialogClosed(result: ResultAPI, closeReason: String) {
                            mPromotionDialog?.let {
                                it.dismissMercury()
                                mPromotionDialogListener = null
                                mShowing = false
                                LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                                listener?.onPromotionView(result, Promotion.PromotionViewResultType.GOBACK)
                            }
                            mPromotionDialog = null
                            activity.finish()
                        }
                        override fun onDialogShow() {
                            val result = ResultAPI()
                            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.OPENED)
                        }
                        override fun onPlaybackStart(result: ResultAPI) {
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.START_PLAYBACK)
                        }
                        // When playback finishes, the host activity is also finished.
                        override fun onPlaybackFinish(result: ResultAPI) {
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.FINISH_PLAYBACK)
                            activity.finish()
                        }
                    }

                    val builder = PromotionDialog.Builder(activity, this@PromotionImpl.convertWebViewInfoList(webViewInfoList), mPromotionDialogListener!!)
                    // mShowing is always true at this point, so the direct dialog is always built
                    // as forced.
                    builder.setForced(mShowing)
                    // Scheme handling and post-data building are supplied as function objects for
                    // this dialog.
                    builder.setSchemeEventFunc(NestedShowCustomContentsSchemeFunction)
                    builder.setGeneratePostDataFunc(NestedShowCustomContentsPostDataFunction)
                    mPromotionDialog = builder.build()
                    dialog = mPromotionDialog!!
                    mPromotionDialog!!.show()
                }

                // If the activity is destroyed without a close callback, this delivers the close
                // result. After a normal close it does nothing, because the listener was already
                // cleared. The dialog is dismissed only when isCalledFinish() is false.
                override fun onDestroy(activity: Activity) {
                    mPromotionDialogListener?.needDialogClosed(ResultAPI())
                    if (!isCalledFinish()) {
                        dialog.dismiss()
                    }
                    super.onDestroy(activity)
                }
            })
        }
        else {
            // Every non-DIRECT branch of the when above sets typeEnum. The webview data is fetched
            // with forced set to true.
            PromotionNetwork.init(content_key, typeEnum!!, true, callback = CustomContentsHandler(fApiName, listener))
        }
    }

    /**
     * Fetches the exit (more games) page and hands the response to ExitHandler along with the
     * calling API name.
     */
    @JvmStatic
    fun showExit(listener: Promotion.PromotionViewListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        PromotionNetwork.moreGames(ExitHandler(fApiName, listener))
    }

    /**
     * Fetches the offerwall pages and shows them in a dialog on the most recent activity. The
     * result goes to the listener, and a second offerwall is refused while one is open.
     */
    @JvmStatic
    fun showOfferwall(listener: Promotion.PromotionViewListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onPromotionView(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), Promotion.PromotionViewResultType.CLOSED)
            return
        }

        // The dialog work runs on the main thread through runOnMainThread. The page count comes
        // from the network response.
        PromotionNetwork.init(null, Promotion.PromotionWebviewType.OFFERWALL, true) { init, _, webViewInfoList -> Android.runOnMainThread {
            // A failed request or a response with no pages reports PromotionNotInitialized and
            // CLOSED.
            if (!init.response.isSuccess || webViewInfoList.isEmpty()) {
                listener?.onPromotionView(ResultAPI(ResultAPI.Code.PromotionNotInitialized, "creation is not initialized"), Promotion.PromotionViewResultType.CLOSED)
            } else {
                // The duplicate guard is checked only once the response has arrived. Two quick
                // calls both send requests, and the later response is refused if the first
                // offerwall is still open.
                if (mShowingOfferwall) {
                    listener?.onPromotionView(ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.PromotionAlreadyShowing, "API Call Duplicated : $fApiName"), Promotion.PromotionViewResultType.CLOSED)
                }
                else {
                    mShowingOfferwall = true
                    mPromotionDialogListener = object : PromotionDialog.PromotionDialogListener {
                        // Same close handling as the direct flow, but it clears the offerwall
                        // guard and does not finish any activity, because the dialog sits on the
                        // caller's activity.
                        override fun needDialogClosed(result: ResultAPI) {
                            mPromotionDialog?.let {
                                it.dismissMercury()
                                mPromotionDialogListener = null
                                mShowingOfferwall = false
                                LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                                listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
                            }

                            mPromotionDialog = null
                        }
                        override fun needDialogClosed(result: ResultAPI, closeReason: String) {
                            mPromotionDialog?.let {
                                it.dismissMercury()
                                mPromotionDialogListener = null
                                mShowingOfferwall = false
                                LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                                listener?.onPromotionView(result, Promotion.PromotionViewResultType.GOBACK)
                            }
                            mPromotionDialog = null
                        }
                        override fun onDialogShow() {
                            AuthImpl.disableClearUserEngagement()
                            val result = ResultAPI()
                            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.OPENED)
                        }
                        override fun onPlaybackStart(result: ResultAPI) {
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.START_PLAYBACK)
                        }
                        override fun onPlaybackFinish(result: ResultAPI) {
                            listener?.onPromotionView(result, Promotion.PromotionViewResultType.FINISH_PLAYBACK)
                        }
                    }

                    val builder = PromotionDialog.Builder(HiveActivity.getRecentActivity(), convertWebViewInfoList(webViewInfoList), mPromotionDialogListener!!)
                    // mShowingOfferwall is always true here, so the offerwall dialog is always
                    // built as forced.
                    builder.setForced(mShowingOfferwall)
                    // Wraps the shared scheme handler. After a handled offerwall, promotion
                    // offerwall or close path it also calls AuthImpl.disableClearUserEngagement.
                    // The handler's boolean is returned unchanged.
                    builder.setSchemeEventFunc { scheme ->
                            val isSuccess = processPromotionScheme(scheme)
                            if (isSuccess) {
                                when (scheme.path) {
                                    "/offerwallshow", "/promotionofferwall", "/close" -> AuthImpl.disableClearUserEngagement()
                                    else -> {}
                                }
                            }
                            isSuccess
                    }
                    // Post data for each page comes from generatePromotionViewPostData.
                    builder.setGeneratePostDataFunc { webViewInfo, isForced -> generatePromotionViewPostData(webViewInfo, isForced) }
                    mPromotionDialog = builder.build()
                    mPromotionDialog!!.show()
                }
            }
        } }
    }

    /**
     * Shows news, notice or banner promotions. NEWS and NOTICE open the native NewsV2Activity
     * using navigation data loaded earlier. The two banner types fetch webview data and hand it to
     * ShowPromotionHandler.
     */
    @JvmStatic
    fun showPromotion(promotionViewType: Promotion.PromotionViewType, isForced: Boolean, listener: Promotion.PromotionViewListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onPromotionView(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), Promotion.PromotionViewResultType.CLOSED)
            return
        }

        // forcedArg stays false for the banner types; those pass isForced straight to the network
        // request instead.
        var forcedArg = false
        val webviewType: Promotion.PromotionWebviewType = when (promotionViewType) {
            Promotion.PromotionViewType.NEWS -> {
                forcedArg = isForced
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.NEWS, null)
                Promotion.PromotionWebviewType.NEWS
            }
            Promotion.PromotionViewType.NOTICE -> {
                forcedArg = isForced
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.NOTICE, null)
                Promotion.PromotionWebviewType.NOTICE
            }
            Promotion.PromotionViewType.BANNERLEGACY -> Promotion.PromotionWebviewType.BANNER
            Promotion.PromotionViewType.BANNER -> Promotion.PromotionWebviewType.BANNER_DETAIL
        }

        // NEWS and NOTICE open the native screen instead of a web dialog.
        when (promotionViewType) {
            Promotion.PromotionViewType.NEWS, Promotion.PromotionViewType.NOTICE -> {
                // NewsV2Activity.navigation must already be filled; requestNavigation is the call
                // here that fetches it. Without it the result is a NETWORK error with CLOSED.
                if (NewsV2Activity.navigation == null) {
                    LoggerImpl.i(Promotion.TAG, "Navigation data is not set")
                    listener?.onPromotionView(ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionInvalidResponseData), Promotion.PromotionViewResultType.CLOSED)
                    return
                }

                // Navigation with no menus reports CANCELED instead of opening an empty screen.
                if (NewsV2Activity.navigation != null && NewsV2Activity.navigation!!.menuList != null && NewsV2Activity.navigation!!.menuList.size == 0) {
                    LoggerImpl.i(Promotion.TAG, "Navigation's menu list is empty")
                    listener?.onPromotionView(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.PromotionShowDialogFail), Promotion.PromotionViewResultType.CLOSED)
                    return
                }

                // Day stamp made of the year, the zero-based month and the day, with no
                // separators; saveForceTime writes the same format. A match means the user chose
                // to hide this screen for today, so a non-forced call reports CLOSED without
                // opening.
                val curDate = "${Calendar.getInstance().get(Calendar.YEAR)}${Calendar.getInstance().get(Calendar.MONTH)}${Calendar.getInstance().get(Calendar.DATE)}"
                if (!isForced && curDate == getForceTime(promotionViewType)) {
                    LoggerImpl.i(Promotion.TAG, "News ui is closed. because force button is checked")
                    listener?.onPromotionView(ResultAPI(), Promotion.PromotionViewResultType.CLOSED)
                    return
                }

                // These static fields are how the activity gets its configuration, so they must be
                // set before startActivity.
                NewsV2Activity.basePostData = JSONObject().putPromotionBasePostData()
                NewsV2Activity.forceListener = object : NewsV2Activity.ForceListener {
                    // The saved time is read with the view type captured here, not with the key
                    // that the activity passes in.
                    override fun getSavedForceTime(key: String): String {
                        return getForceTime(promotionViewType)
                    }

                    // Saves today's day stamp under the key the activity supplies.
                    override fun onClickedForceButton(key: String) {
                        saveForceTime(key)
                    }
                }
                // psCallback is cleared after the first close, so the caller gets CLOSED from the
                // activity at most once.
                var psCallback : Promotion.PromotionViewListener? = listener
                NewsV2Activity.buttonClickedListener = object : NewsV2Activity.ButtonClickedListener {
                    override fun onBanner(banner: BannerList.Banner) {
                        // Banner clicks are logged to the server. The response is ignored.
                        PromotionNetwork.newsLogClickAPI(banner.pid) { }
                    }

                    override fun onClose() {
                        psCallback?.let {
                            it.onPromotionView(ResultAPI(), Promotion.PromotionViewResultType.CLOSED)
                            psCallback = null
                        }
                    }
                }

                // Builds the gift pid list from the complete array in additionalInfo. For example,
                // {"complete":[3,7]} gives [3, 7]. additionalInfo that is not JSON is caught and
                // leaves the list empty, and non-number entries become 0 through optInt.
                val completeList = ArrayList<Int>()

                try {
                    val additional = JSONObject(PromotionNetwork.additionalInfo)
                    val completeArray = additional.optJSONArray("complete")
                    completeArray?.let {
                        for (i in 0 until it.length())
                            completeList.add(it.optInt(i))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                NewsV2Activity.giftPidList = completeList

                val intent = Intent(HiveActivity.getRecentActivity(), NewsV2Activity::class.java)
                intent.putExtra("isForced", forcedArg)
                intent.putExtra("isPortrait", Util.isPortrait(HiveActivity.getRecentActivity()))
                intent.putExtra("type", if(promotionViewType == Promotion.PromotionViewType.NEWS) "news" else "notice")
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                HiveActivity.getRecentActivity().startActivity(intent)
                // OPENED is reported right after startActivity, before the activity has appeared.
                listener?.onPromotionView(ResultAPI(), Promotion.PromotionViewResultType.OPENED)
            }

            else -> {
                // Banner types go through the network request. The forced flag is passed as given,
                // and the handler gets both the view type and the webview type.
                PromotionNetwork.init(null, webviewType, isForced, callback = ShowPromotionHandler(fApiName, listener, promotionViewType, webviewType, isForced))
            }
        }
        // The funnel log is sent after both the native and the network paths, but not after an
        // early return.
        AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.PROMOTION_BANNER)
    }

    /**
     * Fetches the review page and hands it to ShowReviewHandler. Uninitialized auth reports
     * NEED_INITIALIZE and CLOSED.
     */
    @JvmStatic
    fun showReview(listener: Promotion.PromotionViewListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onPromotionView(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), Promotion.PromotionViewResultType.CLOSED)
            return
        }

        PromotionNetwork.review(ShowReviewHandler(fApiName, listener))
    }

    /**
     * Creates a coupon with the given code and listener and consumes it. The listener gets the
     * result.
     */
    fun consumeCoupon(couponCode: String, listener: UserEngagementCoupon.CouponListener) {
        val userEngagementCoupon = UserEngagementCoupon(couponCode, listener)
        userEngagementCoupon.consume()
    }

    /**
     * Converts network-layer webview entries to the view's type by writing each one to a string
     * and parsing it again as JSON. The view class therefore gets the same fields, and an entry
     * whose string form is not valid JSON throws JSONException.
     */
    fun convertWebViewInfoList(arrayList: ArrayList<PromotionNetwork.WebViewInfo>): ArrayList<PromotionView.WebViewInfo> {
        val out = ArrayList<PromotionView.WebViewInfo>()
        for (webViewInfo in arrayList) {
            val json = JSONObject(webViewInfo.toString())
            out.add(PromotionView.WebViewInfo(json))
        }
        return out
    }

    /**
     * Builds the JSON posted for a promotion page: the base post data plus a promotion object with
     * the content key, pid, webview type and forced flag, together with any stored engagement
     * query.
     */
    fun generatePromotionViewPostData(webViewInfo: PromotionView.WebViewInfo, isForced: String): String {
        val data = JSONObject().putPromotionBasePostData()

        try {
            val promotion = JSONObject()
            promotion.put("content_key", webViewInfo.contentKey)
            promotion.put("pid", webViewInfo.pid)
            promotion.put("type_webview", webViewInfo.typeWebView)
            // Only on and off are passed through. Any other value, including an empty one, is sent
            // as off.
            if (!(isForced == "on" || isForced == "off")) {
                promotion.put("forced", "off")
            } else {
                promotion.put("forced", isForced)
            }
            put(data, HiveKeys.KEY_promotion, promotion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Adds the stored engagement query parameters. If that returns null, the promotion object
        // built above is dropped and only fresh base post data is sent.
        val resultData = UserEngagementEvent.appendQueryParameters(data)
        resultData?.let { return it.toString()
        } ?: run { return JSONObject().putPromotionBasePostData().toString() }
    }

    /**
     * Fetches app-invitation (UA user) data for the listener. A null listener returns early,
     * because the result would have nowhere to go.
     */
    fun getAppInvitationData(listener: Promotion.AppInvitationDataListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        if (listener == null) {
            LoggerImpl.w(Promotion.TAG, "getAppInvitationData listener is null")
            return
        }

        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener.onAppInvitationData(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), null)
            return
        }

        PromotionNetwork.uaUser(AppInvitationDataCallback(fApiName, listener))
    }

    /**
     * Requests webview data of type ALL and passes it to BadgeInfoCallback, which reports badge
     * information to the listener.
     */
    fun getBadgeInfo(listener: Promotion.PromotionBadgeInfoListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)

        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onReceiveInfo(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), null)
            return
        }
        PromotionNetwork.init(null, Promotion.PromotionWebviewType.ALL, true, callback = BadgeInfoCallback(fApiName, listener))
    }

    /**
     * Passes the enum values on as their string values to getBannerInfoString.
     */
    fun getBannerInfo(campaignType: Promotion.PromotionCampaignType, bannerType: Promotion.PromotionBannerType, listener: Promotion.PromotionBannerInfoListener?) {
        getBannerInfoString(campaignType.value, bannerType.value, listener)
    }

    /**
     * Fetches banner information for the campaign and banner type strings. The result goes to
     * BannerInfoStringCallback.
     */
    fun getBannerInfoString(campaignType: String, bannerType: String, listener: Promotion.PromotionBannerInfoListener?) {
        val fApiName = LoggerImpl.getCallMethodName(2)

        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onReceiveInfo(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), null)
            return
        }

        PromotionNetwork.banner(campaignType, bannerType, BannerInfoStringCallback(listener, fApiName))
    }

    /**
     * Reads the saved day stamp for hiding news or notice. The key is offauto followed by news or
     * notice; other view types read the bare offauto key. The result is empty when nothing was
     * saved, and an empty value never equals a day stamp.
     */
    fun getForceTime(type: Promotion.PromotionViewType): String {
        var keyString = ""
        when (type) {
            Promotion.PromotionViewType.NEWS -> keyString = "news"
            Promotion.PromotionViewType.NOTICE -> keyString = "notice"
            else -> {}
        }

        val forceTime = Property.INSTANCE.getValue("offauto$keyString", "")
        LoggerImpl.i(Promotion.TAG, "getForceTime value: $forceTime")
        return forceTime
    }

    /**
     * Derived from the flag that initialize stores. "1" means ENABLED, "0" means DISABLED, and a
     * missing or other value means UNKNOWN.
     */
    val offerwallState: Promotion.OfferwallState
        get() {
            val state = Property.INSTANCE.getValue(PromotionKeys.OFFERWALL_STATE) ?: ""
            return when (state) {
                "1" -> Promotion.OfferwallState.ENABLED
                "0" -> Promotion.OfferwallState.DISABLED
                else -> Promotion.OfferwallState.UNKNOWN
            }
        }

    /**
     * Fetches webview data for custom content without showing it. The type mapping matches
     * showCustomContents, but DIRECT also goes through the network and no badge request is
     * recorded.
     */
    fun getViewInfo(
        promotionCustomType: Promotion.PromotionCustomType,
        content_key: String,
        listener: Promotion.PromotionViewInfoListener?
    ) {
        val fApiName = LoggerImpl.getCallMethodName(2)
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener?.onReceiveInfo(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), null)
            return
        }

        val webviewType: Promotion.PromotionWebviewType = when (promotionCustomType) {
            Promotion.PromotionCustomType.SPOT -> Promotion.PromotionWebviewType.SPOT
            Promotion.PromotionCustomType.BOARD -> Promotion.PromotionWebviewType.CUSTOM_BOARD
            Promotion.PromotionCustomType.DIRECT -> Promotion.PromotionWebviewType.DIRECT
            Promotion.PromotionCustomType.VIEW -> Promotion.PromotionWebviewType.CUSTOM_VIEW
        }

        PromotionNetwork.init(content_key, webviewType, true, callback = PromotionImplGetViewInfoCallback(fApiName, listener))
    }

    /**
     * Fetches news, notice or banner webview data without showing it. It uses the same mapping and
     * badge recording as showPromotion, and the listener must not be null.
     */
    fun getViewInfoForMercuryModule(promotionViewType: Promotion.PromotionViewType, isForced: Boolean, listener: Promotion.PromotionViewInfoListener) {
        if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
            listener.onReceiveInfo(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PromotionNotInitialized, ""), null)
            return
        }

        val webviewType: Promotion.PromotionWebviewType = when (promotionViewType) {
            Promotion.PromotionViewType.NEWS -> {
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.NEWS, null)
                Promotion.PromotionWebviewType.NEWS
            }
            Promotion.PromotionViewType.NOTICE -> {
                PromotionBadgeManager.memorizeContentsRequest(Promotion.PromotionBadgeTarget.NOTICE, null)
                Promotion.PromotionWebviewType.NOTICE
            }
            Promotion.PromotionViewType.BANNERLEGACY -> Promotion.PromotionWebviewType.BANNER
            Promotion.PromotionViewType.BANNER -> Promotion.PromotionWebviewType.BANNER_DETAIL
        }

        PromotionNetwork.init(null, webviewType, isForced, callback = PromotionImplGetViewInfoForMercuryModuleCallback(listener, isForced))
    }

    /**
     * Sends two requests one after the other, and each completes on its own. The offerwall
     * response stores whether any offerwall page exists, then runs onOfferwallState whether or not
     * the request succeeded. The banner-detail response is only logged.
     */
    @JvmOverloads fun initialize(onOfferwallState: Runnable? = null) {
        LoggerImpl.getCallMethodName(2)

        PromotionNetwork.init(null, Promotion.PromotionWebviewType.OFFERWALL, true) { result, _, webViewInfoList ->
            // The offerwall is enabled while the server lists an offerwall page (offerwallState reads it).
            if (result.response.isSuccess) {
                Property.INSTANCE.setValue(PromotionKeys.OFFERWALL_STATE, if (webViewInfoList.isEmpty()) "0" else "1")
                Property.INSTANCE.writeProperties()
            }
            LoggerImpl.i(Promotion.TAG, result.response.toString())
            onOfferwallState?.run()
        }

        PromotionNetwork.init(null, Promotion.PromotionWebviewType.BANNER_DETAIL, true) { result, _, _ ->
            LoggerImpl.i(Promotion.TAG, result.response.toString())
        }
    }

    /**
     * Turns a video-activity result into a ResultAPI, logs the close or end to the server, and
     * passes the result to the current dialog's onPlaybackFinish. Other request codes and other
     * result codes return without touching the dialog.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val resultData: ResultAPI
        LoggerImpl.d(Promotion.TAG, "onActivityResult :: requestCode :  ${requestCode}, resultCode : ${resultCode}")
        Property.INSTANCE.getValue(PromotionKeys.VIDEO_PROMOTION_PID)
        // The start time stored by processPromotionScheme, falling back to now. The fallback gives
        // an elapsed time of 0, and a start stored 10,000 ms earlier gives 10 seconds.
        val startTime = Property.INSTANCE.getValue(PromotionKeys.VIDEO_PROMOTION_START_AT, System.currentTimeMillis().toString()).toLong()
        val elapsedTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        // A negative elapsed time, which happens when the stored time lies ahead of the clock, is
        // clamped to 0.
        val watchedTime = if (elapsedTime >= 0) elapsedTime else 0

        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    YOUTUBE_VIDEO_PLAY_REQUEST -> {
                        // A missing intent or a missing result extra counts as UNDEFINED_RESULT
                        // and falls to the else branch.
                        val result = data?.getIntExtra("result", PromotionVideoActivity.UNDEFINED_RESULT) ?: PromotionVideoActivity.UNDEFINED_RESULT
                        val message = data?.getStringExtra("errorMessage") ?: ""
                        // A missing pid becomes 0.
                        val promotionId = (data?.getStringExtra("pid") ?: "0").toInt()

                        resultData = when (result) {
                            // A finished video logs the end and reports success with
                            // PromotionFinishPlayback. A cancel logs a button close, and a play
                            // failure logs a forced close with the activity's message.
                            PromotionVideoActivity.VIDEO_PLAY_FINISHED -> {
                                logVideoEnd(promotionId)
                                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.PromotionFinishPlayback, "")
                            }
                            PromotionVideoActivity.VIDEO_PLAY_CANCELED -> {
                                logVideoClose(promotionId, "button", "", watchedTime)
                                ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.PromotionCancelPlayback, "")
                            }
                            PromotionVideoActivity.UNABLE_TO_PLAY -> {
                                logVideoClose(promotionId, "forced", message, watchedTime)
                                ResultAPI(ResultAPI.UNKNOWN, ResultAPI.Code.PromotionYTPlayerError, "unable to play")
                            }
                            else -> {
                                logVideoClose(promotionId, "forced", "undefined", watchedTime)
                                ResultAPI(ResultAPI.Code.PromotionYTPlayerError, "unknown error")
                            }
                        }
                    }
                    else -> {
                        // A result for any other request code does not belong to this flow.
                        return
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    YOUTUBE_VIDEO_PLAY_REQUEST -> {
                        // A cancelled result always reports a player error.
                        resultData = ResultAPI(ResultAPI.UNKNOWN, ResultAPI.Code.PromotionYTPlayerError, "unknown error")
                        val cancelledPid = data?.getStringExtra("pid")
                        // The close is logged only when the returned pid and the stored pid are
                        // both non-blank.
                        if (cancelledPid != null && cancelledPid.isNotBlank()) {
                            val promotionId = cancelledPid.toInt()
                            val pid = Property.INSTANCE.getValue(PromotionKeys.VIDEO_PROMOTION_PID)
                            if (pid != null && pid.isNotBlank()) {
                                logVideoClose(promotionId, "forced", "unknown", watchedTime)
                            }
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
            else -> {
                return
            }
        }
        // Reached only for video results. If no dialog is open, nothing is told.
        mPromotionDialog?.onPlaybackFinish(resultData)
    }

    fun onResume(activity: Activity) {
    }

    /**
     * Handles a link tapped inside a promotion dialog and returns whether it was handled here.
     * interwork and intent links close the view and are queued for later. hivepromotion and
     * c2smercury links act by host. Any other scheme returns false.
     */
    fun processPromotionScheme(scheme: Scheme): Boolean{
        LoggerImpl.dL(Promotion.TAG, "[schemeEvent] url : ${scheme.toString()}")
        LoggerImpl.dR(Promotion.TAG, "[schemeEvent]")
        val uri = Uri.parse(scheme.url)
        // query starts as the link's query string, or empty; it is later sent as the
        // queryParameter extra on video playback.
        var query: String? = uri.query ?: ""
        var url: String? = ""

        var pathApi : InterworkApi? = null
        if (scheme.scheme == "interwork" || scheme.scheme == "intent") {

            scheme.path?.let {
                pathApi = InterworkApi.getInterworkApi(it)
            }
            pathApi?.let {
                when (it.interworkTarget) {
                    InterworkTarget.PROMOTION -> {
                        // Promotion targets close the current view, and IAP targets close every
                        // view, before the link is processed.
                        mPromotionDialog?.closeView()
                    }
                    InterworkTarget.IAP -> {
                        mPromotionDialog?.closeViewAll()
                    }
                    else -> {}
                }
            }

            // The link itself is handled 500 ms later on the main looper by
            // ProcessPromotionSchemeTask, after the close has begun. This branch returns true
            // right away, even for paths that have no InterworkApi.
            Handler(Looper.getMainLooper()).postDelayed(ProcessPromotionSchemeTask(scheme), 500)
            return true
        }
        else if (scheme.scheme == "hivepromotion" || scheme.scheme == "c2smercury") {
            when (scheme.host) {
                "gobrowser" -> {
                    // gobrowser opens the url parameter with an ACTION_VIEW intent from the
                    // dialog's activity. Nothing is started without a url, but the result is still
                    // true.
                    url = scheme.parameter["url"]

                    url?.let {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(it)
                        mPromotionDialog?.activity?.startActivity(intent)
                        // close=1 also closes the current view after the browser opens.
                        if (scheme.parameter["close"] == "1") {
                            mPromotionDialog?.closeView()
                        }
                    }
                    return true
                }
                "close" -> {
                    mPromotionDialog?.closeView()
                    return true
                }
                "goback" -> {
                    // goback passes the host as the close reason, which leads to the GOBACK result
                    // in the dialog listeners.
                    mPromotionDialog?.closeView(scheme.host)
                    return true
                }
                "fullscreen" -> {
                    // fullscreen opens the url in a new full-screen view inside the current
                    // dialog.
                    url = scheme.parameter["url"]
                    url?.let {
                        mPromotionDialog?.showNewFullScreenView(it)
                    }
                    return true
                }
                "showOfferwall" -> {
                    // The current view closes and the offerwall opens with a listener that ignores
                    // results.
                    mPromotionDialog?.closeView()
                    showOfferwall(EmptyPromotionViewListener())
                    return true
                }
                "windowopen" -> {
                    val parameter = scheme.parameter
                    val type = parameter["type"]
                    // Only the external type opens anything. The url is URL-decoded as UTF-8
                    // first, so for example a%20b becomes a b, and it opens from the most recent
                    // activity. Other types are still reported as handled.
                    if (type == "external") {
                        url = parameter["url"] ?: ""
                        if (!url.isNullOrBlank()) {
                            url = URLDecoder.decode(url, Charsets.UTF_8.name())
                        }

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        HiveActivity.getRecentActivity().startActivity(intent)
                    }
                    return true
                }
                "offauto" -> {
                    // offauto records the webview type and pid with PromotionDialog so that the
                    // page is switched off, then closes the view. A missing type or pid returns
                    // true with no action. An exception, such as one from memorizeOffAutoParams,
                    // returns false.
                    val type_webview = scheme.parameter["type_webview"]
                    val strPid = scheme.parameter["pid"]
                    var pid : Int? = null
                    strPid?.let {
                        // A pid that is not a number throws here. That is outside the try block,
                        // so the exception leaves this method.
                        pid = it.toInt()
                    }

                    if (type_webview.isNullOrBlank() || pid == null) {
                        return true
                    }
                    else {
                        LoggerImpl.i(Promotion.TAG, "shouldOverrideUrlLoading : host is [offauto]. query is $type_webview & $pid")
                        try {
                            PromotionDialog.memorizeOffAutoParams(type_webview, pid!!)
                            mPromotionDialog?.closeView()
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                            return false
                        }
                        return true
                    }
                }
                "videoplay" -> {
                    val intent: Intent
                    var videoId: String? = null
                    var showAfter: String? = null
                    var hideAfter: String? = null
                    var developerId: String? = null
                    var uiFlags: Int = 0
                    var promotionId: String? = null

                    var autoplay: String? = null
                    var loop: String? = null
                    var enableUserInteraction: String? = null


                    // The /youtube path plays in PromotionWebVideoActivity. Every setting comes
                    // from the link's own query, and a missing or blank pid becomes "0".
                    if ("/youtube" == scheme.path) {
                        intent = Intent(mPromotionDialog?.activity, PromotionWebVideoActivity::class.java)
                        promotionId = uri.getQueryParameter("pid")
                        if (promotionId == null || promotionId.isBlank()) {
                            promotionId = "0"
                        }

                        showAfter = uri.getQueryParameter("show_time")
                        hideAfter = uri.getQueryParameter("remain_time")

                        autoplay = uri.getQueryParameter("autoplay")
                        enableUserInteraction = uri.getQueryParameter("enable_user_interaction")

                        loop = uri.getQueryParameter("loop")

                        videoId = uri.getQueryParameter("video_id")
                        // Without video_id, the first playlist value is used. For example,
                        // playlist=abc&playlist=def gives abc.
                        if (videoId == null || videoId.isBlank()) {
                            val playlist = uri.getQueryParameters("playlist")
                            videoId = if (playlist != null && playlist.size > 0) playlist.get(0) else uri.getQueryParameter("playlist")
                        }

                    }
                    else {
                        // Any other videoplay path plays in PromotionVideoActivity. It needs pid,
                        // both close-button times and url; if any is missing it returns true
                        // without playing.
                        promotionId = scheme.parameter["pid"]
                        showAfter = scheme.parameter["time_to_show_close_btn"]
                        hideAfter = scheme.parameter["time_to_remain_close_btn"]
                        url = scheme.parameter["url"]

                        if (promotionId != null && showAfter != null && hideAfter != null && url != null) {

                            val videoUrl = Uri.parse(url)
                            val videoSchme = videoUrl.getScheme()
                            val videoHost = videoUrl.host
                            val videoPath = videoUrl.getPath()


                            // A fixed Base64 string, decoded with default flags, becomes the
                            // developerId extra for the video activity.
                            val encodedBytes = "QUl6YVN5Q1BxVjBvdGlkYXoyNHEwNEcwMlpyZmh6ZHNDTzFWZW00\n".toByteArray(Charsets.UTF_8)
                            val receiveBytes = Base64.decode(encodedBytes, 0)
                            developerId = String(receiveBytes, Charsets.UTF_8)
                            intent = Intent(mPromotionDialog?.activity, PromotionVideoActivity::class.java)

                            if ("https" == videoSchme && (("youtube.com" == videoHost) or ("www.youtube.com" == videoHost))) {
                                if ("/watch" == videoPath) {
                                    for (key in videoUrl.getQueryParameterNames()) {
                                        if ("v" == key) {
                                            videoId = videoUrl.getQueryParameter("v")
                                            break
                                        }
                                    }
                                } else if ("youtu.be" == videoHost) {
                                    if (videoPath?.startsWith("/") == true) {
                                        videoId = videoPath.substring(1)
                                    }
                                } else {
                                    videoId = null
                                }
                            }
                            else {
                                videoId = null
                            }
                            // This path sends no queryParameter extra.
                            query = null
                        } else {
                            return true
                        }
                    }

                    intent.putExtra("pid", promotionId)
                    if (promotionId == null) {
                        return true
                    }

                    intent.putExtra("videoId", videoId)
                    intent.putExtra("showAfter", showAfter)
                    intent.putExtra("hideAfter", hideAfter)
                    intent.putExtra("developerId", developerId)

                    // The dialog activity's system UI visibility flags are copied, so the video
                    // activity gets the same visibility flags. They stay 0 when there is no dialog
                    // activity.
                    if (mPromotionDialog?.activity is Activity) {
                        uiFlags = (mPromotionDialog?.activity as Activity).window.decorView.systemUiVisibility
                    }
                    intent.putExtra("uiFlags", uiFlags);

                    intent.putExtra("queryParameter", query)

                    intent.putExtra("autoplay", autoplay)
                    intent.putExtra("loop", loop)
                    intent.putExtra("enableUserInteraction", enableUserInteraction)
                    // The result returns to onActivityResult on the dialog's activity, matched by
                    // YOUTUBE_VIDEO_PLAY_REQUEST.
                    mPromotionDialog?.activity?.startActivityForResult(intent, YOUTUBE_VIDEO_PLAY_REQUEST)

                    var resultCode = ResultAPI.Code.PromotionStartPlayback
                    mPromotionDialog?.onPlaybackStart(ResultAPI(ResultAPI.SUCCESS, resultCode, resultCode.name))
                    // The pid and start time are stored so onActivityResult can work out the
                    // watched seconds and decide whether to log a close.
                    Property.INSTANCE.setValue(PromotionKeys.VIDEO_PROMOTION_PID, promotionId)
                    Property.INSTANCE.setValue(PromotionKeys.VIDEO_PROMOTION_START_AT, "${System.currentTimeMillis()}")
                    Property.INSTANCE.writeProperties()

                    return true
                }
            }

            // An unknown host under a known scheme is not handled.
            return false
        }
        else {
            return false
        }
    }

    /**
     * Parses a URI into an engagement event and queues it if it validates. Returns true only when
     * the event was queued; an invalid or unparsable URI returns false and queues nothing.
     */
    fun processURI(uri: String): Boolean {
        LoggerImpl.apiCalledLog(Promotion.TAG, uri)

        var result = false

        try {
            val event = UserEngagementEvent(uri)
            event?.let {
                LoggerImpl.w(Promotion.TAG, it.toJson().toString())
                if (event.validationResult == UserEngagementEvent.ValidationResult.OK) {

                    // These schemes jump ahead of anything already waiting; every other valid
                    // event waits at the back.
                    if (event.scheme == "interwork" || event.scheme == "httpsrwork" || event.scheme == "intent") {
                        userEngagementEvents.add(0, event)
                    }
                    else {
                        userEngagementEvents.add(event)
                    }

                    // The queue is drained on the main thread through HandleEventsTask, which also
                    // runs if processing is not ready yet. In that case the event just waits.
                    Android.runOnMainThread(HandleEventsTask)
                    result = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        LoggerImpl.apiReturnLog(Promotion.TAG, result.toString())
        return result
    }

    /**
     * Requests CPI download information only when isUpdatedDownloadInfo reports a missing or
     * changed app version. The response goes to DownloadInfoCallback.
     */
    fun requestDownloadInfo(authType: String) {
        if(isUpdatedDownloadInfo()){
            PromotionNetwork.cpi(authType, DownloadInfoCallback)
        }
    }

    /**
     * Fetches the news and notice navigation data. The response goes to NavigationResponseHandler.
     */
    fun requestNavigation() {
        PromotionNetwork.navigation(NavigationResponseHandler)
    }

    /**
     * Lays out the current dialog again, for example after the screen changes; nothing happens
     * when no dialog is showing.
     */
    fun resizePromotionView() {
        mPromotionDialog?.let {
            if (it.isShowing)
                it.resizeLayout()
        }
    }

    /**
     * Saves today's day stamp under offauto plus the key. getForceTime compares it with the
     * current day so a non-forced showPromotion stays closed for the rest of that day.
     */
    fun saveForceTime(key: String) {
        val curDate = "${Calendar.getInstance().get(Calendar.YEAR)}${Calendar.getInstance().get(Calendar.MONTH)}${Calendar.getInstance().get(Calendar.DATE)}"
        Property.INSTANCE.setValue("offauto$key", curDate)

        LoggerImpl.i(Promotion.TAG, "saveForceTime key: offauto$key, value: $curDate")
        Property.INSTANCE.writeProperties()
    }

    /**
     * Sends the companion request once per install. It is skipped when not logged in or when the
     * sent marker is already stored, and the response goes to AcquisitionAchievedHandler.
     */
    fun setAcquisitionAchieved() {
        LoggerImpl.getCallMethodName(2)
        if (!isLoggedIn) {
            return
        }

        val isCompanionSended = Property.INSTANCE.getValue(PromotionKeys.IS_COMPANION_SENDED)
        // The sent marker is a stored value equal to the key's own name.
        isCompanionSended?.let { if(it == PromotionKeys.IS_COMPANION_SENDED) {
            LoggerImpl.i(Promotion.TAG, "sendCompanion log exist : skip sending..")
            return
        } }

        PromotionNetwork.init(null, Promotion.PromotionWebviewType.COMPANION, true, callback = AcquisitionAchievedHandler)
    }

    /**
     * Replaces the additional info string that purchases send and that showPromotion reads.
     */
    fun setAdditionalInfo(additionalInfo: String) {
        PromotionNetwork.additionalInfo = additionalInfo
    }

    /**
     * Turns engagement processing on or off. Turning it on needs login and then a listener; it
     * starts draining the queue right away, and it runs setAcquisitionAchieved even when the
     * listener is missing. Turning it off always succeeds and sends no FINISH itself, but the next
     * handleEvents call sends one if a run was open.
     */
    fun setEngagementReady(bEnabled: Boolean): ResultAPI {
        if (bEnabled) {
            LoggerImpl.w(Promotion.TAG, "Try to enable")
            if (isReadyToProcess) {
                LoggerImpl.w(Promotion.TAG, "Already set enabled")
                return ResultAPI(ResultAPI.Code.UserEngagementAlreadySetReady, "Already set enabled")
            }
            else if (isLoggedIn) {
                LoggerImpl.d(Promotion.TAG, "Logged in OK.")
                setAcquisitionAchieved()

                if (engagementListener != null) {
                    LoggerImpl.d(Promotion.TAG, "listener registered OK")
                    isReadyToProcess = true
                    handleEvents()
                    LoggerImpl.w(Promotion.TAG, "set true")
                    return ResultAPI(ResultAPI.Code.Success, "set true")
                }
                else {
                    LoggerImpl.d(Promotion.TAG, "listener NOT registered")
                    return ResultAPI(ResultAPI.Code.UserEngagementListenerNotRegistered, "listener NOT registered")
                }
            }
            else {
                LoggerImpl.w(Promotion.TAG, "NOT logged in.")
                return ResultAPI(ResultAPI.Code.UserEngagementNotLogined, "NOT logged in")
            }
        }
        else {
            LoggerImpl.w(Promotion.TAG, "Try to disable")
            isReadyToProcess = false
            LoggerImpl.w(Promotion.TAG, "set false")
            return ResultAPI(ResultAPI.Code.Success, "set false")
        }
    }

    /**
     * Logging in drains any events that are waiting, if processing is also ready. Logging out
     * turns processing off, so setEngagementReady(true) must be called again after the next login.
     */
    fun setLoggedIn(bLoggedIn: Boolean) {
        this.isLoggedIn = bLoggedIn
        if (bLoggedIn) {
            handleEvents()
        } else {
            setEngagementReady(false)
        }
    }

    /**
     * On API 21 and higher with Google Play services, it runs the Play in-app review flow. A
     * failed request is ignored, and exceptions are only logged. Otherwise it falls back to the
     * server review page with a listener that ignores the result.
     */
    fun showNativeReview() {
        LoggerImpl.apiCalledLog(Promotion.TAG, "")
        val googlePlayServicesAvailable = Android.isGooglePlayServicesAvailable(HiveActivity.getRecentActivity(), false)
        if (Build.VERSION.SDK_INT >= 21 && googlePlayServicesAvailable) {
            try {
                val manager: ReviewManager = ReviewManagerFactory.create(HiveActivity.getRecentActivity())
                manager.requestReviewFlow().addOnCompleteListener(OnCompleteListener<ReviewInfo> { task ->
                    if (task.isSuccessful) {
                        manager.launchReviewFlow(HiveActivity.getRecentActivity(), task.result)
                    }
                })
            } catch (e: Exception) {
                LoggerImpl.w("[showNativeReview] exception: $e")
            }
        } else {
            showReview(NoOpPromotionViewListener())
        }
    }

    /**
     * Launches HiveUiActivity with the current orientation. UAShareLifecycle receives the message,
     * the link and the listener.
     */
    fun showUAShare(inviteMessage: String, inviteLink: String, listener: Promotion.PromotionShareListener) {
        val intent = Intent()
        intent.putExtra("hive_ui_activity_orientation", if (Util.isPortrait(HiveActivity.getRecentActivity())) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, UAShareLifecycle(inviteMessage, inviteLink, listener))
    }

    /**
     * Groups InterworkApi entries by the module that handles them; handleInterwork switches on it.
     */
    enum class InterworkTarget(val value: String){
        AUTH("/auth"),
        SOCIAL("/social"),
        PROMOTION("/promotion"),
        USERENGAGEMENT("/userengagement"),
        GAME("/game"),
        IAP("/iap");
    }

    /**
     * Each path that an interwork event can carry, with the target that handles it.
     */
    enum class InterworkApi(val value: String, val interworkTarget: InterworkTarget) {
        AUTHLOGIN("/authlogin", InterworkTarget.AUTH),
        SOCIALINQUIRY("/socialinquiry", InterworkTarget.SOCIAL),
        SOCIALINQUERY("/socialinquery", InterworkTarget.SOCIAL),
        PROMOTIONSHOW("/promotionshow", InterworkTarget.PROMOTION),
        OFFERWALLSHOW("/offerwallshow", InterworkTarget.PROMOTION),
        PROMOTIONOFFERWALL("/promotionofferwall", InterworkTarget.PROMOTION),
        PROMOTIONCOUPON("/promotioncoupon", InterworkTarget.USERENGAGEMENT),
        IAPUPDATED("/iapupdated", InterworkTarget.IAP),
        IAPPURCHASE("/iappurchase", InterworkTarget.IAP),
        IAPPROMOTE("/iappromote", InterworkTarget.IAP),
        PROMOTIONCOMPANION("/promotion/companion", InterworkTarget.PROMOTION);

        companion object {
            /**
             * Keys are both path strings and targets. Later entries overwrite a target key, so a
             * target lookup returns the last entry declared for it: AUTHLOGIN for AUTH,
             * SOCIALINQUERY for SOCIAL, PROMOTIONCOMPANION for PROMOTION, PROMOTIONCOUPON for
             * USERENGAGEMENT, IAPPROMOTE for IAP, and null for GAME.
             */
            private val map = HashMap<Any, InterworkApi>()
            init {
                for (event in values()) {
                    map[event.value] = event
                    map[event.interworkTarget] = event
                }
            }
            /**
             * For /authlogin the slash-stripped form is the same string and is found at once. For
             * /promotion/companion the stripped form /promotioncompanion is not a key, so the
             * exact path is used. Keys without a leading slash are looked up only as given.
             */
            fun getInterworkApi(key: String): InterworkApi? {
                    if(key.startsWith("/")){
                        // paths like "/promotion/companion" are also looked up with inner slashes removed
                        val nonValue = "/" + key.replace("/", "")
                        if(map.containsKey(nonValue)) {
                            return map[nonValue]
                        }
                    }
                    return map[key]
                }

            fun getInterworkApi(target: InterworkTarget): InterworkApi? {
                return map[target]
            }
        }
    }
}
