/*
 * Tells whether the device's API level is at least the given one; for example, 33 gives true on a
 * device at 34.
 */
package compat

import android.os.Build

object VersionHelper {
    fun isMinSdk(version: Int): Boolean = Build.VERSION.SDK_INT >= version
}
