package com.galvivo

import com.galvivo.authv4.AuthV4Impl
import org.json.JSONObject

/**
 * Sign-in (v4): the player, provider and maintenance types and the listener interfaces that the sign-in calls of
 * [AuthV4Impl] report through.
 */
object AuthV4 {
    val TAG = "AuthV4"

    /** The signed-in player, or null. */
    fun getPlayerInfo(): PlayerInfo? = AuthV4Impl.playerInfo

    /** A sign-in provider; value is its idp_id on the server. */
    enum class ProviderType(private val value: String) {
        GUEST("GUEST"), HIVE("HIVE"), FACEBOOK("FACEBOOK"), GOOGLE("GOOGLE"), QQ("QQ"), WEIBO("WEIBO"), VK("VK"),
        WECHAT("WECHAT"), APPLE("APPLE"), SIGNIN_APPLE("SIGNIN_APPLE"), LINE("LINE"), TWITTER("TWITTER"), AUTO("AUTO");

        fun getValue(): String = value

        companion object {
            /** The provider whose idp_id is value (any letter case), or null. */
            fun getProviderType(value: String): ProviderType? = values().firstOrNull { it.value.equals(value, true) }
        }
    }

    /** A provider account: the provider, its user id and the provider's app id. */
    class ProviderInfo(val providerType: ProviderType, var providerUserId: String) {
        var providerAppId: String? = null

        override fun toString() = "ProviderInfo(providerType=$providerType, providerUserId=$providerUserId, providerAppId=$providerAppId)"
    }

    /** A player: id, session token, device id, profile and the provider accounts linked to it. */
    class PlayerInfo {
        var playerId: Long = 0
        var playerToken: String = ""
        var did: String = ""
        var playerName: String? = null
        var playerImageUrl: String? = null
        var providerInfoData: MutableMap<ProviderType, ProviderInfo> = HashMap()

        /** The player as JSON text (what is stored under PLAYER_INFO_SERIALIZE), or null when it cannot be written. */
        fun serialize(): String? = try {
            val providers = JSONObject()
            providerInfoData.values.forEach {
                providers.put(it.providerType.getValue(), JSONObject().put("user_id", it.providerUserId).put("app_id", it.providerAppId))
            }
            JSONObject().put("player_id", playerId).put("player_token", playerToken).put("did", did)
                .put("player_name", playerName).put("player_image_url", playerImageUrl).put("providers", providers).toString()
        } catch (e: Exception) {
            null
        }

        override fun toString() = "PlayerInfo(playerId=$playerId, did=$did, playerName=$playerName, playerImageUrl=$playerImageUrl, providerInfoData=$providerInfoData)"

