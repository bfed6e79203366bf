package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import org.json.JSONObject;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"},
   d2 = {"Lcom/prilerex/hiveprotocol/socialapi/GuestKey;", "Lcom/prilerex/hiveprotocol/socialapi/SocialApi;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/socialapi/GuestKey$GuestKeyResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/socialapi/GuestKey$GuestKeyResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "GuestKeyResponse", "hive-protocol_release"}
)
public final class GuestKey extends SocialApi {
   private GuestKey.GuestKeyResponse response;

   public final GuestKey.GuestKeyResponse getResponse() {
      GuestKey.GuestKeyResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getGuestKey());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new GuestKey.GuestKeyResponse(coreResponse);
   }

   @Metadata(
      mv = {1, 1, 16},
      d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"},
      d2 = {"Lcom/prilerex/hiveprotocol/socialapi/GuestKey$GuestKeyResponse;", "Lcom/prilerex/hiveprotocol/socialapi/SocialApi$SocialApiResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "jsonResponseData", "Lorg/json/JSONObject;", "getJsonResponseData", "()Lorg/json/JSONObject;", "setJsonResponseData", "(Lorg/json/JSONObject;)V", "hive-protocol_release"}
   )
   public static final class GuestKeyResponse extends SocialApiResponse {
      private JSONObject jsonResponseData;

      public final JSONObject getJsonResponseData() {
         return this.jsonResponseData;
      }

      public final void setJsonResponseData(JSONObject jsonResponseData) {
         this.jsonResponseData = jsonResponseData;
      }

      public GuestKeyResponse(Response coreResponse) {
         super(coreResponse);
         this.jsonResponseData = new JSONObject();
         if (this.getContentJSONObject().has("public_key") && this.getContentJSONObject().has("signature")) {
            try {
               // Tag the content with the request type it came from
               this.jsonResponseData = this.getContentJSONObject();
               this.jsonResponseData.remove("type");
               this.jsonResponseData.put("type", "guest/create");
            } catch (Exception ex) {
               Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
               this.setErrorCode(-1);
               this.setErrorMsg("[Exception] " + ex);
            }
         }

      }
   }
}
