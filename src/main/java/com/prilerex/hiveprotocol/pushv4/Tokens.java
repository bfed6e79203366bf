/*
 * Builds the push tokens request. The constructor hands ten keys, among them os, market, token and
 * senderIds, to CommonIdentifierKt.put along with the JSON body. toCoreRequest sets the tokens
 * endpoint URL and delegates to the base class. toResponse stores the wrapped reply that
 * getResponse returns.
 */
package com.prilerex.hiveprotocol.pushv4;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

public final class Tokens extends PushV4 {
   // Filled in once the server response has been parsed.
   private Tokens.TokensResponse response;

   public final Tokens.TokensResponse getResponse() {
      return this.response;
   }

   public Tokens() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_os);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_market);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_token);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_senderIds);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_identifier);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_app);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timezone);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_log);
   }

   public Request toCoreRequest$hive_protocol_release() {
      // The endpoint is set on the core request first, so the base conversion runs with the tokens
      // URL already in place.
      this.getCoreRequest().setUrl(UrlManager.PushV4.INSTANCE.getTokens());
      return super.toCoreRequest$hive_protocol_release();
   }

   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      // Wrapped only after base processing; until this runs, getResponse returns null.
      this.response = new Tokens.TokensResponse(coreResponse);
   }

   public static final class TokensResponse extends PushV4Response {
      public TokensResponse(Response coreResponse) {
         super(coreResponse);
      }
   }
}
