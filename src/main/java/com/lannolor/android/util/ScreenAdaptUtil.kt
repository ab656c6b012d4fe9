/*
 * Overwrites the density fields of both the application's and the activity's display metrics with
 * one value derived from the screen's pixel size, so that dp and sp units map to a fixed fraction
 * of the screen.
 */
package com.lannolor.android.util

import android.app.Activity
import android.app.Application

class ScreenAdaptUtil {
    companion object {
        // Scales density so that the screen width is 360dp (or the height is 640dp)
        fun setCustomDensity(activity: Activity, application: Application, isBaseWidth: Boolean) {
            val applicationDisplayMetrics = application.resources.displayMetrics
            // A 1080 px wide screen gives 1080/360 = 3.0.
            val targetDensity = if (isBaseWidth) applicationDisplayMetrics.widthPixels/360f else applicationDisplayMetrics.heightPixels/640f
            // At density 3.0 this gives 160 * 3.0 = 480.
            val targetDensityDpi = 160 * targetDensity

            applicationDisplayMetrics.apply {
                density = targetDensity
                scaledDensity = targetDensity
                // toInt truncates, so 464.4 becomes 464.
                densityDpi = targetDensityDpi.toInt()
            }

            // Receives the same target values as the application metrics.
            val activityDisplayMetrics = activity.resources.displayMetrics
            activityDisplayMetrics.apply {
                density = targetDensity
                scaledDensity = targetDensity
                densityDpi = targetDensityDpi.toInt()
            }
        }
    }
}
