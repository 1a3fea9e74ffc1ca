/* Unit conversions. */
package com.fenvabex.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object ConvertUtils {
    /** dp to pixels at the display density, rounded. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
