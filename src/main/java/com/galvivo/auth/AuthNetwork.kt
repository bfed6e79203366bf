/*
 * Builds the sign-in (v1) requests for the activeuser and login-center services. Each factory
 * starts from a new Protocol, applies its service's shared parameter set through an extension,
 * then adds its own keys, all through params. Every value lambda runs inside params while the
 * factory runs, so stored values are read at build time: a session saved after a protocol is built
 * is not in it. Nothing is sent here; AuthImpl calls request() on the returned protocol with its
 * handler.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.social.SocialKeys
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.Platform
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.ProtocolRequest
import com.prilerex.hiveprotocol.activeuser.Agreement
import com.prilerex.hiveprotocol.activeuser.Download
import com.prilerex.hiveprotocol.activeuser.GetAgreement
import com.prilerex.hiveprotocol.activeuser.GetNotice
import com.prilerex.hiveprotocol.activeuser.SessionLog
import com.prilerex.hiveprotocol.activeuser.UpdateDid
import com.prilerex.hiveprotocol.logincenter.GetUid
import com.prilerex.hiveprotocol.logincenter.GetVid
import com.prilerex.hiveprotocol.logincenter.GuestLogin
import com.prilerex.hiveprotocol.logincenter.Login
import com.prilerex.hiveprotocol.logincenter.Logout
import com.prilerex.hiveprotocol.logincenter.PreLogin
import com.prilerex.hiveprotocol.logincenter.Update
import org.json.JSONArray

/**
 * The requests of sign-in (v1): each factory builds one request of the activeuser or logincenter service with the
 * values stored in Property and Configuration; the caller sends it with request().
 */
object AuthNetwork {
    /** The account platform the login center knows a Hive account by. */
    private const val ACCOUNT_PLATFORM = "hive"

    /**
     * A key that is not stored gives null, and that null is handed to setParam as it is.
     */
    private fun value(key: String): String? = Property.INSTANCE.getValue(key)

    /** Sets each pair as a parameter; a value that cannot be read leaves the request's placeholder. */
    private fun <T : ProtocolRequest> Protocol<T>.params(vararg pairs: Pair<HiveKeys, () -> Any?>): Protocol<T> {
        // Pairs are set in the order given, and each chained call runs after the one before it, so
        // a factory's own keys are set after its service's shared set.
        for ((key, read) in pairs) {
            try {
                // The lambda is called inside the try, so a getter that throws skips only its own
                // key. For example, when sessionLog finds unparseable SESSION_DATA, JSONArray
                // throws, and the request goes out without KEY_sessions.
                setParam(key, read())
            } catch (e: Exception) {
                LoggerImpl.w(Auth.TAG, "[AuthNetwork] ${key.value} Exception: $e")
            }
        }
        // It returns the same protocol so that the extensions and factories can chain one params
        // call after another.
        return this
    }

    /** The activeuser service: device id, sessions, agreement and notices. */
    object ActiveUser {
        /**
         * Every activeuser request names its api here, so getAgreement() is only this shared set
         * with api "getAgreement".
         */
        private fun <T : ProtocolRequest> Protocol<T>.common(api: String) = params(
            HiveKeys.KEY_api to { api },
            HiveKeys.KEY_appid to { ConfigurationImpl.getAppId() },
            HiveKeys.KEY_appversion to { Android.getAppVersion() },
            HiveKeys.KEY_did to { value(AuthKeys.DID) },
            HiveKeys.KEY_country to { Android.getCountry() },
            HiveKeys.KEY_language to { Android.getLanguage() },
            HiveKeys.KEY_game_language to { ConfigurationImpl.getHiveLanguage() },
            HiveKeys.KEY_hive_country to { ConfigurationImpl.getHiveCountry() },
            HiveKeys.KEY_server_id to { ConfigurationImpl.getServerId() },
            HiveKeys.KEY_platform to { Platform.getPlatform() },
        )

        /**
         * Only download and updateDid add the device details. The emulator flag is passed as the
         * call returns it, and rooting is passed as its string.
         */
        private fun <T : ProtocolRequest> Protocol<T>.device() = params(
            HiveKeys.KEY_mdn to { Android.getMobileDeviceNumber() },
            HiveKeys.KEY_android_id to { Android.getAndroidId() },
            HiveKeys.KEY_advertising_id to { Android.getAdvertisingId() },
            HiveKeys.KEY_device to { Android.getDeviceModel() },
            HiveKeys.KEY_osversion to { Android.getOSVersion() },
            HiveKeys.KEY_os_api_level to { Android.getOSVersionCode() },
            HiveKeys.KEY_emulator to { Android.isEmulator() },
            HiveKeys.KEY_hacking to { Android.isRooting().toString() },
        )

        /**
         * download also carries the stored install referrer and agreement scheme data.
         */
        fun download(): Protocol<Download> = Protocol<Download>().common("download").device().params(
            HiveKeys.KEY_referrer to { value(AuthKeys.INSTALL_REFERRER) },
            HiveKeys.KEY_agreement to { value(AuthKeys.AGREEMENT_SCHEME_DATA) },
        )

        /**
         * updateDid also sends the value of the configured zone.
         */
        fun updateDid(): Protocol<UpdateDid> = Protocol<UpdateDid>().common("updateDid").device().params(
            HiveKeys.KEY_zone to { ConfigurationImpl.getZone().value },
        )

