/*
 * This is the purchase API the game calls. purchase and setPromotePurchaseMarketPid hand straight
 * to the single IAPV4Impl instance, and the types and listeners below carry results back. A
 * product is parsed once from the server's JSON and keeps that text, which toJSON parses again on
 * demand. Each receipt subclass fixes one market type, wraps that market's purchase data and
 * overrides only marketReceipt. The base class turns that receipt into the Base64 receipt string
 * and into its own JSON. Results reach the game through single-method listener interfaces that
 * carry ResultAPI values.
 */
package com.galvivo;

import android.util.Base64;

import com.amazon.device.iap.d.h_2;
import com.amazon.device.iap.d.j_2;
import com.galvivo.iapv4.IAPV4Impl;
import com.galvivo.iapv4.google.PlayStorePurchase;
import com.galvivo.iapv4.lebi.LebiStorePurchaseInfo;

import g.e.b.a.i_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchase (v4): the markets, their products and receipts, and the listeners of the purchase calls that
 * IAPV4Impl serves.
 */
public final class IAPV4 {
    private IAPV4() {
    }

    /**
     * No result is returned here; IAPV4Impl is handed the listener along with the market pid and
     * the extra info.
     */
    public static void purchase(String marketPid, String additionalInfo, IAPV4PurchaseListener listener) {
        IAPV4Impl.INSTANCE.purchase(marketPid, additionalInfo, listener);
    }

    public static void setPromotePurchaseMarketPid(String marketPid) {
        IAPV4Impl.INSTANCE.setPromotePurchaseMarketPid(marketPid);
    }

    public enum IAPV4Type {
        /**
         * value is the numeric market id that findValue matches. It runs from 1 to 6 in
         * declaration order, unlike ordinal: GOOGLE_PLAYSTORE has value 2 but ordinal 1.
         */
        APPLE_APPSTORE(1), GOOGLE_PLAYSTORE(2), HIVE_LEBI(3), ONESTORE(4), AMAZON_APPSTORE(5), HUAWAI_APPGALLERY(6);

        private final int value;

