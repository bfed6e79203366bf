/*
 * Requests the agreement terms. toCoreRequest points the shared core request at the ActiveUser
 * getAgreement address and then defers to the parent. toResponse lets the parent handle the
 * transport reply first, then wraps it in a GetAgreementResponse, which reads four string fields
 * from the content JSON.
 */
package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Asks for the terms the user has to agree to: their version and pages.
 */
public final class GetAgreement extends ActiveUser {
    /**
     * This is null until toResponse has run.
     */
    private GetAgreementResponse response;

    public final GetAgreementResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url goes on the shared core request before the parent's version returns it.
        getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getGetAgreement());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Each call replaces the previous response.
        response = new GetAgreementResponse(coreResponse);
    }

    /**
     * Every field stays "" unless the response succeeds and carries it.
     */
    public static final class GetAgreementResponse extends ActiveUserResponse {
        private String agreement_version = "";
        private String agreement_url = "";
        private String agreement_ex_url = "";
        private String agreement_review_url = "";

        public GetAgreementResponse(Response coreResponse) {
            super(coreResponse);
            // The fields are read only on success; a failed reply keeps the "" defaults. optString
            // also gives "" for any key the content lacks.
            if (isSuccess()) {
                agreement_version = getContentJSONObject().optString("agreement_version");
                agreement_url = getContentJSONObject().optString("agreement_url");
                agreement_ex_url = getContentJSONObject().optString("agreement_ex_url");
                agreement_review_url = getContentJSONObject().optString("agreement_review_url");
            }
        }

        public final String getAgreement_version() {
            return agreement_version;
        }

        public final String getAgreement_url() {
            return agreement_url;
        }

        public final String getAgreement_ex_url() {
            return agreement_ex_url;
        }

        public final String getAgreement_review_url() {
            return agreement_review_url;
        }
    }
}
