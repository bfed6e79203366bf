package com.galvivo.iapv4;

import com.galvivo.ResultAPI;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00060\u0001j\u0002`\u0002B\u001f\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tB#\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\n\u0010\n\u001a\u00060\u0001j\u0002`\u0002\u00a2\u0006\u0002\u0010\u000bB+\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\n\u0010\n\u001a\u00060\u0001j\u0002`\u0002\u00a2\u0006\u0002\u0010\fB!\b\u0007\u0012\u0006\u0010\r\u001a\u00020\u000e\u0012\u0010\b\u0002\u0010\n\u001a\n\u0018\u00010\u0001j\u0004\u0018\u0001`\u0002\u00a2\u0006\u0002\u0010\u000fR$\u0010\u0011\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u000e@@X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015\u00a8\u0006\u0016"}, d2 = {"Lcom/galvivo/iapv4/IAPException;", "Ljava/lang/Exception;", "Lkotlin/Exception;", "resultCode", "", "code", "Lcom/galvivo/ResultAPI$Code;", "resultMsg", "", "(ILcom/galvivo/ResultAPI$Code;Ljava/lang/String;)V", "e", "(ILcom/galvivo/ResultAPI$Code;Ljava/lang/Exception;)V", "(ILcom/galvivo/ResultAPI$Code;Ljava/lang/String;Ljava/lang/Exception;)V", "result", "Lcom/galvivo/ResultAPI;", "(Lcom/galvivo/ResultAPI;Ljava/lang/Exception;)V", "<set-?>", "iapResult", "getIapResult", "()Lcom/galvivo/ResultAPI;", "setIapResult$hive_iapv4_release", "(Lcom/galvivo/ResultAPI;)V", "hive-iapv4_release"}, mv = {1, 1, 16})
public final class IAPException extends Exception {
    private ResultAPI iapResult;

    public IAPException(int resultCode, ResultAPI.Code code, String resultMsg, Exception e) {
        this(new ResultAPI(resultCode, code, resultMsg), e);
    }

    public IAPException(int resultCode, ResultAPI.Code code, Exception e) {
        this(new ResultAPI(resultCode, code, e.toString()), e);
    }

    public IAPException(int resultCode, ResultAPI.Code code, String resultMsg) {
        this(new ResultAPI(resultCode, code, resultMsg), null, 2, null);
    }

    public IAPException(ResultAPI result) {
        this(result, null, 2, null);
    }

    public IAPException(ResultAPI result, Exception e) {
        super(result.getMessage(), e);
        this.iapResult = result;
    }

    // Default-argument bridge: bit 2 of the mask means no cause was given.
    public /* synthetic */ IAPException(ResultAPI result, Exception e, int i, DefaultConstructorMarker marker) {
        this(result, (i & 2) != 0 ? null : e);
    }

    public final ResultAPI getIapResult() {
        return this.iapResult;
    }

    public final void setIapResult$hive_iapv4_release(ResultAPI resultAPI) {
        this.iapResult = resultAPI;
    }
}
