// Stand-in for Huawei IAP's ConsumeOwnedPurchaseResult.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/**
 * Lacks Huawei's consumed purchase data and its signature.
 */
public final class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String errMsg;

    public ConsumeOwnedPurchaseResult(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() { return returnCode; }
    public String getErrMsg() { return errMsg; }
    public Status getStatus() { return new Status(returnCode, null); }
}
