// Stand-in for Play Billing's ConsumeParams (obfuscated name j): c() builder, b(token), a(payload), a() build.
package com.android.billingclient.api;

public final class j_2 {
    final String token;

    private j_2(String token) {
        this.token = token;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public Builder a(String developerPayload) {
            return this;
        }

        public j_2 a() {
            return new j_2(token);
        }
    }
}
