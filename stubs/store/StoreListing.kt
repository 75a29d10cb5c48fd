package store

import android.content.Context
import logging.AppLog

/**
 * Stand-in for the app store's listing page that the rating prompt opens: there is no store app
 * here, so opening it logs the package whose page it would show.
 */
object StoreListing {
    fun open(context: Context) {
        AppLog.log("store listing of %s", context.packageName)
    }
}
