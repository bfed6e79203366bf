package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(
   d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0000\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011"},
   d2 = {"Lcom/prilerex/hiveprotocol/activeuser/SessionLog;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/activeuser/SessionLog$SessionLogResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/activeuser/SessionLog$SessionLogResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "SessionLogResponse", "hive-protocol_release"},
   mv = {1, 1, 16}
)
public final class SessionLog extends ActiveUser {
   private SessionLogResponse response;

   public SessionLog() {
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_api);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_did);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_game_language);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hive_country);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_server_id);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_sessions);
      CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timezone);
   }

   public final SessionLogResponse getResponse() {
      SessionLogResponse response = this.response;
      if (response == null) {
         Intrinsics.throwUninitializedPropertyAccessException("response");
      }

      return response;
   }

   @Override
   public Request toCoreRequest$hive_protocol_release() {
      this.getCoreRequest().setUrl(UrlManager.ActiveUser.INSTANCE.getSessionLog());
      return super.toCoreRequest$hive_protocol_release();
   }

   @Override
   public void toResponse$hive_protocol_release(Response coreResponse) {
      Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
      super.toResponse$hive_protocol_release(coreResponse);
      this.response = new SessionLog.SessionLogResponse(coreResponse);
   }

   @Metadata(
      d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\b\u0000\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\f\u0010\b\"\u0004\b\r\u0010\n\u00a8\u0006\u000e"},
      d2 = {"Lcom/prilerex/hiveprotocol/activeuser/SessionLog$SessionLogResponse;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser$ActiveUserResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "session_max_num", "", "getSession_max_num", "()I", "setSession_max_num", "(I)V", "session_max_time", "getSession_max_time", "setSession_max_time", "hive-protocol_release"},
      mv = {1, 1, 16}
   )
   public static final class SessionLogResponse extends ActiveUser.ActiveUserResponse {
      private int session_max_num;
      private int session_max_time;

      public SessionLogResponse(Response coreResponse) {
         super(coreResponse);
         this.session_max_num = 1;
         if (this.isSuccess()) {
            try {
               JSONObject config = this.getContentJSONObject().optJSONObject("config");
               if (config != null) {
                  this.session_max_num = config.optInt("session_max_num", 1);
                  this.session_max_time = config.optInt("session_max_time", 0);
               }
            } catch (Exception ex) {
               Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
               this.setErrno(-1);
               this.setError("[Exception] " + ex);
            }
         }

      }

      public final int getSession_max_num() {
         return this.session_max_num;
      }

      public final int getSession_max_time() {
         return this.session_max_time;
      }

      public final void setSession_max_num(int session_max_num) {
         this.session_max_num = session_max_num;
      }

      public final void setSession_max_time(int session_max_time) {
         this.session_max_time = session_max_time;
      }
   }
}
