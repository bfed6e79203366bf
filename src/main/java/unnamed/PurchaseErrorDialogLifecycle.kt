/*
 * Shows a Lebi store purchase error dialog when the host activity is created. When invoked, the
 * dialog's callback sends the stored result with no market types to the scheme listener and
 * finishes the activity. On destroy the dialog is dismissed unless finish was already called.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import com.galvivo.ResultAPI
import com.galvivo.iapv4.lebi.LebiStorePurchaseErrorDialog
import com.galvivo.ui.OnActivityLifecycle

class PurchaseErrorDialogLifecycle internal constructor(
    private val scheme: PaymentSchemeCallback,
    private val result: ResultAPI
) : OnActivityLifecycle() {
    lateinit var dialog: LebiStorePurchaseErrorDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        dialog = LebiStorePurchaseErrorDialog(activity) {
            scheme.listener.onIAPMarketInfo(result, null)
            activity.finish()
        }
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}
