package com.galvivo.userengagement;

import com.prilerex.hiveprotocol.Protocol;
import com.prilerex.hiveprotocol.ProtocolRequest;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

@Metadata(d1 = {"\0\u0010\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a0\u0010\0\u001a\n\u0012\u0004\u0012\u0002H\u0002\u0018\u00010\u0001\"\b\b\0\u0010\u0002*\u00020\u0003*\b\u0012\u0004\u0012\u0002H\u00020\u00012\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\u00a8\u0006\u0005"}, d2 = {"appendQueryParameters", "Lcom/prilerex/hiveprotocol/Protocol;", "T", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "protocol", "hive-service_release"}, mv = {1, 1, 16})
public final class UserEngagementEventKt {
    public static final <T extends ProtocolRequest> Protocol<T> appendQueryParameters(Protocol<T> receiver, Protocol<T> protocol) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$appendQueryParameters");
        Intrinsics.checkParameterIsNotNull(protocol, "protocol");
        HashMap queryParametersThenClear = UserEngagementEvent.Companion.getQueryParametersThenClear();
        Iterator iterator = queryParametersThenClear.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Intrinsics.checkExpressionValueIsNotNull(key, "key");
            if (!protocol.hasParam(key)) {
                try {
                    protocol.setParam(key, (String) queryParametersThenClear.get(key));
                } catch (Exception e) {
                    // setParam may throw JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
        }
        return protocol;
    }
}
