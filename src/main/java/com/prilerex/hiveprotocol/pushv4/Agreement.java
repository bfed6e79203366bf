/*
 * Describes one push agreement request. The constructor hands the JSON body three keys, and
 * toCoreRequest points the core request at the agreement endpoint before the base class builds it.
 * toResponse then wraps the reply. Calls need that order, since getResponse stays null until
 * toResponse has run.
 */
package com.prilerex.hiveprotocol.pushv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class Agreement extends PushV4 {
   // Filled in once the server response has been parsed.
   private Agreement.AgreementResponse response;

   public final Agreement.AgreementResponse getResponse() {
      return this.response;
   }

   public Agreement() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_identifier);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_app);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement);
   }

   public Request toCoreRequest$hive_protocol_release() {
      // Set before delegating, so the base conversion works with this endpoint.
      this.getCoreRequest().setUrl(UrlManager.PushV4.INSTANCE.getAgreement());
      return super.toCoreRequest$hive_protocol_release();
   }

   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new Agreement.AgreementResponse(coreResponse);
   }

   public static final class AgreementResponse extends PushV4Response {
      public AgreementResponse(Response coreResponse) {
         super(coreResponse);
      }
   }
}
