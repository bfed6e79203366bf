/*
 * Sends a Provision request to the add-set-info URL. Its reply class only passes the core response
 * to ProvisionResponse, so result checks come from the parent. Call toCoreRequest to build the
 * request, then toResponse with the reply; getResponse stays null until then.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Sends the signed-in player's device, download and agreement details.
 */
public final class AddSetInfo extends Provision {
    private AddSetInfoResponse response;

    public final AddSetInfoResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getAddSetInfo());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Replaces any earlier wrapper, so a reused instance keeps only the latest reply.
        response = new AddSetInfoResponse(coreResponse);
    }

    public static final class AddSetInfoResponse extends ProvisionResponse {
        public AddSetInfoResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
