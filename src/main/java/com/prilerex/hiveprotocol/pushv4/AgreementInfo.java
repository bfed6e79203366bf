/*
 * Asks the Push v4 agreement-info URL for the user's consent flags and reads the notice and night
 * values from the reply's agreement object. toCoreRequest sets the URL before the parent builds
 * the request. toResponse runs the parent, then parses the reply into AgreementInfoResponse.
 */
package com.prilerex.hiveprotocol.pushv4;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

/**
 * Asks what the user agreed to receive: notices, and notices at night (1 = agreed).
 */
public final class AgreementInfo extends PushV4 {
   private AgreementInfoResponse response;

   public final AgreementInfoResponse getResponse() {
      return this.response;
   }

   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.PushV4.INSTANCE.getAgreementInfo());
      return super.toCoreRequest$hive_protocol_release();
   }

   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new AgreementInfoResponse(coreResponse);
   }

   /**
    * Both stay 0 when the answer has no agreement object.
    */
   public static final class AgreementInfoResponse extends PushV4Response {
      private int agreementNotice;
      private int agreementNight;

      public AgreementInfoResponse(Response coreResponse) {
         super(coreResponse);
         JSONObject agreement = getContentJSONObject().optJSONObject("agreement");
         // Needs result_code 0 from PushV4Response and an agreement object; otherwise both flags
         // keep their default.
         if (isSuccess() && agreement != null) {
            // optInt returns 0 for a missing key, so {"agreement":{"notice":1}} gives notice 1 and
            // night 0.
            agreementNotice = agreement.optInt("notice");
            agreementNight = agreement.optInt("night");
         }
      }

      public final int getAgreementNotice() {
         return agreementNotice;
      }

      public final int getAgreementNight() {
         return agreementNight;
      }
   }
}
