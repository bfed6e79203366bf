/*
 * Builds promotion server requests and parses the promotion JSON that comes back into small model
 * objects. Most request methods create a Protocol from a request factory and fill the shared user
 * and game sections through setBasePostBody. They then set a per-call "promotion" object and call
 * request with a callback wrapper that hands the typed result to the caller's lambda. cpi and
 * navigation skip the base body and set flat parameters instead. additionalInfo is object-wide
 * state copied into every base body built after it is set. The nested classes read fields with
 * defaults, keep the source JSONObject, and print it with four-space indentation.
 */
package com.galvivo.promotion

import android.text.TextUtils
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hivecore.putCI
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.promotionv2.Banner
import com.prilerex.hiveprotocol.promotionv2.Cpi
import com.prilerex.hiveprotocol.promotionv2.Init
import com.prilerex.hiveprotocol.promotionv2.MoreGames
import com.prilerex.hiveprotocol.promotionv2.MoreGamesClick
import com.prilerex.hiveprotocol.promotionv2.NewsLogClickBanner
import com.prilerex.hiveprotocol.promotionv2.NewsLogOpenBanner
import com.prilerex.hiveprotocol.promotionv2.Review
import com.prilerex.hiveprotocol.promotionv2.ReviewClick
import com.prilerex.hiveprotocol.promotionv2.UaUser
import com.prilerex.hiveprotocol.promotionv2.VideoClose
import com.prilerex.hiveprotocol.promotionv2.VideoEnd
import com.prilerex.hiveprotocol.promotionv2.newsv2.BannerList
import com.prilerex.hiveprotocol.promotionv2.newsv2.Navigation
import com.galvivo.Configuration
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthKeys
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Keys
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object PromotionNetwork {
  /**
   * Read into game.additionalinfo each time putPromotionBasePostData runs, so it must be assigned
   * before the request is built to be sent; it starts empty.
   */
  var additionalInfo = ""

  /**
   * pid is always sent as 0 here, and forced becomes the string "on" or "off" rather than a
   * boolean. InitCallback reports the parsed Init, a result code and the WebViewInfo list that the
   * newsLog calls later take.
   */
  fun init(
    contentKey: String?,
    webViewType: Promotion.PromotionWebviewType,
    forced: Boolean,
    argDeeplinkJsonObj: JSONObject? = null,
    callback: (promotion: Init, code: Int, webViewInfoList: ArrayList<WebViewInfo>) -> Unit
  ) {
    val protocol = Protocol(InitRequest)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_content_key, contentKey)
      promotion.put(HiveKeys.KEY_pid, 0)
      promotion.put(HiveKeys.KEY_type_webview, webViewType.value)
      promotion.put(HiveKeys.KEY_forced, if (forced) "on" else "off")
      promotion.put(HiveKeys.KEY_deeplink, argDeeplinkJsonObj)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] init Exception: $e")
    }
    // setBasePostBody writes a JSON null promotion only when none is set, so the setParam on the
    // next line replaces it with the object built above.
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(InitCallback(callback))
  }

  /**
   * Sends the camp and banner types inside the promotion object; BannerCallback delivers the
   * Banner response together with a list of Promotion.PromotionBanner.
   */
  fun banner(
    typeCamp: String,
    typeBanner: String,
    callback: (promotion: Banner, promotionList: ArrayList<Promotion.PromotionBanner>) -> Unit
  ) {
    val protocol = Protocol(BannerRequest)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_type_camp, typeCamp)
      promotion.put(HiveKeys.KEY_type_banner, typeBanner)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] banner Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(BannerCallback(callback))
  }

  /**
   * Sends the same promotion keys as banner but through BannerListRequest, and the callback
   * receives a single BannerList instead of a converted list.
   */
  fun bannerList(
    campaignType: String,
    bannerType: String,
    callback: (bannerList: BannerList) -> Unit
  ) {
    val protocol = Protocol(BannerListRequest)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_type_camp, campaignType)
      promotion.put(HiveKeys.KEY_type_banner, bannerType)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] bannerList Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(BannerListCallback(callback))
  }

  /**
   * Sends no user, game or promotion sections, only flat device and configuration fields. All
   * setParam calls share one try, so if a getter throws, the later fields are skipped but the
   * request is still sent.
   */
  fun cpi(authType: String, callback: (cpi: Cpi) -> Unit) {
    val protocol = Protocol(CpiRequest)

    try {
      protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
      protocol.setParam(
          HiveKeys.KEY_did,
          Property.INSTANCE.getValue(if (TextUtils.equals(authType, "v1")) AuthKeys.DID else AuthV4Keys.DID)
      )
      protocol.setParam(HiveKeys.KEY_vid_type, authType)

      protocol.setParam(HiveKeys.KEY_device, Android.getDeviceModel())
      protocol.setParam(HiveKeys.KEY_os_version, Android.getOSVersion())
      protocol.setParam(HiveKeys.KEY_referrer, Property.INSTANCE.getValue(AuthKeys.INSTALL_REFERRER))
      protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
      protocol.setParam(HiveKeys.KEY_device_language, Android.getLanguage())
      protocol.setParam(HiveKeys.KEY_hive_country, ConfigurationImpl.getHiveCountry())
      protocol.setParam(HiveKeys.KEY_advertising_id, Android.getAdvertisingId())
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] cpi Exception: $e")
    }

    protocol.request(CpiCallback(callback))
  }

  /**
   * Sets no promotion object, so the request carries the JSON null placeholder written by
   * setBasePostBody.
   */
  fun moreGames(
    callback: (moreGames: MoreGames) -> Unit
  ) {
    val protocol = Protocol(MoreGamesRequest)
    setBasePostBody(protocol)
    protocol.request(MoreGamesCallback(callback))
  }

  /**
   * The user's button choice is sent as type_button inside the promotion object.
   */
  fun moreGamesClick(
    userSelected: String,
    callback: (moreGamesClick: MoreGamesClick) -> Unit
  ) {
    val protocol = Protocol(MoreGamesClickRequest)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_type_button, userSelected)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] moreGamesClick Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(MoreGamesClickCallback(callback))
  }

  /**
   * Like cpi, this builds flat parameters without setBasePostBody.
   */
  fun navigation(
    callback: (navigation: Navigation) -> Unit
  ) {
    val protocol = Protocol(NavigationRequest)
    try {
      protocol.setParam(HiveKeys.KEY_appid, ConfigurationImpl.getAppId())
      protocol.setParam(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())
      protocol.setParam(HiveKeys.KEY_hive_country, ConfigurationImpl.getHiveCountry())
      protocol.setParam(HiveKeys.KEY_server_id, ConfigurationImpl.getServerId())
      protocol.setParam(HiveKeys.KEY_age_gate_u13, ConfigurationImpl.getAgeGateU13())
      // Locale.US keeps lowercasing independent of the device locale; a theme value "DARK" is sent
      // as "dark".
      protocol.setParam(HiveKeys.KEY_hive_theme, ConfigurationImpl.getHiveTheme().value.lowercase(Locale.US))
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] navigation Exception: $e")
    }

    protocol.request(NavigationCallback(callback))
  }

  /**
   * This overload sends only the pid, with no bucket number, and uses the NewsLogClickId factory
   * and callback.
   */
  fun newsLogClickAPI(
    pid: Int,
    callback: (newsLogClick: NewsLogClickBanner) -> Unit
  ) {
    val protocol = Protocol(NewsLogClickIdFactory)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_pid, pid)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] newsLogClickAPI Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(NewsLogClickIdCallback(callback))
  }

  /**
   * This overload also sends the banner's bucket number, which is null when the info has no
   * banner_detail. It reports through NewsLogClickCallback, while the pid-only overload uses
   * NewsLogClickIdCallback.
   */
  fun newsLogClickAPI(
    webviewInfo: WebViewInfo,
    callback: (newsLogClick: NewsLogClickBanner) -> Unit
  ) {
    val protocol = Protocol(NewsLogClickFactory)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_pid, webviewInfo.pid)
      promotion.put(HiveKeys.KEY_bucket_number, webviewInfo.bannerDetail?.bucketNumber)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] newsLogClickAPI Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(NewsLogClickCallback(callback))
  }

  /**
   * Sends the same pid and bucket payload as the WebViewInfo click overload, with
   * NewsLogOpenFactory and NewsLogOpenCallback.
   */
  fun newsLogOpenAPI(
    webviewInfo: WebViewInfo,
    callback: (newsLogOpen: NewsLogOpenBanner) -> Unit
  ) {
    val protocol = Protocol(NewsLogOpenFactory)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_pid, webviewInfo.pid)
      promotion.put(HiveKeys.KEY_bucket_number, webviewInfo.bannerDetail?.bucketNumber)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] newsLogOpenAPI Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(NewsLogOpenCallback(callback))
  }

  /**
   * Builds a fresh base body on every call, so account, display size and additionalInfo reflect
   * the moment the request is made. It returns the same protocol, which callers here ignore.
   */
  private fun setBasePostBody(protocol: Protocol<*>): Protocol<*> {
    LoggerImpl.i("[PromotionNetwork] setBasePostBody")
    val promotionBasePostBody = JSONObject().putPromotionBasePostData()
    // optJSONObject yields null when putPromotionBasePostData failed before storing user or game,
    // so the parameter is then set to null.
    protocol.setParam(HiveKeys.KEY_user, promotionBasePostBody.optJSONObject(HiveKeys.KEY_user.value))
    protocol.setParam(HiveKeys.KEY_game, promotionBasePostBody.optJSONObject(HiveKeys.KEY_game.value))

    // promotion은 이후 param 생성
    if (protocol.isNull(HiveKeys.KEY_promotion)) {
      protocol.setParam(HiveKeys.KEY_promotion, JSONObject.NULL)
    }
    return protocol
  }

  /**
   * Public wrapper around the internal extension. It fills the passed object in place and returns
   * that same object.
   */
  fun putPromotionBasePostData(json: JSONObject): JSONObject = json.putPromotionBasePostData()

  /**
   * Writes user, game and a JSON null promotion into the receiver. user and game are stored only
   * at the end, so any exception while building them leaves the receiver without either key; it is
   * logged and the receiver is returned.
   */
  internal fun JSONObject.putPromotionBasePostData(): JSONObject {
    LoggerImpl.i("[PromotionNetwork] putPromotionBasePostData")
    try {
      val accountV4 = AuthV4Impl.getAccountV4()
      val vid: String?
      val vidType: String?

      if (accountV4.vid.isNullOrBlank()) {
        vid = "-703"
        vidType = "v1"
      } else {
        vid = accountV4.vid
        vidType = accountV4.vidType
      }

      // Always reads the v1 DID key here, unlike cpi, which picks the key by auth type.
      val did = Property.INSTANCE.getValue(AuthKeys.DID)
      // The size comes from the most recently recorded activity; a width of 1080 is sent as the
      // string "1080".
      val displaySize = Android.getDisplaySize(HiveActivity.getRecentActivity())

      val userObject = JSONObject().putCI()
      userObject.put(HiveKeys.KEY_vid, vid)
      userObject.put(HiveKeys.KEY_vid_type, vidType)
      userObject.put(HiveKeys.KEY_uid, accountV4.uid)
      userObject.put(HiveKeys.KEY_world, ConfigurationImpl.getServerId())
      userObject.put(HiveKeys.KEY_did, did)
      // mac and, below, lib_version are sent as explicit JSON null rather than being left out.
      userObject.put(HiveKeys.KEY_mac, JSONObject.NULL)
      userObject.put(HiveKeys.KEY_advertising_id, Android.getAdvertisingId())
      // Limit-ad-tracking is encoded as 1 or 0, not as a boolean.
      userObject.put(HiveKeys.KEY_is_limit_ad_tracking, if (Android.isLimitAdTracking()) 1 else 0)
      userObject.put(HiveKeys.KEY_language, ConfigurationImpl.getHiveLanguage())
      userObject.put(HiveKeys.KEY_country, Android.getCountry())
      userObject.put(HiveKeys.KEY_width, displaySize.x.toString())
      userObject.put(HiveKeys.KEY_height, displaySize.y.toString())
      userObject.put(HiveKeys.KEY_device, Android.getDeviceModel())
      userObject.put(HiveKeys.KEY_os_version, Android.getOSVersion())

      val gameObject = JSONObject()
      // The game appid comes from Configuration.appId, while cpi and navigation read
      // ConfigurationImpl.getAppId().
      gameObject.put(HiveKeys.KEY_appid, Configuration.appId)
      gameObject.put(HiveKeys.KEY_app_version, Android.getAppVersion())
      gameObject.put(HiveKeys.KEY_app_versioncode, Android.getAppVersionCode())
      gameObject.put(HiveKeys.KEY_lib_version, JSONObject.NULL)
      gameObject.put(HiveKeys.KEY_sdk_version, Configuration.hiveSDKVersion)
      gameObject.put(HiveKeys.KEY_additionalinfo, additionalInfo)

      this.put(HiveKeys.KEY_user, userObject)
      this.put(HiveKeys.KEY_game, gameObject)
      this.put(HiveKeys.KEY_promotion, JSONObject.NULL)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] putPromotionBasePostData Exception : $e")
    }

    return this
  }

  /**
   * Sends only the base body, with a null promotion section.
   */
  fun review(callback: (Review) -> Unit) {
    val protocol = Protocol(ReviewFactory)
    setBasePostBody(protocol)
    protocol.request(ReviewCallback(callback))
  }

  fun reviewClick(userSelected: String, callback: (reviewClick: ReviewClick) -> Unit) {
    val protocol = Protocol(ReviewClickFactory)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_type_button, userSelected)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] reviewClick Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(ReviewClickCallback(callback))
    // The analytics event is sent from here with the same choice, not from ReviewClickCallback, so
    // it does not depend on the response.
    AnalyticsImpl.sendReviewClick(userSelected)
  }

  /**
   * Sends only the base body; the callback also receives nullable Promotion.AppInvitationData
   * alongside the UaUser result.
   */
  fun uaUser(callback: (uaUser: UaUser, appInvitationData: Promotion.AppInvitationData?) -> Unit) {
    val protocol = Protocol(UaUserFactory)
    setBasePostBody(protocol)
    protocol.request(UaUserCallback(callback))
  }

  /**
   * Sends the pid, close type, message and runtime in the promotion object.
   */
  fun videoClose(
    pid: Int,
    type: String,
    errorMessage: String,
    runtime: Int,
    callback: (videoClose: VideoClose) -> Unit
  ) {
    val protocol = Protocol(VideoCloseFactory)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_pid, pid)
      promotion.put(HiveKeys.KEY_type_video_close, type)
      promotion.put(HiveKeys.KEY_message, errorMessage)
      promotion.put(HiveKeys.KEY_runtime, runtime)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] moreGamesClick Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(VideoCloseCallback(callback))
  }

  /**
   * Sends only the pid in the promotion object, through VideoEndRequestProvider and
   * VideoEndForwarder.
   */
  fun videoEnd(
    pid: Int,
    callback: (videoEnd: VideoEnd) -> Unit
  ) {
    val protocol = Protocol(VideoEndRequestProvider)

    val promotion = JSONObject()
    try {
      promotion.put(HiveKeys.KEY_pid, pid)
    } catch (e: Exception) {
      LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] moreGamesClick Exception: $e")
    }
    setBasePostBody(protocol)
    protocol.setParam(HiveKeys.KEY_promotion, promotion)

    protocol.request(VideoEndForwarder(callback))
  }

  /**
   * Parses one menu entry. Missing numbers become 0 and missing strings "", and icon and contents
   * stay null unless their keys hold JSON objects.
   */
  class Menu(private val jsonObject: JSONObject) {
    var title: String = ""
    var promotionType: String = ""
    var bannerType: String = ""
    var id: Int = 0
    var order: Int = 0
    var lastBannerUpdated: Int = 0
    var icon: Icon? = null
    var contents: Contents? = null

    init {
      id = jsonObject.optInt("id")
      order = jsonObject.optInt("order")
      title = jsonObject.optString("title")
      promotionType = jsonObject.optString("promotion_type")
      bannerType = jsonObject.optString("banner_type")
      lastBannerUpdated = jsonObject.optInt("last_banner_updated")
      jsonObject.optJSONObject("icon")?.let {
        icon = Icon(it)
      }
      jsonObject.optJSONObject("contents")?.let {
        contents = Contents(it)
      }
    }

    /**
     * Missing keys leave each state string empty.
     */
    class Icon(private val jsonObject: JSONObject) {
      var onLightDark: String = ""
      var offLight: String = ""
      var offDark: String = ""

      init {
        onLightDark = jsonObject.optString("on_light_dark")
        offLight = jsonObject.optString("off_light")
        offDark = jsonObject.optString("off_dark")
      }

      override fun toString(): String {
        return jsonObject.toString(4)
      }
    }

    /**
     * Missing keys leave area, link and accept empty.
     */
    class Contents(private val jsonObject: JSONObject) {
      var area: String = ""
      var link: String = ""
      var accept: String = ""

      init {
        area = jsonObject.optString("area")
        link = jsonObject.optString("link")
        accept = jsonObject.optString("accept")
      }

      override fun toString(): String {
        return jsonObject.toString(4)
      }
    }

    /**
     * Prints the whole stored object, including keys not copied into fields.
     */
    override fun toString(): String {
      return jsonObject.toString(4)
    }
  }

  /**
   * Parses one web view entry of the init response. pid and bannerDetail are what newsLogOpenAPI
   * and the WebViewInfo overload of newsLogClickAPI send back.
   */
  class WebViewInfo(private val jsonObj: JSONObject) {
    var url: String = ""
    var typeWebView: String = ""
    var contentKey: String = ""
    var pid: Int = 0
    var state: Int = 0
    var style: String = ""
    var badge: Badge? = null
    var appearance: ViewAppearance? = null
    var bannerDetail: BannerDetail? = null
    var webBanner: WebBanner? = null

    init {
      url = jsonObj.optString("url")
      typeWebView = jsonObj.optString("type_webview")
      contentKey = jsonObj.optString("content_key")
      pid = jsonObj.optInt("pid")
      state = jsonObj.optInt("state")
      style = jsonObj.optString("style")
      jsonObj.optJSONObject("badge")?.let {
        badge = Badge(it)
      }
      jsonObj.optJSONObject("appearance")?.let {
        appearance = ViewAppearance(it)
      }
      jsonObj.optJSONObject("banner_detail")?.let {
        bannerDetail = BannerDetail(it)
      }
      jsonObj.optJSONObject("web_banner")?.let {
        webBanner = WebBanner(it)
      }
    }

    override fun toString(): String {
      return jsonObj.toString(4)
    }

  }

  /**
   * Uses strict getters, so the first missing or mistyped key stops parsing. With type_badge
   * present but startdate missing, typeBadge is set while startDate and expire stay -1.
   */
  class Badge(private val jsonObj: JSONObject) {
    var typeBadge: String = ""
    var startDate: Int = -1
    var expire: Int = -1

    init {
      try {
        typeBadge = jsonObj.getString("type_badge")
        startDate = jsonObj.getInt("startdate")
        expire = jsonObj.getInt("expire_second")
      } catch (e: Exception) {
        LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] Badge Exception: $e")
      }
    }

    override fun toString(): String {
      return jsonObj.toString(4)
    }
  }

  /**
   * type is required; if it is missing, getString throws before the color lines. The colors still
   * hold defaults identical to the optString fallbacks, so only type stays empty.
   */
  class ViewAppearance(private val jsonObj: JSONObject) {
    var type: String = ""
    var frameColor: String = "#ff9030"
    var navbarColor: String = "#ba9d81"
    var navbarButtonInactiveColor: String = "#f9f9f9"

    init {
      try {
        type = jsonObj.getString("type")
        frameColor = jsonObj.optString("frame_color", "#ff9030")
        navbarColor = jsonObj.optString("navbar_color", "#ba9d81")
        navbarButtonInactiveColor = jsonObj.optString("navbar_button_inactive_color", "#f9f9f9")
      } catch (e: Exception) {
        LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] ViewAppearance Exception: $e")
      }
    }

    override fun toString(): String {
      return jsonObj.toString(4)
    }
  }

  /**
   * rawdata keeps the compact JSON string, while toString returns the four-space indented form.
   */
  class BannerDetail(private val jsonObj: JSONObject) {
    var rawdata: String? = jsonObj.toString()
    var bucketNumber: Int = 0
    var imageUrl: String? = null
    var bannerLink: String? = null
    var typeLink: String? = null
    var eventPeriod: EventPeriod? = null

    init {
      try {
        // Read before the strict image lookup, so the bucket number survives a missing image; a
        // missing bucket_number gives 0.
        bucketNumber = jsonObj.optInt("bucket_number")
        // image is read with getString, so a missing image leaves all three null and skips
        // event_period; a missing link or type_link is left null.
        imageUrl = jsonObj.getString("image")
        bannerLink = jsonObj.optString("link", null)
        typeLink = jsonObj.optString("type_link", null)
        jsonObj.optJSONObject("event_period")?.let {
          eventPeriod = EventPeriod(it)
        }
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

    override fun toString(): String {
      return jsonObj.toString(4)
    }

    /**
     * Only an exact lowercase "y" reads the other fields; "Y" or a missing key leaves all three
     * null. When visible, a missing text stays null, but missing message or time become "".
     */
    class EventPeriod(jsonObj: JSONObject) {
      var visiable: String = "n"
      var periodText: String? = null
      var message: String? = null
      var time: String? = null

      init {
        try {
          visiable = jsonObj.optString("visiable", "n")
          if ("y" == visiable) {
            periodText = jsonObj.optString("text", null)
            message = jsonObj.optString("message")
            time = jsonObj.optString("time")
          }
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }
    }
  }

  /**
   * use is 0 when the key is missing or not numeric.
   */
  class WebBanner(private val jsonObj: JSONObject) {
    var use: Int = 0

    init {
      use = jsonObj.optInt("use")
    }

    override fun toString(): String {
      return jsonObj.toString(4)
    }
  }

  /**
   * Collects the banner images for one pid from the images array; a missing array leaves the list
   * empty.
   */
  class BannerImageInfo(private val jsonObj: JSONObject) {
    var pid = 0
    var imageUrls = ArrayList<BannerImage>()

    class BannerImage(jsonObject: JSONObject) {
      var bucketNumber = 0
      var url: String? = null

      init {
        try {
          bucketNumber = jsonObject.optInt("bucket_number")
          // A missing url throws here and is caught in this constructor, leaving url null while
          // the bucket number read just before is kept.
          url = jsonObject.getString("url")
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }


    }

    init {
      try {
        pid = jsonObj.optInt("pid")
        jsonObj.optJSONArray("images")?.let { images ->
          for (i in 0 until images.length()) {
            // A non-object element throws and ends the loop at the outer catch; for [obj, 5, obj],
            // only the first image is kept.
            val jsonObject = images.getJSONObject(i)
            val bannerImage = BannerImage(jsonObject)
            imageUrls.add(bannerImage)
          }
        }
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

    /**
     * Prints the stored source object, not the parsed image list.
     */
    override fun toString(): String {
      return jsonObj.toString(4)
    }
  }
}
