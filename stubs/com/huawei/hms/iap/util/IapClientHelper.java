// Stand-in for Huawei IAP's IapClientHelper: reads the answer of a sign-in screen.
package com.huawei.hms.iap.util;

import android.content.Intent;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }

    public static String parseRespMessageFromIntent(Intent data) {
        return data == null ? "" : data.getStringExtra("errMsg");
    }
}