        /**
         * Missing or blank session data becomes "[]", so an empty list is sent rather than
         * nothing.
         */
        fun sessionLog(): Protocol<SessionLog> = Protocol<SessionLog>().common("sessionLog").params(
            HiveKeys.KEY_sessions to { JSONArray(value(AuthKeys.SESSION_DATA).takeUnless { it.isNullOrBlank() } ?: "[]") },
        )

        /**
         * AuthImpl sends this agreement log when a login succeeds with a vid other than the one in
         * the stored agreement record.
         */
        fun agreement(): Protocol<Agreement> = Protocol<Agreement>().common("agreement").params(
            HiveKeys.KEY_agreement to { value(AuthKeys.AGREEMENT_SCHEME_DATA) },
            HiveKeys.KEY_agreement_ex to { value(AuthKeys.AGREEMENT_EX_SCHEME_DATA) },
            HiveKeys.KEY_agreement_version to { value(AuthKeys.AGREEMENT_VERSION) },
        )

        /**
         * checkMaintenance uses this request, and it carries the agreement version the user last
         * agreed to.
         */
        fun getNotice(): Protocol<GetNotice> = Protocol<GetNotice>().common("getNotice").params(
            HiveKeys.KEY_mdn to { Android.getMobileDeviceNumber() },
            HiveKeys.KEY_agreement_version to { value(AuthKeys.AGREEMENT_VERSION) },
        )

        fun getAgreement(): Protocol<GetAgreement> = Protocol<GetAgreement>().common("getAgreement")
    }

    /** The login center: guest and account sessions, account selection, and uid / vid lookups. */
    object LoginCenter {
        /**
         * Unlike activeuser, this shared set has no api name and no platform. Only login, getUid
         * and getVid add the platform.
         */
        private fun <T : ProtocolRequest> Protocol<T>.common() = params(
            HiveKeys.KEY_appid to { ConfigurationImpl.getAppId() },
            HiveKeys.KEY_did to { value(AuthKeys.DID) },
            HiveKeys.KEY_game_language to { ConfigurationImpl.getHiveLanguage() },
            HiveKeys.KEY_hive_country to { ConfigurationImpl.getHiveCountry() },
        )

        /** The stored account session, else the guest's. */
        private fun <T : ProtocolRequest> Protocol<T>.session() = params(
            HiveKeys.KEY_vid to { value(AuthKeys.ACCOUNT_VID).takeUnless { it.isNullOrBlank() } ?: value(AuthKeys.GUEST_VID) },
            HiveKeys.KEY_sessionkey to {
                // The vid and the session key fall back separately. If ACCOUNT_VID is stored but
                // ACCOUNT_SESSION_KEY is blank, the account vid goes out with the guest session
                // key.
                value(AuthKeys.ACCOUNT_SESSION_KEY).takeUnless { it.isNullOrBlank() } ?: value(AuthKeys.GUEST_SESSION_KEY)
            },
        )

        /**
         * Guest login always sends the guest vid and session, even when an account session is
         * stored.
         */
        fun guestLogin(): Protocol<GuestLogin> = Protocol<GuestLogin>().common().params(
            HiveKeys.KEY_country to { Android.getCountry() },
            HiveKeys.KEY_language to { Android.getLanguage() },
            HiveKeys.KEY_vid to { value(AuthKeys.GUEST_VID) },
            HiveKeys.KEY_sessionkey to { value(AuthKeys.GUEST_SESSION_KEY) },
        )

        /** The Hive account the login page signed in (its uid and token) with the device's guest session. */
        fun login(): Protocol<Login> = Protocol<Login>().common().params(
            HiveKeys.KEY_country to { Android.getCountry() },
            HiveKeys.KEY_language to { Android.getLanguage() },
            HiveKeys.KEY_vid to { value(AuthKeys.GUEST_VID) },
            HiveKeys.KEY_sessionkey to { value(AuthKeys.GUEST_SESSION_KEY) },
            HiveKeys.KEY_platform to { ACCOUNT_PLATFORM },
            HiveKeys.KEY_uid to { value(SocialKeys.UID) },
            HiveKeys.KEY_token to { value(SocialKeys.UID_SESSION_TOKEN) },
        )

        /**
         * pgsLoginProc and preLogin in AuthImpl send only the shared set and the stored session,
         * and they read the allowed login type from the reply.
         */
        fun preLogin(): Protocol<PreLogin> = Protocol<PreLogin>().common().session()

        /** The account the selection page chose: its data (JSON) goes with the request as is. */
        fun update(data: String): Protocol<Update> = Protocol<Update>().common().session().params(
            HiveKeys.KEY_uid to { value(SocialKeys.UID) },
        ).setParam("login_data", data)

        /**
         * Logout names the session stored when it is built. AuthImpl's onLogoutFinish signs out
         * locally whatever the result.
         */
        fun logout(): Protocol<Logout> = Protocol<Logout>().common().session()

        /**
         * The vids are copied into a JSONArray, so an empty list sends "[]".
         */
        fun getUid(vidList: List<String>): Protocol<GetUid> = Protocol<GetUid>().common().session().params(
            HiveKeys.KEY_platform to { ACCOUNT_PLATFORM },
            HiveKeys.KEY_vid_list to { JSONArray(vidList) },
        )

        /**
         * It is the mirror of getUid, sending the uids to look up under the same account platform.
         */
        fun getVid(uidList: List<String>): Protocol<GetVid> = Protocol<GetVid>().common().session().params(
            HiveKeys.KEY_platform to { ACCOUNT_PLATFORM },
            HiveKeys.KEY_uid_list to { JSONArray(uidList) },
        )
    }
}
