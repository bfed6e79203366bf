/*
 * Runnable that, for a detected emulator, copies result.cause to the clipboard through
 * Android.copyToClipboard and shows result.emulatorName in a long toast on the given activity.
 */
package com.galvivo.authv4

import android.app.Activity
import android.widget.Toast
import com.galvivo.base.Android
import com.galvivo.base.EmulatorDetector

/**
 * emulator 감지할 때 클립보드 복사 및 토스트 메시지 처리 Runnable
 */
internal class EmulatorToastRunnable : Runnable {
    private val activity: Activity
    private val result: EmulatorDetector.Emulator

    constructor(activity: Activity, result: EmulatorDetector.Emulator) {
        this.activity = activity
        this.result = result
    }

    override fun run() {
        Android.copyToClipboard(
            activity,
            "EmulatorDetector",
            result.cause
        )
        // Toast.makeText needs a thread with a Looper, so this runnable has to run on the UI
        // thread.
        Toast.makeText(
            activity,
            result.emulatorName,
            Toast.LENGTH_LONG
        ).show()
    }
}
