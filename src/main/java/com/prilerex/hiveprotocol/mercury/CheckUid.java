package com.prilerex.hiveprotocol.mercury;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"}, d2 = {"Lcom/prilerex/hiveprotocol/mercury/CheckUid;", "Lcom/prilerex/hiveprotocol/mercury/Mercury;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/mercury/CheckUid$CheckUidResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/mercury/CheckUid$CheckUidResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "CheckUidResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class CheckUid extends Mercury {
    private CheckUidResponse response;

    public final CheckUidResponse getResponse() {
        CheckUidResponse checkUidResponse = this.response;
        if (checkUidResponse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            // not reached: the call above always throws
            throw null;
        }
        return checkUidResponse;
    }

    public CheckUid() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_uid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hash);
    }

    @Override
    public void toResponse$hive_protocol_release(Response response) {
        super.toResponse$hive_protocol_release(response);
        this.response = new CheckUidResponse(response);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Mercury.INSTANCE.getCheckUid());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/prilerex/hiveprotocol/mercury/CheckUid$CheckUidResponse;", "Lcom/prilerex/hiveprotocol/mercury/Mercury$MercuryResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"}, mv = {1, 1, 16})
    public static final class CheckUidResponse extends MercuryResponse {
        public CheckUidResponse(Response response) {
            super(response);
        }
    }
}
