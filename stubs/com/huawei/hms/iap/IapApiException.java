// Stand-in for Huawei IAP's IapApiException: a failed call with its status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public final class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(status.toString());
        this.status = status;
    }

    public int getStatusCode() { return status.getStatusCode(); }
    public Status getStatus() { return status; }
}