        companion object {
            /** The player written by serialize(), or null for null, blank or unreadable text. */
            fun deserialize(text: String?): PlayerInfo? {
                if (text.isNullOrBlank()) return null
                return try {
                    val json = JSONObject(text)
                    val player = PlayerInfo()
                    player.playerId = json.getLong("player_id")
                    player.playerToken = json.optString("player_token")
                    player.did = json.optString("did")
                    player.playerName = json.optString("player_name").takeIf { json.has("player_name") }
                    player.playerImageUrl = json.optString("player_image_url").takeIf { json.has("player_image_url") }
                    val providers = json.optJSONObject("providers") ?: JSONObject()
                    providers.keys().forEach { key ->
                        val type = ProviderType.getProviderType(key) ?: return@forEach
                        val entry = providers.getJSONObject(key)
                        val info = ProviderInfo(type, entry.optString("user_id"))
                        if (entry.has("app_id")) info.providerAppId = entry.optString("app_id")
                        player.providerInfoData[type] = info
                    }
                    player
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /** A player's public profile. */
    class ProfileInfo {
        var playerId: Long = 0
        var playerName: String = ""
        var playerImageUrl: String = ""

        override fun toString() = "ProfileInfo(playerId=$playerId, playerName=$playerName, playerImageUrl=$playerImageUrl)"
    }

    /** What a maintenance or blacklist button does; value is the server's action number, larger is stronger. */
    enum class AuthV4MaintenanceActionType(private val value: Int) {
        UNDEFINED(0), OPEN_URL(1), EXIT(2), DONE(3), TIMEOVER(4);

        fun getValue(): Int = value

        companion object {
            fun findValue(value: Int): AuthV4MaintenanceActionType? = values().firstOrNull { it.value == value }
        }
    }

    /** An extra button of a maintenance notice. */
    class AuthV4MaintenanceExtraButton(val action: AuthV4MaintenanceActionType, val url: String, val button: String) {
        override fun toString() = "AuthV4MaintenanceExtraButton(action=$action, url=$url, button=$button)"
    }

    /** A maintenance (or blacklist) notice. */
    open class AuthV4MaintenanceInfo @JvmOverloads constructor(
        val title: String,
        val message: String,
        val button: String,
        val action: AuthV4MaintenanceActionType,
        val url: String,
        val remainingTime: Int,
        val startDate: String,
        val endDate: String,
        val exButtons: List<AuthV4MaintenanceExtraButton>? = null,
    ) {
        open val customerButton: String = ""
        open val customerLink: String = ""

        override fun toString() = "AuthV4MaintenanceInfo(title=$title, message=$message, button=$button, action=$action, url=$url, " +
                "remainingTime=$remainingTime, startDate=$startDate, endDate=$endDate, exButtons=$exButtons)"
    }

    interface AuthV4SetupListener {
        fun onAuthV4Setup(result: ResultAPI, isAutoSignIn: Boolean, did: String?, providerTypeList: ArrayList<ProviderType>?)
    }

    interface AuthV4SignInListener {
        fun onAuthV4SignIn(result: ResultAPI, playerInfo: PlayerInfo?)
    }

    interface AuthV4SignOutListener {
        fun onAuthV4SignOut(result: ResultAPI)
    }

    interface AuthV4ConnectListener {
        fun onAuthV4Connect(result: ResultAPI, conflictPlayer: PlayerInfo?)
    }

    interface AuthV4DisconnectListener {
        fun onAuthV4Disconnect(result: ResultAPI)
    }

    interface AuthV4CheckProviderListener {
        fun onDeviceProviderInfo(result: ResultAPI, providerInfo: ProviderInfo?)
    }

    interface AuthV4ResolveConflictListener {
        fun onAuthV4ResolveConflict(result: ResultAPI)
    }

    interface AuthV4MaintenanceListener {
        fun onAuthV4Maintenance(result: ResultAPI, maintenanceInfo: ArrayList<AuthV4MaintenanceInfo>?)
    }

    interface AuthV4GetProfileListener {
        fun onAuthV4GetProfile(result: ResultAPI, profileInfoList: ArrayList<ProfileInfo>?)
    }

    interface AuthV4ShowProfileListener {
        fun onAuthV4ShowProfile(result: ResultAPI)
    }

    interface AuthV4ShowInquiryListener {
        fun onAuthV4ShowInquiry(result: ResultAPI)
    }

    interface AuthV4ShowChatbotInquiryListener {
        fun onAuthV4ShowChatbotInquiry(result: ResultAPI)
    }

    interface AuthV4ShowTermsListener {
        fun onAuthV4ShowTerms(result: ResultAPI)
    }

    interface AuthV4AdultConfirmListener {
        fun onAuthV4AdultConfirm(result: ResultAPI)
    }

    interface AuthV4ProviderFriendsListener {
        fun onGetProviderFriendsList(result: ResultAPI, providerType: ProviderType, providerUserIdList: HashMap<String, Long>?)
    }

    /** The inquiry page's close, as other modules (promotion) wait for it. */
    interface InquiryShowCallback {
        fun onInquiryShow(result: ResultAPI?)
    }

    /** Types of the sign-in helper (com.galvivo.authv4.helper.AuthV4HelperImpl). */
    object Helper {
        val TAG = "AuthV4Helper"

        interface AuthV4HelperListener {
            fun onAuthV4Helper(result: ResultAPI, playerInfo: PlayerInfo?)
        }

        /** The conflicting player's data for the single conflict page ("player_id" and what the page shows). */
        class ConflictSingleViewInfo(val playerData: HashMap<String, Any>)
    }
}
