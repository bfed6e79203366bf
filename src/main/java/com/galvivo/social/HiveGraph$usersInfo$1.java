package com.galvivo.social;

import com.prilerex.hiveprotocol.socialapi.UsersInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Metadata(d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n¢\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/socialapi/UsersInfo;", "invoke"}, mv = {1, 1, 16})
final class HiveGraph$usersInfo$1 extends Lambda implements Function1 {
    final Function3 $callback;

    HiveGraph$usersInfo$1(Function3 callback) {
        super(1);
        this.$callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((UsersInfo) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(UsersInfo usersInfo) {
        Intrinsics.checkParameterIsNotNull(usersInfo, "it");
        ArrayList arrayList = new ArrayList();
        JSONArray uidListJsonArray = usersInfo.getResponse().getUidListJsonArray();
        if (uidListJsonArray != null) {
            int length = uidListJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = uidListJsonArray.optJSONObject(i);
                if (optJSONObject != null) {
                    arrayList.add(HiveGraph.INSTANCE.toProfileHive(optJSONObject));
                }
            }
        }
        this.$callback.invoke(HiveGraph.INSTANCE.toResultAPI(usersInfo.getResponse()), usersInfo, arrayList);
    }
}
