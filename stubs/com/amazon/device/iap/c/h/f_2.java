// Stand-in for Amazon IAP's UserDataBuilder (obfuscated name com.amazon.device.iap.c.h.f): b(user id), a(marketplace), a() build.
package com.amazon.device.iap.c.h;

import com.amazon.device.iap.d.j_2;

public final class f_2 {
    private String userId;
    private String marketplace;

    public f_2 b(String userId) {
        this.userId = userId;
        return this;
    }

    public f_2 a(String marketplace) {
        this.marketplace = marketplace;
        return this;
    }

    public j_2 a() {
        return new j_2(userId, marketplace);
    }
}
