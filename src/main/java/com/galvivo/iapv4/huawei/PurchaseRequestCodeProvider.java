/*
 * Supplies the request code that HuaweiStoreHelper uses to launch the purchase screen and to
 * recognise its result in onActivityResult; read through a lazy field, it is drawn once per helper
 * from 0 to 65499.
 */
package com.galvivo.iapv4.huawei;

import java.security.SecureRandom;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PurchaseRequestCodeProvider extends Lambda<Integer> implements Function0<Integer> {
    public static final PurchaseRequestCodeProvider INSTANCE = new PurchaseRequestCodeProvider();

    PurchaseRequestCodeProvider() {
        super(0);
    }

    public final int generateRequestCode() {
        SecureRandom random = new SecureRandom();
        int code = random.nextInt(65500);

        return code < 0 ? -code : code;
    }

    @Override
    public Integer invoke() {
        return generateRequestCode();
    }
}
