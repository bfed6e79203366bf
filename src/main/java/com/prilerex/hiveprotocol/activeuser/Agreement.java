package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 유저 약관 동의 정보를 요청하기 위한 데이터
 *
 * @property response agreement에 대한 response
 */
@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/activeuser/Agreement;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/activeuser/Agreement$AgreementResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/activeuser/Agreement$AgreementResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "AgreementResponse", "hive-protocol_release"})
public final class Agreement extends ActiveUser {
    @NotNull
    private Agreement.AgreementResponse response;

    @NotNull
    public final Agreement.AgreementResponse getResponse() {
        Agreement.AgreementResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
        }

        return response;
    }

    @NotNull
    public Request toCoreRequest$hive_protocol_release() {
        Request request = this.getCoreRequest();
        String url = UrlManager.ActiveUser.INSTANCE.getAgreement();
        request.setUrl(url);
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(@NotNull Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new Agreement.AgreementResponse(coreResponse);
    }

    /**
     * agreement에 대한 response
     */
    @Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005", d2 = {"Lcom/prilerex/hiveprotocol/activeuser/Agreement$AgreementResponse;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser$ActiveUserResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"})
    public static final class AgreementResponse extends ActiveUser.ActiveUserResponse {
        public AgreementResponse(@NotNull Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        }
    }

    public Agreement() {
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement_ex);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement_version);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_api);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appversion);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hive_country);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timezone);
    }
}
