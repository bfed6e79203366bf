package com.galvivo.authv4;

import com.prilerex.hiveprotocol.authv4.Idp;
import com.galvivo.AuthV4;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

import java.util.ArrayList;

import org.json.JSONArray;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "it", "Lcom/prilerex/hiveprotocol/authv4/Idp;", "invoke"}, mv = {1, 1, 16})
final class AuthV4Network$idp$1 extends Lambda implements Function1 {
    final Function3 $callback;

    @Override
    public Object invoke(Object o) {
        invoke((Idp) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Idp idp) {
        Intrinsics.checkParameterIsNotNull(idp, "it");
        ArrayList providerTypes = new ArrayList();
        if (idp.getResponse().isSuccess()) {
            JSONArray data = idp.getResponse().getData();
            if (data != null) {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String idpId = data.getJSONObject(i).getString("idp_id");
                        AuthV4.ProviderType.Companion companion = AuthV4.ProviderType.Companion;
                        Intrinsics.checkExpressionValueIsNotNull(idpId, "idpId");
                        AuthV4.ProviderType providerType = companion.getProviderType(idpId);
                        if (providerType != null) {
                            providerTypes.add(providerType);
                        }
                    } catch (Exception e) {
                        LoggerImpl.INSTANCE.w("invaild provider info. : " + data);
                    }
                }
            }
        }
        this.$callback.invoke(AuthV4Network.INSTANCE.toResultAPI(idp.getResponse()), idp, providerTypes);
    }

    AuthV4Network$idp$1(Function3 callback) {
        super(1);
        this.$callback = callback;
    }
}
