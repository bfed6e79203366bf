// Stand-in for Play Billing's SkuDetailsParams (obfuscated name p): c() builder, a(skus), a(type), a() build.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class p {
    final List<String> skus;
    final String type;

    private p(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder c() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();
        private String type;

        public Builder a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public Builder a(String type) {
            this.type = type;
            return this;
        }

        /**
         * No check that the type and skus are set here, while Play Billing's build throws
         * IllegalArgumentException.
         */
        public p a() {
            return new p(skus, type);
        }
    }
}
