package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
   d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0000\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"},
   d2 = {"Lcom/prilerex/hiveprotocol/activeuser/UpdateDid;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/activeuser/UpdateDid$UpdateDidResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/activeuser/UpdateDid$UpdateDidResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "UpdateDidResponse", "hive-protocol_release"},
   mv = {1, 1, 16}
)
public final class UpdateDid extends ActiveUser {
   private UpdateDidResponse response;

   public UpdateDid() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_advertising_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_android_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_api);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appversion);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_country);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_did);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_emulator);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_game_language);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hacking);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hive_country);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_language);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_mdn);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_os_api_level);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_osversion);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_platform);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_server_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timezone);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_vendor_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_zone);
   }

   public final UpdateDidResponse getResponse() {
      UpdateDidResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getUpdateDid());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new UpdateDid.UpdateDidResponse(coreResponse);
   }

   @Metadata(
      d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\b\u0000\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"},
      d2 = {"Lcom/prilerex/hiveprotocol/activeuser/UpdateDid$UpdateDidResponse;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser$ActiveUserResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "did", "", "getDid", "()Ljava/lang/String;", "setDid", "(Ljava/lang/String;)V", "hive-protocol_release"},
      mv = {1, 1, 16}
   )
   public static final class UpdateDidResponse extends ActiveUser.ActiveUserResponse {
      private String did = "";

      public UpdateDidResponse(Response coreResponse) {
         super(coreResponse);
         if (this.isSuccess()) {
            try {
               String did = this.getContentJSONObject().optString("did");
               Intrinsics.checkNotNullExpressionValue(did, "contentJSONObject.optString(\"did\")");
               this.did = did;
            } catch (Exception ex) {
               Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
               this.setErrno(-1);
               this.setError("[JSONException] " + ex);
            }
         }

      }

      public final String getDid() {
         return this.did;
      }

      public final void setDid(String did) {
         Intrinsics.checkNotNullParameter(did, "<set-?>");
         this.did = did;
      }
   }
}
