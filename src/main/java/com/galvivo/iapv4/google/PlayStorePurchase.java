/*
 * Wraps one purchase record, given as a JSON string plus its signature, and pulls out the purchase
 * token along with item, user, price and server fields read from the developer payload that
 * getDeveloperPayload() returns. All parsing happens once in the constructor. Afterwards the
 * getters only read fields, and the setters overwrite single fields with non-null values. A
 * missing or malformed payload does not fail construction; it leaves every payload field empty or
 * zero. Blank purchase JSON or unparsable JSON from getOriginalJson() escapes the constructor as
 * an undeclared JSONException.
 */
package com.galvivo.iapv4.google;

import com.android.billingclient.api.l;
import com.prilerex.hivecore.HiveKeys;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStorePurchase extends l {
    /**
     * Parsed form of getOriginalJson(), built in the constructor and kept so callers can read keys
     * beyond the token.
     */
    private JSONObject originalJsonObject;
    private String token;
    private String itemType;
    private String pid;
    private String vid;
    private String uid;
    private String marketCurrency;
    private long marketPrice;
    private String gameCurrency;
    private double gamePrice;
    private String serverId;
    private String additionalInfo;

    public PlayStorePurchase(String itemType,
                             String jsonPurchaseInfo, String signature) {super(jsonPurchaseInfo, signature);
        Intrinsics.checkParameterIsNotNull(itemType, "itemType");
        Intrinsics.checkParameterIsNotNull(jsonPurchaseInfo, "jsonPurchaseInfo");
        Intrinsics.checkParameterIsNotNull(signature, "signature");
        try {
            // Blank or whitespace-only input is rejected before any field is set, and the
            // JSONException is rethrown unchanged by the outer handler.
            if (kotlin.text.StringsKt.isBlank((CharSequence) jsonPurchaseInfo)) {
                throw new JSONException("jsonPurchaseInfo is null");
            }
            this.itemType = itemType;
            originalJsonObject = new JSONObject(getOriginalJson());
            // Prefers the "token" key and falls back to "purchaseToken". If neither key exists,
            // optString yields an empty string, so token is never null. For
            // {"purchaseToken":"abc"} the token becomes "abc".
            String purchaseToken = originalJsonObject.optString("token", originalJsonObject.optString("purchaseToken"));
            Intrinsics.checkExpressionValueIsNotNull(purchaseToken, "originalJsonObject.optSt\u2026tString(\"purchaseToken\"))");
            token = purchaseToken;

            try {
                String developerPayload = getDeveloperPayload();
                // A null or blank payload counts as no payload, so every derived field becomes an
                // empty string or zero instead of failing.
                if (developerPayload == null || kotlin.text.StringsKt.isBlank((CharSequence) developerPayload)) {
                    pid = "";
                    vid = "";
                    uid = "";
                    marketCurrency = "";
                    marketPrice = 0;
                    gameCurrency = "";
                    gamePrice = 0.0;
                    serverId = "";
                    additionalInfo = "";
                } else {
                    // A payload that is not a JSON object throws here and lands in the catch
                    // below.
                    JSONObject payload = new JSONObject(getDeveloperPayload());
                    // Key names come from HiveKeys and PlayStore.INSTANCE, so the payload must use
                    // those exact keys. A missing key gives an empty string.
                    pid = payload.optString(HiveKeys.KEY_pid.getValue());
                    vid = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_VID().getValue());
                    uid = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_UID().getValue());
                    marketCurrency = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_MARKET_CURRENCY().getValue());
                    // A missing or unconvertible price defaults to 0 while the other fields still
                    // load. For example, a payload without the market price key yields marketPrice
                    // 0.
                    marketPrice = payload.optLong(PlayStore.INSTANCE.getJSONTOKEN_MARKET_PRICE().getValue(), 0L);
                    gameCurrency = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_GAME_CURRENCY().getValue());
                    gamePrice = payload.optDouble(PlayStore.INSTANCE.getJSONTOKEN_GAME_PRICE().getValue(), 0.0);
                    serverId = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_SERVER_ID().getValue());
                    additionalInfo = payload.optString(PlayStore.INSTANCE.getJSONTOKEN_ADDITIONAL_INFO().getValue());
                    // If the PlayStore additional-info key is absent or blank, the HiveKeys key is
                    // tried as a second source.
                    if (kotlin.text.StringsKt.isBlank((CharSequence) additionalInfo)) {
                        additionalInfo = payload.optString(HiveKeys.KEY_additionalinfo.getValue());
                    }
                }
            } catch (Exception e) {
                // An exception partway through could leave some fields filled, so all nine payload
                // fields are reset together and only the stack trace is printed.
                e.printStackTrace();
                pid = "";
                vid = "";
                uid = "";
                marketCurrency = "";
                marketPrice = 0;
                gameCurrency = "";
                gamePrice = 0.0;
                serverId = "";
                additionalInfo = "";
            }
        } catch (Throwable undeclared$) {
            // Catching Throwable lets checked exceptions such as JSONException leave the
            // constructor without a throws clause. rethrow$ always throws, so this throw statement
            // never completes and only marks the path as ended.
            throw rethrow$(undeclared$);
        }

    }
    public final String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public final String getGameCurrency() {
        return this.gameCurrency;
    }

    public final double getGamePrice() {
        return this.gamePrice;
    }

    public final String getItemType() {
        return this.itemType;
    }

    public final String getMarketCurrency() {
        return this.marketCurrency;
    }

    public final long getMarketPrice() {
        return this.marketPrice;
    }

    public final JSONObject getOriginalJsonObject() {
        return this.originalJsonObject;
    }

    public final String getPid() {
        return this.pid;
    }

    public final String getServerId() {
        return this.serverId;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getVid() {
        return this.vid;
    }

    /**
     * Each setter rejects null through the Kotlin runtime check, keeping the non-null values the
     * constructor established.
     */
    public final void setAdditionalInfo$hive_iapv4_release(String additionalInfo) {
        Intrinsics.checkParameterIsNotNull(additionalInfo, "<set-?>");
        this.additionalInfo = additionalInfo;
    }

    public final void setGameCurrency$hive_iapv4_release(String gameCurrency) {
        Intrinsics.checkParameterIsNotNull(gameCurrency, "<set-?>");
        this.gameCurrency = gameCurrency;
    }

    public final void setGamePrice$hive_iapv4_release(double gamePrice) {
        this.gamePrice = gamePrice;
    }

    public final void setItemType$hive_iapv4_release(String itemType) {
        Intrinsics.checkParameterIsNotNull(itemType, "<set-?>");
        this.itemType = itemType;
    }

    public final void setMarketCurrency$hive_iapv4_release(String marketCurrency) {
        Intrinsics.checkParameterIsNotNull(marketCurrency, "<set-?>");
        this.marketCurrency = marketCurrency;
    }

    public final void setMarketPrice$hive_iapv4_release(long marketPrice) {
        this.marketPrice = marketPrice;
    }

    public final void setOriginalJsonObject$hive_iapv4_release(JSONObject originalJsonObject) {
        Intrinsics.checkParameterIsNotNull(originalJsonObject, "<set-?>");
        this.originalJsonObject = originalJsonObject;
    }

    public final void setPid$hive_iapv4_release(String pid) {
        Intrinsics.checkParameterIsNotNull(pid, "<set-?>");
        this.pid = pid;
    }

    public final void setServerId$hive_iapv4_release(String serverId) {
        Intrinsics.checkParameterIsNotNull(serverId, "<set-?>");
        this.serverId = serverId;
    }

    public final void setToken$hive_iapv4_release(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    public final void setUid$hive_iapv4_release(String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
        this.uid = uid;
    }

    public final void setVid$hive_iapv4_release(String vid) {
        Intrinsics.checkParameterIsNotNull(vid, "<set-?>");
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Shows the item type and the raw JSON, for example "PurchaseInfo(type:inapp):{...}".
        return "PurchaseInfo(type:"+ itemType+"):" + getOriginalJson();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable propagates as is.
        // The call site infers T as unchecked, so no throws clause is needed there.
        throw (T) thrown;
    }
}
