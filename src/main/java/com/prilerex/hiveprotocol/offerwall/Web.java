package com.prilerex.hiveprotocol.offerwall;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0000\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"}, d2 = {"Lcom/prilerex/hiveprotocol/offerwall/Web;", "Lcom/prilerex/hiveprotocol/offerwall/Offerwall;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/offerwall/Web$WebResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/offerwall/Web$WebResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "WebResponse", "hive-protocol_release"})
public final class Web extends Offerwall {
   private Web.WebResponse response;

   public final Web.WebResponse getResponse() {
      Web.WebResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
         throw null;
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.Offerwall.INSTANCE.getWeb());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new Web.WebResponse(coreResponse);
   }

   public Web() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_appid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_did);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_uid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_vid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_mac);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_devicetype);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_lan);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_con);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_osver);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_libver);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_appver);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_appvercode);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_addionalInfo);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_path);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_mcc);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_mnc);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_eventID);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_assetcode);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_assetamount);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_oq_result);
   }

   @Metadata(mv = {1, 1, 16}, d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\b\u0000\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/prilerex/hiveprotocol/offerwall/Web$WebResponse;", "Lcom/prilerex/hiveprotocol/offerwall/Offerwall$OfferwallResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "hive-protocol_release"})
   public static final class WebResponse extends Offerwall.OfferwallResponse {
      public WebResponse(Response coreResponse) {
         super(coreResponse);
         Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
      }
   }
}
