// Stand-in for Play Billing's BillingFlowParams (obfuscated name g): j() builder, a(skuDetails), a(accountId),
// b(oldSku), a(prorationMode), a() build.
package com.android.billingclient.api;

public final class g_2 {
    final o skuDetails;
    final String accountId;

    private g_2(o skuDetails, String accountId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
    }

    public static Builder j() {
        return new Builder();
    }

    public static final class Builder {
        private o skuDetails;
        private String accountId;

        public Builder a(o skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder a(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder b(String oldSku) {
            return this;
        }

        public Builder a(int prorationMode) {
            return this;
        }

        public g_2 a() {
            return new g_2(skuDetails, accountId);
        }
    }
}
