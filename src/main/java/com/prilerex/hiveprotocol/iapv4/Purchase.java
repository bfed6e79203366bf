/*
 * Builds a request to the IapV4 purchase endpoint. The constructor passes six keys to
 * CommonIdentifierKt.put on the JSON body: receipt, price, currency, request type, request time in
 * milliseconds and purchase vid. toCoreRequest sets the purchase URL, and toResponse stores the
 * reply that getResponse returns after that call.
 */
package com.prilerex.hiveprotocol.iapv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Purchase extends IapV4 {
   private Purchase.PurchaseResponse response;

   public Purchase() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hiveiap_receipt);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_price);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_currency);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_request_type);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_request_time_ms);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_purchase_vid);
   }

   /**
    * Throws UninitializedPropertyAccessException while no reply is stored; throw null only ends
    * the branch for the compiler.
    */
   public final Purchase.PurchaseResponse getResponse() {
      Purchase.PurchaseResponse response = this.response;
      if (response != null) {
         return response;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      // The URL is set before the superclass call so the request the superclass builds targets the
      // purchase endpoint.
      this.getCoreRequest().setUrl(UrlManager.IapV4.INSTANCE.getPurchase());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      // Null input fails here before any state changes.
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      // The stored reply is replaced on each call, and only after superclass handling succeeds.
      this.response = new Purchase.PurchaseResponse(coreResponse);
   }

   public static final class PurchaseResponse extends IapV4.IapV4Response {
      public PurchaseResponse(Response coreResponse) {
         // A Java constructor must call super first, so the null check follows it.
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
