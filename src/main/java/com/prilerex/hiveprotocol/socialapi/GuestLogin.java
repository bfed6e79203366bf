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
   d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0014B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\u001d\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\rH\u0010\u00a2\u0006\u0002\b\u000eJ\u0015\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012H\u0010\u00a2\u0006\u0002\b\u0013R\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0015"},
   d2 = {"Lcom/prilerex/hiveprotocol/socialapi/GuestLogin;", "Lcom/prilerex/hiveprotocol/socialapi/SocialApi;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/socialapi/GuestLogin$GuestLoginResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/socialapi/GuestLogin$GuestLoginResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "requestType", "", "additionalData", "", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "GuestLoginResponse", "hive-protocol_release"}
)
public final class GuestLogin extends SocialApi {
   private GuestLogin.GuestLoginResponse response;

   public final GuestLogin.GuestLoginResponse getResponse() {
      GuestLogin.GuestLoginResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release(int requestType, String additionalData) {
      this.getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getGuestLogin());
      return super.toCoreRequest$hive_protocol_release(requestType, additionalData);
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new GuestLogin.GuestLoginResponse(coreResponse);
   }

   @Metadata(
      mv = {1, 1, 16},
      d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"},
      d2 = {"Lcom/prilerex/hiveprotocol/socialapi/GuestLogin$GuestLoginResponse;", "Lcom/prilerex/hiveprotocol/socialapi/SocialApi$SocialApiResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "jsonResponseData", "Lorg/json/JSONObject;", "getJsonResponseData", "()Lorg/json/JSONObject;", "setJsonResponseData", "(Lorg/json/JSONObject;)V", "hive-protocol_release"}
   )
   public static final class GuestLoginResponse extends SocialApiResponse {
      private JSONObject jsonResponseData;

      public final JSONObject getJsonResponseData() {
         return this.jsonResponseData;
      }

      public final void setJsonResponseData(JSONObject jsonResponseData) {
         this.jsonResponseData = jsonResponseData;
      }

      public GuestLoginResponse(Response coreResponse) {
         super(coreResponse);
         this.jsonResponseData = new JSONObject();
         if (this.isSuccess()) {
            try {
               // Tag the content with the request type it came from
               this.jsonResponseData = this.getContentJSONObject();
               this.jsonResponseData.remove("type");
               this.jsonResponseData.put("type", "guest/auth");
            } catch (Exception ex) {
               Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
               this.setErrorCode(-1);
               this.setErrorMsg("[Exception] " + ex);
            }
         }

      }
   }
}
