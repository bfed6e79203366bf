/*
 * Fetches a domain list through a Provision request and, on success, stores it as JSON text in
 * Configuration's shared whitelist setting. The response class has no fields: building it is what
 * writes the setting. So toResponse must run before the new list takes effect.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Asks for the domains web views may open, and keeps them in Configuration.whiteListDomains.
 */
public final class GetWhitelistDomain extends Provision {
    private GetWhitelistDomainResponse response;

    public final GetWhitelistDomainResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getGetWhitelistDomain());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetWhitelistDomainResponse(coreResponse);
    }

    public static final class GetWhitelistDomainResponse extends ProvisionResponse {
        public GetWhitelistDomainResponse(Response coreResponse) {
            super(coreResponse);
            // Each entry is {protocol, domain}; HiveWebView matches the pages it opens against them.
            JSONArray data = getContentJSONObject().optJSONArray("data");
            // Data must be an array here. An object, missing data or a failed reply leaves the
            // stored whitelist as it was.
            if (isSuccess() && data != null) {
                // The whole array is written as one string, replacing the earlier value rather
                // than merging with it.
                Configuration.INSTANCE.setWhiteListDomains(data.toString());
            }
        }
    }
}
