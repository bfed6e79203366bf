// Stand-in for Play Billing's BillingFlowParams (obfuscated name g): j() builder, a(skuDetails), a(accountId),
// b(oldSku), a(prorationMode), c(developerPayload), a() build.
package com.android.billingclient.api;

public final class g_2 {
    final o skuDetails;
    final String accountId;
    final String developerPayload;

    private g_2(o skuDetails, String accountId, String developerPayload) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.developerPayload = developerPayload;
    }

    public static Builder j() {
        return new Builder();
    }

    public static final class Builder {
        private o skuDetails;
        private String accountId;
        private String developerPayload;

        public Builder a(o skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder a(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * This and a(int) drop their argument; the real builder keeps the old sku and proration
         * mode for replacing a subscription.
         */
        public Builder b(String oldSku) {
            return this;
        }

        public Builder a(int prorationMode) {
            return this;
        }

        public Builder c(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public g_2 a() {
            return new g_2(skuDetails, accountId, developerPayload);
        }
    }
}
