/*
 * Sends a wall-write request to the social API. toCoreRequest sets the wall-write endpoint from
 * UrlManager on the core request before deferring to the base method. toResponse runs the base
 * handling before wrapping the reply. No extra keys are added to the request body.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

final public class WallWrite extends SocialApi {

    //<editor-fold defaultstate="collapsed" desc="结果回调">

    private WallWriteResponse response;

    /**
     * Null until toResponse runs.
     */
    public WallWriteResponse getResponse() { return response; }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部回调">

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getWallWrite());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new WallWriteResponse(coreResponse);
    }

    //</editor-fold>

    public static final class WallWriteResponse extends SocialApiResponse {

        public WallWriteResponse(Response coreResponse) {
            super(coreResponse);
        }

    }
}
