// Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated name a): c() builder, a(payload), b(token), a() build.
package com.android.billingclient.api;

public final class a {
    final String token;

    private a(String token) {
        this.token = token;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private String token;

        public Builder a(String developerPayload) {
            return this;
        }

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a a() {
            return new a(token);
        }
    }
}
