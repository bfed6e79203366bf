/*
 * Requests the sender ids of a Push v4 app and collects the senderIds array of a successful reply
 * into a list of strings. toCoreRequest sets the URL before the parent builds the request.
 * toResponse lets the parent parse result_code, then builds SenderIdResponse.
 */
package com.prilerex.hiveprotocol.pushv4;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Asks for the push sender ids of this app.
 */
public final class SenderId extends PushV4 {
   private SenderIdResponse response;

   public final SenderIdResponse getResponse() {
      return this.response;
   }

   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.PushV4.INSTANCE.getSenderId());
      return super.toCoreRequest$hive_protocol_release();
   }

   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new SenderIdResponse(coreResponse);
   }

   /**
    * Empty unless the answer succeeds and carries a senderIds array.
    */
   public static final class SenderIdResponse extends PushV4Response {
      private final ArrayList<String> senderIds = new ArrayList<>();

      public SenderIdResponse(Response coreResponse) {
         super(coreResponse);
         JSONArray ids = getContentJSONObject().optJSONArray("senderIds");
         // The success and null checks sit in the loop condition, so a failed reply or a missing
         // array adds nothing. Entries are kept in reply order.
         for (int i = 0; isSuccess() && ids != null && i < ids.length(); i++) {
            senderIds.add(ids.optString(i));
         }
      }

      /**
       * Returns the list itself, so changes a caller makes show up in later calls.
       */
      public final ArrayList<String> getSenderIds() {
         return senderIds;
      }
   }
}
