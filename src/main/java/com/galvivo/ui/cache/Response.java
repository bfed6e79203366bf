package com.galvivo.ui.cache;

import com.galvivo.ui.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.Metadata;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0010%\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000e\n\u0002\u0010\u000b\n\u0002\b\u0012\b\u0010\u0018\u00002\u00020\u0001B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\0\u00a2\u0006\u0002\u0010\u0003BA\u0012\b\b\u0002\u0010\u0004\u001a\u00020\u0005\u0012\u0014\b\u0002\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007\u0012\n\b\u0002\u0010\t\u001a\u0004\u0018\u00010\n\u0012\u0006\u0010\u000b\u001a\u00020\f\u0012\u0006\u0010\r\u001a\u00020\u000e\u00a2\u0006\u0002\u0010\u000fJ\b\u0010,\u001a\u00020\u001dH\u0016J\b\u0010-\u001a\u00020\u001dH\u0016J\b\u0010.\u001a\u00020\bH\u0016R\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R&\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u000e\u0010\u001c\u001a\u00020\u001dX\u0082\u000e\u00a2\u0006\u0002\n\0R*\u0010\u001f\u001a\u0004\u0018\u00010\b2\b\u0010\u001e\u001a\u0004\u0018\u00010\b8F@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010!\"\u0004\b\"\u0010#R\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'R\u001a\u0010\r\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b(\u0010)\"\u0004\b*\u0010+\u00a8\u0006/", d2 = {"Lcom/galvivo/ui/cache/Response;", "", "response", "(Lcom/galvivo/ui/cache/Response;)V", "httpStatusCode", "", "header", "", "", "content", "", "request", "Lcom/galvivo/ui/cache/Request;", "result", "Lcom/galvivo/ui/cache/Result;", "(ILjava/util/Map;[BLcom/galvivo/ui/cache/Request;Lcom/galvivo/ui/cache/Result;)V", "getContent", "()[B", "setContent", "([B)V", "getHeader", "()Ljava/util/Map;", "setHeader", "(Ljava/util/Map;)V", "getHttpStatusCode", "()I", "setHttpStatusCode", "(I)V", "isPrintedLogContent", "", "value", "logContent", "getLogContent", "()Ljava/lang/String;", "setLogContent", "(Ljava/lang/String;)V", "getRequest", "()Lcom/galvivo/ui/cache/Request;", "setRequest", "(Lcom/galvivo/ui/cache/Request;)V", "getResult", "()Lcom/galvivo/ui/cache/Result;", "setResult", "(Lcom/galvivo/ui/cache/Result;)V", "isFailure", "isSuccess", "toString", "hive-ui_release"}, mv = {1, 1, 16})
public class Response {
    private boolean isPrintedLogContent;
    private String logContent;
    private int httpStatusCode;
    private Map<String, String> header;
    private byte[] content;
    private Request request;
    private Result result;

    public Response(int httpStatusCode, Map<String, String> header, byte[] content, Request request, Result result) {
        Intrinsics.checkParameterIsNotNull(header, "header");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.httpStatusCode = httpStatusCode;
        this.header = header;
        this.content = content;
        this.request = request;
        this.result = result;
    }

    // Default-argument constructor: bits in defaultMask select defaults for the first three parameters
    public Response(int httpStatusCode, Map map, byte[] content, Request request, Result result, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? 0 : httpStatusCode, (defaultMask & 2) != 0 ? new LinkedHashMap() : map, (defaultMask & 4) != 0 ? null : content, request, result);
    }

    public Response(Response response) {
        this(response.httpStatusCode, response.header, response.content, response.request, response.result);
    }

    public final byte[] getContent() {
        return this.content;
    }

    public final Map<String, String> getHeader() {
        return this.header;
    }

    public final int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    public final String getLogContent() {
        String readable;
        String logContent = this.logContent;
        String result = null;
        if (logContent == null || kotlin.text.StringsKt.isBlank(logContent)) {
            byte[] content = this.content;
            if (content != null) {
                try {
                    String json = new String(content, Charsets.UTF_8);
                    readable = new JSONObject(json).toString(4);
                } catch (Exception e) {
                    readable = new String(content, Charsets.UTF_8);
                }
                result = readable;
            }
        } else {
            result = this.logContent;
        }
        return result;
    }

    public final Request getRequest() {
        return this.request;
    }

    public final Result getResult() {
        return this.result;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return this.result.isSuccess();
    }

    public final void setContent(byte[] content) {
        this.content = content;
    }

    public final void setHeader(Map<String, String> header) {
        Intrinsics.checkParameterIsNotNull(header, "<set-?>");
        this.header = header;
    }

    public final void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public final void setLogContent(String value) {
        this.logContent = value;
        if (!this.isPrintedLogContent) {
            Logger.INSTANCE.vL(toString());
            this.isPrintedLogContent = true;
        }
    }

    public final void setRequest(Request request) {
        Intrinsics.checkParameterIsNotNull(request, "<set-?>");
        this.request = request;
    }

    public final void setResult(Result result) {
        Intrinsics.checkParameterIsNotNull(result, "<set-?>");
        this.result = result;
    }

    public String toString() {
        return "\n\n  [Response] : \n" + "url = " + this.request.getUrl() + "\n" + "result = " + this.result + "\n" + "httpStatusCode = " + this.httpStatusCode + "\n" + "header = " + this.header + "\n" + "human readable content = \n" + getLogContent() + "\n";
    }
}
