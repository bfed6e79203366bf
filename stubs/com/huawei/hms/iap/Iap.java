// Stand-in for Huawei IAP's entry point.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private static final IapClient CLIENT = new IapClient();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return CLIENT;
    }
}
