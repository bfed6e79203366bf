/*
 * Builds a request to the IapV4 post-purchase endpoint and keeps the reply. The constructor passes
 * five keys to CommonIdentifierKt.put on the JSON body, in order: receipt, price, currency,
 * request time in milliseconds and purchase vid. toCoreRequest sets the URL, and toResponse stores
 * the typed reply that getResponse returns.
 */
package com.prilerex.hiveprotocol.iapv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class PostPurchase extends IapV4 {
   private PostPurchase.PostPurchaseResponse response;

   public PostPurchase() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hiveiap_receipt);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_price);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_currency);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_request_time_ms);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_purchase_vid);
   }

   /**
    * Fails with UninitializedPropertyAccessException if called before toResponse; the trailing
    * throw null only satisfies the compiler's return check.
    */
   public final PostPurchase.PostPurchaseResponse getResponse() {
      PostPurchase.PostPurchaseResponse response = this.response;
      if (response != null) {
         return response;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      // The post-purchase URL is assigned before delegating, so the request the superclass builds
      // uses it.
      this.getCoreRequest().setUrl(UrlManager.IapV4.INSTANCE.getPostPurchase());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      // A null coreResponse fails here, before any superclass handling.
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      // Each call replaces the stored reply, so getResponse reflects the most recent response.
      this.response = new PostPurchase.PostPurchaseResponse(coreResponse);
   }

   public static final class PostPurchaseResponse extends IapV4.IapV4Response {
      public PostPurchaseResponse(Response coreResponse) {
         // The check follows super because a Java constructor must call super first.
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
