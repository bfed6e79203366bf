package com.prilerex.hiveprotocol;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 프로토콜별 request를 생성하기 위한 Base Object
 *
 * @property coreRequest 서버 통신에 필요한 Request object
 */
@Metadata(mv = {1, 1, 16}, bv = {1, 0, 3}, k = 1, d1 = "\0J\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0016\u0018\u00002\u00020\u0001B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\0\u00a2\u0006\u0002\b\u000fJ\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0010\u001a\u00020\u0011H\0\u00a2\u0006\u0002\b\u000fJ\u0015\u0010\u0012\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\0\u00a2\u0006\u0002\b\u0013J\u0015\u0010\u0012\u001a\u00020\f2\u0006\u0010\u0010\u001a\u00020\u0011H\0\u00a2\u0006\u0002\b\u0013J\u001d\u0010\u0014\u001a\u00020\u00152\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0016\u001a\u00020\u0011H\0\u00a2\u0006\u0002\b\u0017J\u001d\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0016\u001a\u00020\u0011H\0\u00a2\u0006\u0002\b\u0017J\u001f\u0010\u0018\u001a\u00020\u00152\u0006\u0010\r\u001a\u00020\u000e2\b\u0010\u0016\u001a\u0004\u0018\u00010\u0001H\0\u00a2\u0006\u0002\b\u0019J\u001f\u0010\u0018\u001a\u00020\u00152\u0006\u0010\u0010\u001a\u00020\u00112\b\u0010\u0016\u001a\u0004\u0018\u00010\u0001H\0\u00a2\u0006\u0002\b\u0019J\r\u0010\u001a\u001a\u00020\u0004H\u0010\u00a2\u0006\u0002\b\u001bJ\u001d\u0010\u001a\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u0011H\u0010\u00a2\u0006\u0002\b\u001bJ\u0015\u0010\u001f\u001a\u00020\u00152\u0006\u0010 \u001a\u00020!H\u0010\u00a2\u0006\u0002\b\"J\b\u0010#\u001a\u00020\u0011H\u0016R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\bX\u0084\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006$", d2 = {"Lcom/prilerex/hiveprotocol/ProtocolRequest;", "", "()V", "coreRequest", "Lcom/prilerex/hivecore/Request;", "getCoreRequest", "()Lcom/prilerex/hivecore/Request;", "jsonBody", "Lorg/json/JSONObject;", "getJsonBody", "()Lorg/json/JSONObject;", "hasParam", "", "key", "Lcom/prilerex/hivecore/HiveKeys;", "hasParam$hive_protocol_release", "name", "", "isNull", "isNull$hive_protocol_release", "setHeader", "", "value", "setHeader$hive_protocol_release", "setParam", "setParam$hive_protocol_release", "toCoreRequest", "toCoreRequest$hive_protocol_release", "requestType", "", "additionalData", "toResponse", "coreResponse", "Lcom/prilerex/hivecore/Response;", "toResponse$hive_protocol_release", "toString", "hive-protocol_release"})
public class ProtocolRequest {
    @NotNull
    private final Request coreRequest;
    @NotNull
    private final JSONObject jsonBody;

    @NotNull
    public final Request getCoreRequest() {
        return this.coreRequest;
    }

    @NotNull
    protected final JSONObject getJsonBody() {
        return this.jsonBody;
    }

    public final boolean hasParam$hive_protocol_release(@NotNull HiveKeys key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return this.jsonBody.has(key.getValue());
    }

    public final boolean hasParam$hive_protocol_release(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        return this.jsonBody.has(name);
    }

    public final boolean isNull$hive_protocol_release(@NotNull HiveKeys key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return this.jsonBody.isNull(key.getValue());
    }

    public final boolean isNull$hive_protocol_release(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        return this.jsonBody.isNull(name);
    }

    public final void setHeader$hive_protocol_release(@NotNull HiveKeys key, @NotNull String value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.setHeader$hive_protocol_release(key.getValue(), value);
    }

    public final void setHeader$hive_protocol_release(@NotNull String name, @NotNull String value) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.coreRequest.getHeader().put(name, value);
    }

    public final void setParam$hive_protocol_release(@NotNull HiveKeys key, @Nullable Object value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        CommonIdentifierKt.put(this.jsonBody, key, value);
    }

    public final void setParam$hive_protocol_release(@NotNull String name, @Nullable Object value) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        CommonIdentifierKt.putCheck(this.jsonBody, name, value);
    }

    // Java leaves override the mangled names, the Kotlin bases the plain ones: each mangled one leads into the plain one.
    @NotNull
    public Request toCoreRequest$hive_protocol_release(int requestType, @NotNull String additionalData) {
        return toCoreRequest(requestType, additionalData);
    }

    @NotNull
    public Request toCoreRequest$hive_protocol_release() {
        return toCoreRequest();
    }

    public void toResponse$hive_protocol_release(@NotNull Response coreResponse) {
        toResponse(coreResponse);
    }

    @NotNull
    public Request toCoreRequest(int requestType, @NotNull String additionalData) {
        Intrinsics.checkParameterIsNotNull(additionalData, "additionalData");

        try {
            this.coreRequest.setLogBody(this.jsonBody.toString(4));
        } catch (Exception ignored) {
        }

        return this.coreRequest;
    }

    @NotNull
    public Request toCoreRequest() {
        try {
            this.coreRequest.setLogBody(this.jsonBody.toString(4));
        } catch (Exception ignored) {
        }

        return this.coreRequest;
    }

    public void toResponse(@NotNull Response coreResponse) {
        Intrinsics.checkParameterIsNotNull(coreResponse, "coreResponse");
    }

    @NotNull
    public String toString() {
        return this.coreRequest.toString();
    }

    public ProtocolRequest() {
        this.coreRequest = new Request();
        this.coreRequest.getHeader().put("HiveProtocol-Agent", "HIVE_Protocol_v15.1.4");
        this.jsonBody = new JSONObject();
    }
}
