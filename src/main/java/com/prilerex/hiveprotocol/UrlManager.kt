/*
 * Builds each server address on demand from a base and two parts: the owning group object's class
 * name, lower-cased, and the member name as written. The Address delegate recomputes on every
 * read, so changing baseUrl or the zone redirects all later requests. getMirrorUrl and
 * setMirrorUrl let an address built on the base be moved to a mirror host kept in Configuration. A
 * few members are functions instead of delegates because the path name they need differs from the
 * member's name. Tracker builds its address without a name part.
 */
package com.prilerex.hiveprotocol

import com.prilerex.hivecore.Configuration
import org.json.JSONObject
import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Server addresses. Every address is `<base>/<service>/<name>`: the service is the lower-case name of the group
 * below, the name is the member's name (getCcu() and getDirect() give "ccu" and "direct").
 */
object UrlManager {
    /** The base of every address; unset, each zone has its own host. Set it to point the SDK at another server. */
    var baseUrl: String? = null

    /**
     * The base is recomputed on each read. An unset baseUrl falls back to a host whose first label
     * is the zone's value.
     */
    private val base: String
        get() = baseUrl ?: "https://${Configuration.zone.value}.hive.invalid"

    /**
     * Only the group is lower-cased, and Locale.ROOT keeps that the same in every device locale.
     * The member name keeps its case: AuthV4 and "signIn" give "<base>/authv4/signIn".
     */
    private fun address(group: Any, name: String) = "$base/${group.javaClass.simpleName.lowercase(Locale.ROOT)}/$name"

    /**
     * thisRef is the group object declaring the property, and property.name is its Kotlin name.
     * Renaming a property therefore changes the address it sends to.
     */
    private object Address : ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = address(thisRef, property.name)
    }

    /** The same address at the mirror named by provision getInfo, or null when there is none. */
    fun getMirrorUrl(url: String?): String? {
        val mirror = Configuration.mirrorUrl?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: return null
        return if (url != null && url.startsWith(base)) mirror + url.substring(base.length) else null
    }

    /** Keeps the mirror's base (its "url"); a mirror without one clears it. */
    fun setMirrorUrl(mirror: JSONObject) {
        // optString yields "" for a missing "url", which takeIf turns into null.
        Configuration.mirrorUrl = mirror.optString("url").takeIf { it.isNotBlank() }
    }

    object ActiveUser {
        /**
         * Each of these is read through Address.getValue every time; no value is stored.
         */
        val agreement by Address
        val download by Address
        val getAgreement by Address
        val getDid by Address
        val getNotice by Address
        val referrer by Address
        val sessionLog by Address
        val updateDid by Address
    }

    object ActiveCcu {
        /**
         * These are functions because the path name "ccu" differs from the member name. ActiveCcu
         * and StandByCcu differ only in the group part: "activeccu/ccu" versus "standbyccu/ccu".
         */
        fun getCcu() = address(this, "ccu")
    }

    object StandByCcu {
        fun getCcu() = address(this, "ccu")
    }

    object AdultConfirm {
        val confirm by Address
    }

    object Analytics {
        val log by Address
    }

    object AuthV4 {
        val blacklist by Address
        val connect by Address
        val disconnect by Address
        val getIdpUid by Address
        val getPolicy by Address
        val getToken by Address
        val getUid by Address
        val idp by Address
        /**
         * A property name starting with "is" gets the Java getter isGamerId() instead of
         * getIsGamerId(), but the address still ends in "/isGamerId".
         */
        val isGamerId by Address
        val selectIdp by Address
        val signIn by Address
        val signInIdp by Address
        val signInPlayer by Address
        val viewIdp by Address
        val viewSelectIdp by Address
    }

    object Chatbot {
        val chat by Address
    }

    object CustomerCenter {
        val inquiry by Address
    }

    /**
     * IapV2 and IapV4 share names such as market and purchase. The group part keeps them apart:
     * "iapv2/market" versus "iapv4/market".
     */
    object IapV2 {
        val market by Address
        val purchase by Address
        val purchaseCheck by Address
        val shop by Address
        val shopBadge by Address
    }

    object IapV4 {
        val market by Address
        val postPurchase by Address
        val prePurchase by Address
        val product by Address
        val purchase by Address
    }

    object LebiWeb {
        val charge by Address
    }

    object LoginCenter {
        val getUid by Address
        val getVid by Address
        val guestLogin by Address
        val login by Address
        val logout by Address
        val preLogin by Address
        val update by Address
    }

    object Membership {
        val getSession by Address
        val login by Address
    }

    object Mercury {
        val badge by Address
        val checkUid by Address
        val init by Address
        val moreGames by Address
        val moreGamesLogging by Address
        val review by Address
        val reviewLogging by Address
        val videoClose by Address
        val videoEnd by Address
    }

    object Offerwall {
        val init by Address
        val reward by Address
        val web by Address
    }

    object ProfileApi {
        val getPlayer by Address
        val upload by Address
        val uploadFile by Address
    }

    object ProfileWeb {
        val view by Address
    }

    object PromotionV2 {
        val banner by Address
        val bannerList by Address
        val cpi by Address
        val init by Address
        val moreGames by Address
        val moreGamesClick by Address
        val navigation by Address
        val newsLogClickBanner by Address
        val newsLogOpenBanner by Address
        val review by Address
        val reviewClick by Address
        val uaUser by Address
        val videoClose by Address
        val videoEnd by Address

        /**
         * This is a function because the path name "direct" is not a member name.
         */
        fun getDirect() = address(this, "direct")
    }

    object Provision {
        val addDownload by Address
        val addSetInfo by Address
        val getAgreement by Address
        val getBlockedCountry by Address
        val getInfo by Address
        val getMaintenance by Address
        val getWhitelistDomain by Address
        val integration by Address
        val verifyRemoteLogging by Address
    }

    object Push {
        val sender by Address
        val tokenReg by Address
        val tokenUnreg by Address
    }

    object PushV4 {
        val agreement by Address
        val agreementInfo by Address
        val opens by Address
        val senderId by Address
        val tokens by Address
    }

    object SocialApi {
        val deviceRegistered by Address
        val deviceUsePGS by Address
        val guestGenerate by Address
        val guestKey by Address
        val guestLogin by Address
        val guestStatusSaveData by Address
        val profileGetUser by Address
        val saveDataDelete by Address
        val saveDataDownload by Address
        val saveDataUpload by Address
        val socialConnect by Address
        val undefinedRequest by Address
        val uploadImage by Address
        val userMe by Address
        val userMeNotifications by Address
        val userMeV2 by Address
        val userModify by Address
        val users by Address
        val usersV2 by Address
        val wallWrite by Address
    }

    object SocialFriendApi {
        val addressBookSync by Address
        val friendsAll by Address
        val friendsAllV2 by Address
        val friendsFacebookRequest by Address
        val friendsInGame by Address
        val friendsInGameV2 by Address
        val friendsInvite by Address
        val friendsOutGame by Address
        val friendsOutGameV2 by Address
        val friendsReceiveList by Address
        val friendsRejectRequest by Address
        val friendsRequest by Address
        val messageNotiCount by Address
        val messageWrite by Address
    }

    object SocialWeb {
        val login by Address
        val logout by Address
        val profile by Address
        val server by Address
    }

    /** The tracker's event queue adds its own path ("/start", "/event") to this address. */
    object Tracker {
        /**
         * There is no name segment here, only "<base>/tracker".
         */
        fun getServer() = "$base/tracker"
    }

    object UserEngagement {
        val consumeCoupon by Address
    }
}
