/*
 * Builds one alert dialog at construction and afterwards only shows or dismisses it; the user's
 * choice comes back through LebiChargeListener.
 */
package com.galvivo.iapv4.lebi;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvivo.ui.Resource;

/** Offers to top the Lebi balance up when it is below the price. */
public final class LebiStoreChargeDialog {
    public interface LebiChargeListener {
        void onCharge();

        void onCancel();
    }

    private final AlertDialog dialog;

    public LebiStoreChargeDialog(Activity activity, int balance, LebiChargeListener listener) {
        // The resource string is a format pattern that receives the balance. Because the dialog is
        // not cancelable, back and outside taps do not close it, and the user leaves it only
        // through a button, each of which calls one listener method.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(String.format(Resource.INSTANCE.getString("hive_iapv4_lebi_charge"), balance))
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onCharge())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel())
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
