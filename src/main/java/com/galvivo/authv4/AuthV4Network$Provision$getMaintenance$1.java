/*
 * Runs when a GetMaintenance exchange finishes and passes three values to the stored Function3:
 * the result built by AuthV4Network.toResultAPI from the response, the GetMaintenance itself, and
 * the notices from getMaintenanceInfoList.
 */
package com.galvivo.authv4;

import com.prilerex.hiveprotocol.provision.GetMaintenance;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONArray;

/** Hands the GetMaintenance answer to the callback with its result and the maintenance notices it carries. */
final class AuthV4Network$Provision$getMaintenance$1 extends Lambda implements Function1 {
    final Function3 callback;

    AuthV4Network$Provision$getMaintenance$1(Function3 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        // Casts first, so an argument of another type fails with ClassCastException before the
        // callback runs.
        invoke((GetMaintenance) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(GetMaintenance it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // A null array is replaced by an empty JSONArray, so the list call always gets an array.
        JSONArray maintenance = it.getResponse().getMaintenanceInfoJSONArray();
        this.callback.invoke(AuthV4Network.INSTANCE.toResultAPI(it.getResponse()), it,
                AuthV4Network.INSTANCE.getMaintenanceInfoList(it.getResponse(), maintenance == null ? new JSONArray() : maintenance));
    }
}
