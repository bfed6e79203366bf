/*
 * A single shared IAP object is the entry point for in-app purchases. Each listener-taking call
 * logs its arguments under TAG, hands the call to IAPBridge.INSTANCE and then logs an empty
 * return. Results reach the caller only through the listener passed in. getSelectedMarket is the
 * exception: it returns the bridge's int directly and logs nothing. The nested IAPShop, IAPProduct
 * and IAPReceipt models hold shop, product and receipt data. IAPShop parses shop JSON and builds
 * its products by passing each array element's JSON text to the IAPProduct constructor.
 */
package com.galvivo;

import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.base.DataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IAPBridge;

/**
 * SDK에서 아이템 구매시, 필요한 API를 제공합니다.
 */
public final class IAP {
    /**
     * Holds the simple class name, "IAP", and is the log tag for every call. The static block
     * assigns it once, after INSTANCE.
     */
    private static final String TAG;
    /**
     * The only instance, because the constructor is private. Callers reach every method through
     * this field.
     */
    public static final IAP INSTANCE;

    private IAP() {
    }

    /**
     * The order is fixed: the called-log, then the bridge call, then the return-log. If the bridge
     * throws, the return-log is skipped and the exception reaches the caller.
     */
    public final void initialize(IAP.IAPMarketInfoListener listener) {
        // A null listener prints as "listener = null".
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        IAPBridge.INSTANCE.initialize(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Follows the same log, forward, log pattern as initialize. The balance arrives through the
     * listener.
     */
    public final void getBalanceInfo(IAP.IAPBalanceInfoListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        IAPBridge.INSTANCE.getBalanceInfo(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Unlike the other calls this writes no log line. It returns whatever int the bridge reports.
     */
    public final int getSelectedMarket() {
        return IAPBridge.INSTANCE.getSelectedMarket();
    }

    /**
     * Both arguments are formatted with %s, so a null locationCode is logged as "null" and still
     * forwarded unchanged.
     */
    public final void getShopInfo(String locationCode, IAP.IAPShopInfoListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("locationCode = %s, listener = %s", locationCode, listener));
        IAPBridge.INSTANCE.getShopInfo(locationCode, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * A null additionalInfo is logged as an empty string, but the bridge still receives the
     * original null.
     */
    public final void purchase(String gamePid, String additionalInfo, IAP.IAPPurchaseReceiptListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("pid = %s, additionalInfo = %s, listener = %s",
                gamePid, additionalInfo != null?additionalInfo:"", listener));
        IAPBridge.INSTANCE.purchase(gamePid, additionalInfo, listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Follows the same log, forward, log pattern. Restored receipts arrive as a list through the
     * listener.
     */
    public final void restoreReceipt(IAP.IAPRestoreReceiptListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        IAPBridge.INSTANCE.restoreReceipt(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Takes the same listener type as getBalanceInfo, so its outcome is reported as a result plus
     * a balance.
     */
    public final void showCharge(IAP.IAPBalanceInfoListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        IAPBridge.INSTANCE.showCharge(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    /**
     * Takes the same listener type as initialize, so its outcome is reported as a list of IAPType
     * values.
     */
    public final void showMarketSelection(IAP.IAPMarketInfoListener listener) {
        LoggerImpl.INSTANCE.apiCalledLog(TAG, String.format("listener = %s", listener));
        IAPBridge.INSTANCE.showMarketSelection(listener);
        LoggerImpl.INSTANCE.apiReturnLog(TAG, "");
    }

    public final String getTAG() {
        return TAG;
    }

    static {
        // The private constructor reads neither static field, so creating INSTANCE before TAG is
        // assigned has no effect on the instance.
        INSTANCE = new IAP();
        TAG = IAP.class.getSimpleName();
    }

    /**
     * Maps each market to a fixed int code from 1 to 3.
     */
    public static enum IAPType {
        APPLE_APPSTORE(1),
        GOOGLE_PLAYSTORE(2),
        HIVE_LEBI(3);

        private final int value;

        /**
         * Returns the code as a decimal string, for example GOOGLE_PLAYSTORE gives "2".
         */
        public final String getStringValue() {
            return String.valueOf(this.value);
        }

        public final int getValue() {
            return this.value;
        }

        private IAPType(int value) {
            this.value = value;
        }
    }

    /**
     * Receives the call outcome together with the markets reported by the bridge.
     */
    public static interface IAPMarketInfoListener {
        void onIAPMarketInfo(ResultAPI result, ArrayList<IAP.IAPType> iapTypeList);
    }

    /**
     * Holds one shop's fields plus the raw JSON it was parsed from, when built by the JSON
     * constructor.
     */
    public static final class IAPShop extends DataModel {
        private String locationCode;
        private int shopId;
        private String shopType;
        private boolean badgeExist;
        private String badgeImageUrl;
        private String originalJson;
        private List<IAP.IAPProduct> productList;

        /**
         * A null array throws JSONException rather than returning an empty list. An empty array
         * gives an empty list. getJSONObject throws if an element is not an object. Each object is
         * serialized back to text and re-parsed by IAPProduct, so two objects give two products in
         * array order.
         */
        public final List<IAP.IAPProduct> createProductList(JSONArray array) throws JSONException {
            if(array == null) {
                throw new JSONException("Invalid shop product list");
            } else {
                int length = array.length();
                List<IAP.IAPProduct> list = new ArrayList<>(length);

                for(int i = 0; i < length; ++i) {
                    String productJson = array.getJSONObject(i).toString();
                    IAP.IAPProduct product = new IAP.IAPProduct(productJson);
                    list.add(product);
                }

                return list;
            }
        }

        /**
         * Each product's own multi-line toString follows the "productList:" header. A null list
         * leaves the header empty. originalJson is not printed.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[IAPShop]");
            builder.append("\n    locationCode: " + this.locationCode);
            builder.append("\n    shopId: " + this.shopId);
            builder.append("\n    shopType: " + this.shopType);
            builder.append("\n    badgeExist: " + this.badgeExist);
            builder.append("\n    badgeImageUrl: " + this.badgeImageUrl);
            builder.append("\n    productList: ");
            List<IAP.IAPProduct> products = this.productList;
            if(products != null) {
                for(Iterator<IAP.IAPProduct> iterator = products.iterator(); iterator.hasNext(); ) {
                    builder.append("\n" + iterator.next());
                }
            }

            String result = builder.append("\n").toString();
            return result;
        }

        public final String getLocationCode() {
            return this.locationCode;
        }

        public final void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public final int getShopId() {
            return this.shopId;
        }

        public final void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public final String getShopType() {
            return this.shopType;
        }

        public final void setShopType(String shopType) {
            this.shopType = shopType;
        }

        public final boolean getBadgeExist() {
            return this.badgeExist;
        }

        public final void setBadgeExist(boolean badgeExist) {
            this.badgeExist = badgeExist;
        }

        public final String getBadgeImageUrl() {
            return this.badgeImageUrl;
        }

        public final void setBadgeImageUrl(String badgeImageUrl) {
            this.badgeImageUrl = badgeImageUrl;
        }

        public final String getOriginalJson() {
            return this.originalJson;
        }

        public final void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public final List<IAP.IAPProduct> getProductList() {
            return this.productList;
        }

        public final void setProductList(List<IAP.IAPProduct> productList) {
            this.productList = productList;
        }

        /**
         * Stores every argument as given, without parsing or validation, so originalJson need not
         * match the other fields.
         */
        public IAPShop(String locationCode, int shopId, String shopType, boolean badgeExist, String badgeImageUrl, String originalJson, List<IAP.IAPProduct> productList) {
            this.locationCode = locationCode;
            this.shopId = shopId;
            this.shopType = shopType;
            this.badgeExist = badgeExist;
            this.badgeImageUrl = badgeImageUrl;
            this.originalJson = originalJson;
            this.productList = productList;
        }

        /**
         * Leaves the strings and list null, shopId at 0 and badgeExist false until the setters are
         * called.
         */
        public IAPShop() {
        }

        /**
         * Null or blank input throws before anything is stored. Malformed JSON throws from the
         * JSONObject constructor.
         */
        public IAPShop(String jsonShopInfo) throws JSONException {
            if(jsonShopInfo == null || StringsKt.isBlank(jsonShopInfo)) {
                throw new JSONException("jsonShopInfo is null");
            }

            this.originalJson = jsonShopInfo;
            JSONObject json = new JSONObject(this.originalJson);
            // optString yields "" for a missing key, so absent string fields become empty strings,
            // not null. A missing shop_id becomes 0.
            String value = json.optString("location_code");
            this.locationCode = value;
            this.shopId = json.optInt("shop_id");
            value = json.optString("type");
            this.shopType = value;
            boolean hasBadge;
            // Any nonzero badge counts as present, for example 2 gives true, while 0 or a missing
            // key gives false.
            if(json.optInt("badge") != 0) {
                hasBadge = true;
            } else {
                hasBadge = false;
            }

            this.badgeExist = hasBadge;
            value = json.optString("badge_img_url");
            this.badgeImageUrl = value;
            // A missing or non-array product_list makes optJSONArray return null.
            // createProductList then throws, so the whole shop fails to parse.
            this.productList = this.createProductList(json.optJSONArray("product_list"));
        }

        // Holder for the annotations of the badgeExist property.
        public static void badgeExist$annotations() {
        }

        // Holder for the annotations of the badgeImageUrl property.
        public static void badgeImageUrl$annotations() {
        }
    }

    /**
     * Delivers the call outcome, the parsed shop and a balance value in one callback.
     */
    public static interface IAPShopInfoListener {
        void onIAPShopInfo(ResultAPI result, IAP.IAPShop iapShop, int balance);
    }

    /**
     * Ties a purchased product to its transaction id and the caller's extra info. It is filled
     * only through the constructor or the setters.
     */
    public static final class IAPReceipt extends DataModel {
        private IAP.IAPProduct product;
        private String iapTransactionId;
        private String additionalInfo;

        public final IAP.IAPProduct getProduct() {
            return this.product;
        }

        public final void setProduct(IAP.IAPProduct product) {
            this.product = product;
        }

        public final String getIapTransactionId() {
            return this.iapTransactionId;
        }

        public final void setIapTransactionId(String iapTransactionId) {
            this.iapTransactionId = iapTransactionId;
        }

        public final String getAdditionalInfo() {
            return this.additionalInfo;
        }

        public final void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        /**
         * The product's own multi-line toString is embedded after "product:", and a null product
         * prints as "null".
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[IAPReceipt]");
            builder.append("\n    product: " + this.product);
            builder.append("\n    iapTransactionId: " + this.iapTransactionId);
            builder.append("\n    additionalInfo: " + this.additionalInfo);
            String result = builder.append("\n").toString();
            return result;
        }

        /**
         * Stores the three references as given, without validation.
         */
        public IAPReceipt(IAP.IAPProduct product, String iapTransactionId, String additionalInfo) {
            this.product = product;
            this.iapTransactionId = iapTransactionId;
            this.additionalInfo = additionalInfo;
        }

        public IAPReceipt() {
        }
    }

    /**
     * Delivers the outcome of purchase together with the resulting receipt.
     */
    public static interface IAPPurchaseReceiptListener {
        void onIAPPurchaseReceipt(ResultAPI result, IAP.IAPReceipt iapReceipt);
    }

    /**
     * Holds one product's identifiers and prices plus the JSON text it was parsed from.
     */
    public static final class IAPProduct extends DataModel {
        private String originalJson;
        private String gamePid;
        private String marketPid;
        private String currency;
        private double price;
        private String displayPrice;

        public final String getOriginalJson() {
            return this.originalJson;
        }

        public final void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public final String getGamePid() {
            return this.gamePid;
        }

        public final void setGamePid(String gamePid) {
            this.gamePid = gamePid;
        }

        public final String getMarketPid() {
            return this.marketPid;
        }

        public final void setMarketPid(String marketPid) {
            this.marketPid = marketPid;
        }

        public final String getCurrency() {
            return this.currency;
        }

        public final void setCurrency(String currency) {
            this.currency = currency;
        }

        public final double getPrice() {
            return this.price;
        }

        public final void setPrice(double price) {
            this.price = price;
        }

        public final String getDisplayPrice() {
            return this.displayPrice;
        }

        public final void setDisplayPrice(String displayPrice) {
            this.displayPrice = displayPrice;
        }

        /**
         * Null or blank input throws. Otherwise the raw text is kept in originalJson and parsed
         * once.
         */
        public IAPProduct(String jsonProductInfo) throws JSONException {
            if(jsonProductInfo == null || StringsKt.isBlank(jsonProductInfo)) {
                throw new JSONException("jsonProductInfo is null");
            }

            this.originalJson = jsonProductInfo;
            JSONObject json = new JSONObject(this.originalJson);
            // Missing string keys become "" through optString.
            String value = json.optString("pid");
            this.gamePid = value;
            value = json.optString("market_pid");
            this.marketPid = value;
            value = json.optString("currency");
            this.currency = value;
            // A missing price falls back to 0.0.
            this.price = json.optDouble("price", 0.0D);
            value = json.optString("display_price");
            this.displayPrice = value;
        }

        /**
         * Prints the parsed fields only. originalJson is left out.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[IAPProduct]");
            builder.append("\n    gamePid: " + this.gamePid);
            builder.append("\n    marketPid: " + this.marketPid);
            builder.append("\n    currency: " + this.currency);
            builder.append("\n    price: " + this.price);
            builder.append("\n    displayPrice: " + this.displayPrice);
            String result = builder.append("\n").toString();
            return result;
        }
    }

    /**
     * Shared by getBalanceInfo and showCharge, so both report a result and an int balance.
     */
    public static interface IAPBalanceInfoListener {
        void onIAPBalance(ResultAPI result, int balance);
    }

    /**
     * Delivers the outcome of restoreReceipt with the restored receipts as a list.
     */
    public static interface IAPRestoreReceiptListener {
        void onIAPRestoreReceipt(ResultAPI result, ArrayList<IAP.IAPReceipt> receiptList);
    }
}
