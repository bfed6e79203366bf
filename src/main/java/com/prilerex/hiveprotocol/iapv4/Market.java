/*
 * Builds a request to the IapV4 market endpoint and holds its reply. The constructor passes the
 * google-service-available key to CommonIdentifierKt.put on the JSON body, toCoreRequest sets the
 * market URL, and toResponse wraps the reply. getResponse works only after toResponse has run.
 */
package com.prilerex.hiveprotocol.iapv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Market extends IapV4 {
   private Market.MarketResponse response;

   public Market() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_google_service_available);
   }

   /**
    * Throws UninitializedPropertyAccessException until toResponse has stored a reply; the throw
    * null after it is never reached because that call always throws.
    */
   public final Market.MarketResponse getResponse() {
      Market.MarketResponse response = this.response;
      if (response != null) {
         return response;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      // The URL is set before the superclass call so the shared conversion sees the market URL.
      this.getCoreRequest().setUrl(UrlManager.IapV4.INSTANCE.getMarket());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      // Superclass handling runs first; if it throws, the field keeps its earlier value or stays
      // unset.
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new Market.MarketResponse(coreResponse);
   }

   public static final class MarketResponse extends IapV4.IapV4Response {
      public MarketResponse(Response coreResponse) {
         // Java requires the super call first, so the null check can only follow it.
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
