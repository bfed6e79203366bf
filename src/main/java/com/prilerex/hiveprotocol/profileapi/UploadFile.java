package com.prilerex.hiveprotocol.profileapi;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0000\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"}, d2 = {"Lcom/prilerex/hiveprotocol/profileapi/UploadFile;", "Lcom/prilerex/hiveprotocol/profileapi/ProfileApi;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/profileapi/UploadFile$UploadFileResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/profileapi/UploadFile$UploadFileResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "UploadFileResponse", "hive-protocol_release"})
public final class UploadFile extends ProfileApi {
   private UploadFile.UploadFileResponse response;

   public final UploadFile.UploadFileResponse getResponse() {
      UploadFile.UploadFileResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.ProfileApi.INSTANCE.getUploadFile());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new UploadFile.UploadFileResponse(coreResponse);
   }

   public UploadFile() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_player_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_did);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_sdk_version);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_os_version);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_os_api_level);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_os);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device_model);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_country);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_game_language);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_idp_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_profile_name);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_image_data);
   }

   @Metadata(mv = {1, 1, 16}, d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\u0000\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/prilerex/hiveprotocol/profileapi/UploadFile$UploadFileResponse;", "Lcom/prilerex/hiveprotocol/profileapi/ProfileApi$ProfileApiResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"})
   public static final class UploadFileResponse extends ProfileApi.ProfileApiResponse {
      public UploadFileResponse(Response coreResponse) {
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
