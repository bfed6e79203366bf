/*
 * Shows a full-screen, non-cancelable prompt whose title names a login provider, and reports the
 * user's yes or no to an AuthV4Helper listener. The constructor inflates the layout, fills every
 * text from resource strings and binds both buttons to dismiss(confirm). A yes answer reports a
 * PLAYER_CHANGE result; a no answer reports a default ResultAPI.
 */
package com.galvivo.authv4.helper

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

internal class AuthV4HelperConflictDialog
( activity: Activity
, providerType: AuthV4.ProviderType
, private val listener: AuthV4.Helper.AuthV4HelperListener
  ): Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

  private var titleText: TextView? = null
  private var messageText: TextView? = null
  private var buttonYes: TextView? = null
  private var buttonNo: TextView? = null

  // Set by the first dismiss(confirm) call so that any later touch does nothing.
  private var isDismiss: Boolean = false;

  init {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    // Takes effect only because FLAG_DIM_BEHIND was added above; it darkens what lies behind the
    // transparent window.
    window?.attributes?.dimAmount = 0.8f
    setContentView(Resource.getLayoutId( activity, "hive_authv4_helper_conflict_popup"))
    // The back key cannot close the dialog, so the listener is reached only through the buttons.
    setCancelable(false)

    titleText = findViewById(Resource.getViewId(activity, "hive_helper_conflict_dialog_title"))
    messageText = findViewById(Resource.getViewId(activity, "hive_helper_conflict_dialog_message"))
    // The yes choice is bound to the sub button view, and the no choice to the main button view.
    buttonYes = findViewById(Resource.getViewId(activity, "hive_helper_conflict_dialog_sub_button"))
    buttonNo = findViewById(Resource.getViewId(activity, "hive_helper_conflict_dialog_main_button"))

    // If the format string is missing, it falls back to empty, which gives an empty title.
    val titleString = String.format(Resource.getString("hive_authv4helper_dialog_conflictmsg2") ?: "",
      AuthV4Impl.providerTypeToString(activity, providerType))
    titleText?.text = titleString
    messageText?.text = Resource.getString("hive_authv4helper_dialog_warningmsg")
    buttonYes?.text = Resource.getString("hive_authv4helper_dialog_yesbutton")
    buttonNo?.text = Resource.getString("hive_authv4helper_dialog_nobutton")

    buttonYes?.setTouchEffect { dismiss(true) }
    buttonNo?.setTouchEffect { dismiss(false) }
  }

  // Reports the choice to the listener only once, even if both buttons are touched.
  fun dismiss(confirm: Boolean) {
    if (isDismiss) {
      return
    }
    super.dismiss()

    isDismiss = true
    val res = if (confirm) ResultAPI(ResultAPI.PLAYER_CHANGE, ResultAPI.Code.AuthV4PlayerChange)
    else ResultAPI()
    // The listener always receives null as its second argument.
    listener.onAuthV4Helper(res, null)
  }

}
