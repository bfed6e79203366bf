/*
 * Sends a Provision request to the add-download URL and wraps the reply without reading any field
 * of its own. toCoreRequest puts the URL on the shared core request before the parent builds and
 * returns it. toResponse lets the parent handle the reply first, then stores the wrapper.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Records the app's first download (device, referrer, module versions) on the server.
 */
public final class AddDownload extends Provision {
    private AddDownloadResponse response;

    /**
     * Null before toResponse runs.
     */
    public final AddDownloadResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getAddDownload());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new AddDownloadResponse(coreResponse);
    }

    public static final class AddDownloadResponse extends ProvisionResponse {
        public AddDownloadResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
