/*
 * Builds a request to the IapV4 pre-purchase endpoint. The constructor passes price, currency,
 * market pid and request time in milliseconds, in that order, to CommonIdentifierKt.put on the
 * JSON body. toCoreRequest sets the pre-purchase URL before the shared conversion. toResponse
 * wraps the reply for getResponse, which must not be called before it.
 */
package com.prilerex.hiveprotocol.iapv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class PrePurchase extends IapV4 {
   private PrePurchase.PrePurchaseResponse response;

   public PrePurchase() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_price);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_currency);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_market_pid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_request_time_ms);
   }

   /**
    * Until toResponse runs, this throws UninitializedPropertyAccessException; it never returns
    * null.
    */
   public final PrePurchase.PrePurchaseResponse getResponse() {
      PrePurchase.PrePurchaseResponse response = this.response;
      if (response != null) {
         return response;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      // This must come before super so the superclass builds the request with the pre-purchase
      // URL.
      this.getCoreRequest().setUrl(UrlManager.IapV4.INSTANCE.getPrePurchase());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      // If the superclass rejects the response, no new PrePurchaseResponse is stored.
      super.toResponse$hive_protocol_release(coreResponse);
      // This overwrites any earlier reply.
      this.response = new PrePurchase.PrePurchaseResponse(coreResponse);
   }

   public static final class PrePurchaseResponse extends IapV4.IapV4Response {
      public PrePurchaseResponse(Response coreResponse) {
         // The superclass receives coreResponse before the null check runs.
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
