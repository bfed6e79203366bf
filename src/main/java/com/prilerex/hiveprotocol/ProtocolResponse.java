package com.prilerex.hiveprotocol;

import com.prilerex.hivecore.Response;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 프로토콜별 response를 생성하기 위한 Base Object
 *
 * @property contentString core response의 content를 String으로 변환
 * @property contentJSONObject core response의 content를 JSONObject로 변환
 */
@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0006\b\u0016\u0018\u00002\u00020\u0001B\u000f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\u0002\u0010\u0003R$\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0004\u001a\u00020\u0005@BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR$\u0010\f\u001a\u00020\u000b2\u0006\u0010\u0004\u001a\u00020\u000b@DX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u0011", d2 = {"Lcom/prilerex/hiveprotocol/ProtocolResponse;", "Lcom/prilerex/hivecore/Response;", "coreResponse", "(Lcom/prilerex/hivecore/Response;)V", "value", "Lorg/json/JSONObject;", "contentJSONObject", "getContentJSONObject", "()Lorg/json/JSONObject;", "setContentJSONObject", "(Lorg/json/JSONObject;)V", "", "contentString", "getContentString", "()Ljava/lang/String;", "setContentString", "(Ljava/lang/String;)V", "hive-protocol_release"})
public class ProtocolResponse extends Response {
    @NotNull
    private JSONObject contentJSONObject;
    @NotNull
    private String contentString;

    private final void setContentJSONObject(JSONObject value) {
        this.contentJSONObject = value;

        String logContent = (String) null;
        try {
            logContent = this.contentJSONObject.toString(4);
        } catch (Exception ignored) {
        }
        this.setLogContent(logContent);
    }

    @NotNull
    public final JSONObject getContentJSONObject() {
        return this.contentJSONObject;
    }

    @NotNull
    public final String getContentString() {
        return this.contentString;
    }

    protected final void setContentString(@NotNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");

        this.contentString = value;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(this.contentString);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }

        this.setContentJSONObject(jsonObject);
    }

    public ProtocolResponse(@NotNull Response coreResponse) {
        super(coreResponse);
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");

        byte[] content = this.getContent();
        this.contentString = content != null ? new String(content, Charsets.UTF_8) : "";

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(this.contentString);
            this.setLogContent(jsonObject.toString(4));
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }

        this.contentJSONObject = jsonObject;
    }
}
