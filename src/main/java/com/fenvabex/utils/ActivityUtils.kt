/* Activity helpers. */
package com.fenvabex.utils

import android.app.Activity

object ActivityUtils {
    /** The configuration's orientation: 1 portrait, 2 landscape. */
    @JvmStatic
    fun getScreenOrientation(activity: Activity): Int = activity.resources.configuration.orientation
}
