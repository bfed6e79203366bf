/*
 * Opens the maintenance UI from the most recent activity. It chooses sensor-portrait or
 * sensor-landscape orientation to match that activity's current orientation and passes the choice
 * as an intent extra. The whole runnable, carrying its maintenance info list, index and dismiss
 * listener, is handed to MaintenanceDialogLifecycle.
 */
package com.galvivo.authv4

import android.content.Intent
import android.content.pm.ActivityInfo

import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.auth.MaintenanceDialog
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.Util

internal class MaintenanceRunnable(
  val maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>,
  val index: Int,
  val listener: MaintenanceDialog.OnDismissListener,
) : Runnable {
  override fun run() {
    val intent = Intent().apply {
      val activityOrientation: Int = if (Util.isPortrait(HiveActivity.getRecentActivity())) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
      } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
      }
      putExtra("hive_ui_activity_orientation", activityOrientation)
    }
    HiveUiActivity.launch(
      HiveActivity.getRecentActivity(),
      intent,
      MaintenanceDialogLifecycle(this@MaintenanceRunnable)
    )
  }
}
