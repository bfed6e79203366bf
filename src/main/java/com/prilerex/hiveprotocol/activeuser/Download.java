package com.prilerex.hiveprotocol.activeuser;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 유저 정보를 전송하고 고유 ID(did)를 수신
 *
 * @property response download에 대한 response
 */
@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\r\u0010\b\u001a\u00020\tH\u0010\u00a2\u0006\u0002\b\nJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0010\u00a2\u0006\u0002\b\u000fR\u001e\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0004@BX\u0086.\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/activeuser/Download;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser;", "()V", "<set-?>", "Lcom/prilerex/hiveprotocol/activeuser/Download$DownloadResponse;", "response", "getResponse", "()Lcom/prilerex/hiveprotocol/activeuser/Download$DownloadResponse;", "toCoreRequest", "Lcom/prilerex/hivecore/Request;", "toCoreRequest$hive_protocol_release", "toResponse", "", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "DownloadResponse", "hive-protocol_release"})
public final class Download extends ActiveUser {
    @NotNull
    private Download.DownloadResponse response;

    @NotNull
    public final Download.DownloadResponse getResponse() {
        Download.DownloadResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
        }

        return response;
    }

    @NotNull
    public Request toCoreRequest$hive_protocol_release() {
        Request request = this.getCoreRequest();
        String url = UrlManager.ActiveUser.INSTANCE.getDownload();
        request.setUrl(url);
        return super.toCoreRequest$hive_protocol_release();
    }

    public void toResponse$hive_protocol_release(@NotNull Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new Download.DownloadResponse(coreResponse);
    }

    /**
     * download에 대한 response
     */
    @Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u000e\"\u0004\b\u0013\u0010\u0010\u00a8\u0006\u0014", d2 = {"Lcom/prilerex/hiveprotocol/activeuser/Download$DownloadResponse;", "Lcom/prilerex/hiveprotocol/activeuser/ActiveUser$ActiveUserResponse;", "coreResponse", "Lcom/prilerex/hivecore/Response;", "(Lcom/prilerex/hivecore/Response;)V", "did", "", "getDid", "()Ljava/lang/String;", "setDid", "(Ljava/lang/String;)V", "session_max_num", "", "getSession_max_num", "()I", "setSession_max_num", "(I)V", "session_max_time", "getSession_max_time", "setSession_max_time", "hive-protocol_release"})
    public static final class DownloadResponse extends ActiveUser.ActiveUserResponse {
        @NotNull
        private String did = "";
        private int session_max_num = 1;
        private int session_max_time = 0;

        @NotNull
        public final String getDid() {
            return this.did;
        }

        public final void setDid(@NotNull String did) {
            Intrinsics.checkParameterIsNotNull(did, "<set-?>");
            this.did = did;
        }

        public final int getSession_max_num() {
            return this.session_max_num;
        }

        public final void setSession_max_num(int session_max_num) {
            this.session_max_num = session_max_num;
        }

        public final int getSession_max_time() {
            return this.session_max_time;
        }

        public final void setSession_max_time(int session_max_time) {
            this.session_max_time = session_max_time;
        }

        public DownloadResponse(@NotNull Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
            if (this.isSuccess()) {
                try {
                    String did = this.getContentJSONObject().optString("did");
                    Intrinsics.checkExpressionValueIsNotNull(did, "contentJSONObject.optString(\"did\")");
                    this.did = did;
                    JSONObject config = this.getContentJSONObject().optJSONObject("config");
                    if (config != null) {
                        this.session_max_num = config.optInt("session_max_num", 1);
                        this.session_max_time = config.optInt("session_max_time", 0);
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    this.setErrno(-1);
                    this.setError("[Exception] " + e);
                }
            }
        }
    }

    public Download() {
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_advertising_id);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_agreement);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_android_id);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_api);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_appversion);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_bluestacks);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_country);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_device_token);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_emulator);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_game_language);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hacking);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_hive_country);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_language);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_mac);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_mdn);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_osversion);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_platform);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_referrer);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_timezone);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_udid);
        CommonIdentifierKt.put(this.getJsonBody(), HiveKeys.KEY_vendor_id);
    }
}
