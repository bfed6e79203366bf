/*
 * Builds a request to the IapV4 product endpoint. The constructor passes the market product list
 * key to CommonIdentifierKt.put on the JSON body. toCoreRequest sets the product URL, and
 * toResponse stores a ProductResponse that getResponse hands back once set.
 */
package com.prilerex.hiveprotocol.iapv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Product extends IapV4 {
   private Product.ProductResponse response;

   public Product() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_market_product_list);
   }

   /**
    * Calling this before toResponse throws UninitializedPropertyAccessException; the throw null
    * line is unreachable.
    */
   public final Product.ProductResponse getResponse() {
      Product.ProductResponse response = this.response;
      if (response != null) {
         return response;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      // The product URL is set first so the superclass conversion uses it.
      this.getCoreRequest().setUrl(UrlManager.IapV4.INSTANCE.getProduct());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      // The superclass processes the reply before it is wrapped; a failure there leaves the field
      // unchanged.
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new Product.ProductResponse(coreResponse);
   }

   public static final class ProductResponse extends IapV4.IapV4Response {
      public ProductResponse(Response coreResponse) {
         // The null check comes after super only because Java requires the super call first.
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
