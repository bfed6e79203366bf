/*
 * Reattaches the system UI visibility listener to the given activity content view.
 */
package com.galvivo.authv4

import android.view.View
import com.galvivo.base.Android

internal class OnAgreementFinishRunnable(private val activityContent: View) : Runnable
{
    override fun run()
    {
        Android.setOnSystemUiVisibilityChangeListener(activityContent)
    }
}