        IAPV4Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The market of a server market_id, or null for an unknown id. */
        public static IAPV4Type findValue(int value) {
            // This is a linear scan over the constants. For example, findValue(5) returns
            // AMAZON_APPSTORE, while findValue(0) or findValue(7) returns null, so callers have to
            // handle null.
            for (IAPV4Type type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public enum IAPV4ProductType { Consumable, NonConsumable, Subscription }

    /** A product as the IAP server describes it (one entry of product_list). */
    public static class IAPV4Product {
        private final String originalJson;
        private final String marketPid;
        private final String currency;
        private final double price;
        private final String displayPrice;
        private final String title;
        private final String description;
        private final double originalPrice;
        private final String displayOriginalPrice;
        private final IAPV4ProductType type;

        /**
         * Throws JSONException when the text is not a JSON object or has no market_pid; every
         * other field is optional.
         */
        public IAPV4Product(String json) throws JSONException {
            originalJson = json;
            JSONObject o = new JSONObject(json);
            marketPid = o.getString("market_pid");
            // A missing string becomes empty text, and a missing or non-numeric price becomes 0.0.
            currency = o.optString("currency");
            price = o.optDouble("price", 0.0);
            displayPrice = o.optString("display_price");
            title = o.optString("title");
            description = o.optString("description");
            originalPrice = o.optDouble("original_price", 0.0);
            displayOriginalPrice = o.optString("display_original_price");
            // product_type is matched against the enum names without regard to case, so
            // "subscription" or "SUBSCRIPTION" gives Subscription. A missing or unknown value
            // leaves Consumable.
            IAPV4ProductType productType = IAPV4ProductType.Consumable;
            for (IAPV4ProductType t : IAPV4ProductType.values()) {
                if (t.name().equalsIgnoreCase(o.optString("product_type"))) productType = t;
            }
            type = productType;
        }

        public String getMarketPid() { return marketPid; }
        public String getCurrency() { return currency; }
        public double getPrice() { return price; }
        public String getDisplayPrice() { return displayPrice; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public double getOriginalPrice() { return originalPrice; }
        public String getDisplayOriginalPrice() { return displayOriginalPrice; }
        public IAPV4ProductType getType() { return type; }

        /**
         * The kept text is parsed again, so each call returns a new object the caller may change.
         * The constructor already parsed the same text, so the catch only guards the checked
         * exception.
         */
        public JSONObject toJSON() {
            try {
                return new JSONObject(originalJson);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        @Override
        public String toString() {
            return "IAPV4Product " + originalJson;
        }
    }

    /** What a market answers for a purchase: the product, the market's own receipt, and the bypass info sent along. */
    public abstract static class IAPV4Receipt {
        private final IAPV4Type type;
        private final IAPV4Product product;
        private final String additionalInfo;
        /**
         * It starts as empty text rather than null, and it is the only receipt field that changes
         * after construction.
         */
        private String bypassInfo = "";

        protected IAPV4Receipt(IAPV4Type type, IAPV4Product product, String additionalInfo) {
            this.type = type;
            this.product = product;
            this.additionalInfo = additionalInfo;
        }

        public IAPV4Type getType() { return type; }
        public IAPV4Product getProduct() { return product; }
        public String getAdditionalInfo() { return additionalInfo; }
        public String getBypassInfo() { return bypassInfo; }

        public void setBypassInfo(String bypassInfo) {
            this.bypassInfo = bypassInfo;
        }

        /** The market receipt fields, as the IAP server verifies them. */
        protected abstract JSONObject marketReceipt() throws JSONException;

        /** The receipt for the IAP server: Base64 of the market receipt JSON. */
        public String getHiveiapReceipt() {
            try {
                // NO_WRAP keeps the Base64 on one line. getBytes uses the platform default
                // charset, which on Android is UTF-8.
                return Base64.encodeToString(marketReceipt().toString().getBytes(), Base64.NO_WRAP);
            } catch (JSONException e) {
                // A market receipt that cannot be built gives empty text here instead of an
                // exception.
                return "";
            }
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", type.name());
                // JSONObject.put with a plain null would remove the key, so JSONObject.NULL keeps
                // "product" present when there is no product.
                json.put("product", product == null ? JSONObject.NULL : product.toJSON());
                // With a null additionalInfo this put removes the key, so for example a receipt
                // built by IAPV4ReceiptHuawei has no additionalInfo in its JSON.
                json.put("additionalInfo", additionalInfo);
                json.put("bypassInfo", bypassInfo);
                // The receipt string is rebuilt through marketReceipt on every toJSON call.
                json.put("hiveiapReceipt", getHiveiapReceipt());
            } catch (JSONException ignored) {
                // the fields written so far stay
            }
            return json;
        }

        @Override
        public String toString() {
            return "IAPV4Receipt " + toJSON();
        }
    }

    /**
     * The getters read through to the wrapped purchase. The market receipt carries that purchase's
     * original JSON as purchase_data along with its signature.
     */
    public static class IAPV4ReceiptGoogle extends IAPV4Receipt {
        private final PlayStorePurchase purchase;

        public IAPV4ReceiptGoogle(IAPV4Product product, String additionalInfo, PlayStorePurchase purchase) {
            super(IAPV4Type.GOOGLE_PLAYSTORE, product, additionalInfo);
            this.purchase = purchase;
        }

        public double getGamePrice() { return purchase.getGamePrice(); }
        public String getGameCurrency() { return purchase.getGameCurrency(); }
        public String getVid() { return purchase.getVid(); }
        public String getOrderId() { return purchase.getOrderId(); }
        public String getToken() { return purchase.getToken(); }
        /**
         * This returns the same product as getProduct.
         */
        public IAPV4Product getGameProductInfo() { return getProduct(); }
        public Object getNativePurchaseInfo() { return purchase; }

        @Override
        protected JSONObject marketReceipt() throws JSONException {
            return new JSONObject().put("purchase_data", purchase.getOriginalJson()).put("signature", purchase.getSignature());
        }
    }

    public static class IAPV4ReceiptHuawei extends IAPV4Receipt {
        private final String purchaseData;
        private final String signature;
        private final String orderId;
        private final String productId;
        private final int priceType;

        public IAPV4ReceiptHuawei(IAPV4Product product, String purchaseData, String signature) {
            // No additionalInfo is passed, so it stays null, and toJSON leaves that key out.
            super(IAPV4Type.HUAWAI_APPGALLERY, product, null);
            this.purchaseData = purchaseData;
            this.signature = signature;
            JSONObject data;
            // When purchaseData is null or not JSON, an empty object is used instead, so orderId
            // and productId become empty text and priceType becomes 0 rather than the constructor
            // throwing.
            try {
                data = new JSONObject(purchaseData);
            } catch (JSONException | NullPointerException e) {
                data = new JSONObject();
            }
            orderId = data.optString("orderId");
            productId = data.optString("productId");
            priceType = data.optInt("kind");
        }

        public String getPurchaseData() { return purchaseData; }
        public String getSignature() { return signature; }
        public String getOrderId() { return orderId; }
        public String getProductId() { return productId; }
        public int getPriceType() { return priceType; }

        @Override
        protected JSONObject marketReceipt() throws JSONException {
            return new JSONObject().put("purchase_data", purchaseData).put("signature", signature);
        }
    }

    public static class IAPV4ReceiptAmazon extends IAPV4Receipt {
        private final j_2 userData;
        private final h_2 receipt;

        public IAPV4ReceiptAmazon(IAPV4Product product, String additionalInfo, j_2 userData, h_2 receipt) {
            super(IAPV4Type.AMAZON_APPSTORE, product, additionalInfo);
            this.userData = userData;
            this.receipt = receipt;
        }

        public String getUserId() { return userData.b(); }
        public String getMarketPlace() { return userData.a(); }
        public String getReceiptId() { return receipt.d(); }
        public String getSku() { return receipt.e(); }
        public String getProductType() { return receipt.b().name(); }
        public long getPurchaseDate() { return receipt.c().getTime(); }
        /**
         * This gives 0 when the receipt holds no such value, so callers get 0 rather than an
         * exception.
         */
        public long getCancelDate() { return receipt.a() == null ? 0 : receipt.a().getTime(); }

        @Override
        protected JSONObject marketReceipt() throws JSONException {
            // The market receipt is built from the three getters above, so the server receives
            // exactly userId, receiptId and sku.
            return new JSONObject().put("userId", getUserId()).put("receiptId", getReceiptId()).put("sku", getSku());
        }
    }

    public static class IAPV4ReceiptLebi extends IAPV4Receipt {
        private final LebiStorePurchaseInfo purchaseInfo;

        public IAPV4ReceiptLebi(IAPV4Product product, String additionalInfo, LebiStorePurchaseInfo purchaseInfo) {
            super(IAPV4Type.HIVE_LEBI, product, additionalInfo);
            this.purchaseInfo = purchaseInfo;
        }

        public long getVid() { return purchaseInfo.getVid(); }
        public long getTradeno() { return purchaseInfo.getTradeNo(); }

        @Override
        protected JSONObject marketReceipt() throws JSONException {
            // The purchase info's original text is parsed again. If that text is not JSON,
            // getHiveiapReceipt returns empty text.
            return new JSONObject(purchaseInfo.getOriginalJson());
        }
    }

    public static class IAPV4ReceiptOneStoreV5 extends IAPV4Receipt {
        private final String purchaseVid;
        private final i_2 purchaseData;

        public IAPV4ReceiptOneStoreV5(IAPV4Product product, String additionalInfo, String purchaseVid, i_2 purchaseData) {
            super(IAPV4Type.ONESTORE, product, additionalInfo);
            this.purchaseVid = purchaseVid;
            this.purchaseData = purchaseData;
        }

        public String getPurchaseVid() { return purchaseVid; }
        /**
         * A null purchaseData gives an empty order id here.
         */
        public String getOrderId() { return purchaseData == null ? "" : purchaseData.c(); }

        @Override
        protected JSONObject marketReceipt() throws JSONException {
            // A null purchaseData gives an empty market receipt, so getHiveiapReceipt returns
            // "e30=", the Base64 of {}.
            return purchaseData == null ? new JSONObject()
                    : new JSONObject().put("purchase_data", purchaseData.b()).put("signature", purchaseData.e());
        }
    }

    public interface IAPV4MarketInfoListener {
        void onIAPV4MarketInfo(ResultAPI result, ArrayList<IAPV4Type> marketIDs);
    }

    public interface IAPV4ProductInfoListener {
        void onIAPV4ProductInfo(ResultAPI result, ArrayList<IAPV4Product> productInfoList, int balance);
    }

    public interface IAPV4PurchaseListener {
        void onIAPV4Purchase(ResultAPI result, IAPV4Receipt receipt);
    }

    public interface IAPV4RestoreListener {
        void onIAPV4Restore(ResultAPI result, ArrayList<IAPV4Receipt> receiptList);
    }

    public interface IAPV4TransactionFinishListener {
        void onIAPV4TransactionFinish(ResultAPI result, String marketPid);
    }

    public interface IAPV4TransactionMultiFinishListener {
        void onIAPV4TransactionMultiFinish(ArrayList<ResultAPI> resultList, ArrayList<String> marketPidList);
    }

    public interface IAPV4BalanceInfoListener {
        void onIAPV4Balance(ResultAPI result, int balance);
    }

    public interface IAPV4CheckPromotePurchaseListener {
        void onIAPV4CheckPromotePurchase(ResultAPI result, String marketPid);
    }
}
