/*
 * Builds the push opens request. The constructor hands the JSON body seven keys through
 * CommonIdentifierKt.put, and toCoreRequest aims the core request at the opens endpoint and lets
 * the base class finish it. toResponse wraps the server reply in OpensResponse.
 */
package com.prilerex.hiveprotocol.pushv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class Opens extends PushV4 {
   // Filled in once the server response has been parsed.
   private Opens.OpensResponse response;

   /**
    * Returns null until toResponse has run for this request.
    */
   public final Opens.OpensResponse getResponse() {
      return this.response;
   }

   public Opens() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_type);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_uuid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_summary);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_identifier);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_app);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timestamp);
   }

   public Request toCoreRequest$hive_protocol_release() {
      // The URL must be set before the base call builds the request.
      this.getCoreRequest().setUrl(UrlManager.PushV4.INSTANCE.getOpens());
      return super.toCoreRequest$hive_protocol_release();
   }

   public void toResponse$hive_protocol_release(Response coreResponse) {
      // Base handling runs on the reply before it is wrapped and stored.
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new Opens.OpensResponse(coreResponse);
   }

   public static final class OpensResponse extends PushV4Response {
      public OpensResponse(Response coreResponse) {
         super(coreResponse);
      }
   }
}
