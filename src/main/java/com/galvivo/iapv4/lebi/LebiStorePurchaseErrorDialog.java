/*
 * Builds one message dialog in which every way of closing it (the OK button, back, an outside tap
 * or dismiss()) ends in onNeedSignIn.
 */
package com.galvivo.iapv4.lebi;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvivo.ui.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Tells that Lebi needs a signed-in account; closing it reports that. */
public final class LebiStorePurchaseErrorDialog {
    private final AlertDialog dialog;

    public LebiStorePurchaseErrorDialog(Activity activity, Function0<Unit> onNeedSignIn) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(Resource.INSTANCE.getString("hive_iapv4_lebi_need_sign_in"))
                .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss())
                .setOnDismissListener(d -> onNeedSignIn.invoke())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
