package com.prilerex.hiveprotocol.mercury;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0000¢\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010¢\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010¢\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.¢\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007¨\u0006\u0011"}, d2 = {"Lcom/prilerex/hiveprotocol/mercury/MoreGamesLogging;", "Lcom/prilerex/hiveprotocol/mercury/Mercury;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/mercury/MoreGamesLogging$MoreGamesLoggingResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/mercury/MoreGamesLogging$MoreGamesLoggingResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "MoreGamesLoggingResponse", "hive-protocol_release"}, mv = {1, 1, 16})
public final class MoreGamesLogging extends Mercury {
    private MoreGamesLoggingResponse response;

    @Metadata(d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\u0000\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004¨\u0006\u0005"}, d2 = {"Lcom/prilerex/hiveprotocol/mercury/MoreGamesLogging$MoreGamesLoggingResponse;", "Lcom/prilerex/hiveprotocol/mercury/Mercury$MercuryResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"}, mv = {1, 1, 16})
    public static final class MoreGamesLoggingResponse extends MercuryResponse {
        public MoreGamesLoggingResponse(@org.jetbrains.annotations.NotNull
        Response coreResponse) {
            super(coreResponse);
        }
    }

    public MoreGamesLogging() {
        super();
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_mac);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_uid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_lan);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_con);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_devicetype);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appvercode);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_osver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_libver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_buttontype);
    }

    @org.jetbrains.annotations.NotNull
    public final MoreGamesLoggingResponse getResponse() {
        MoreGamesLoggingResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Mercury.INSTANCE.getMoreGamesLogging());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(@org.jetbrains.annotations.NotNull
    Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new MoreGamesLoggingResponse(coreResponse);
    }
}
