/*
 * Runnable that reports a detected emulator: it copies the detection cause to the clipboard under
 * the label "EmulatorDetector" and shows the emulator name in a long toast.
 */
package com.galvivo.auth

import android.app.Activity
import android.widget.Toast
import com.galvivo.HiveActivity
import com.galvivo.base.Android
import com.galvivo.base.EmulatorDetector

internal class EmulatorNotifier(private val activity: Activity, private val result: EmulatorDetector.Emulator) : Runnable {
    override fun run() {
        Android.copyToClipboard(
            activity,
            "EmulatorDetector",
            result.cause
        )

        // The toast uses HiveActivity's most recent activity, not the stored one.
        Toast.makeText(
            HiveActivity.getRecentActivity(),
            result.emulatorName,
            Toast.LENGTH_LONG
        ).show()
    }
}
