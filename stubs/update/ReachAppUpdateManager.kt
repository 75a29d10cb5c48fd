package update

import android.app.Activity
import logging.AppLog

/**
 * Stand-in for the app store's in-app update service: no update is ever available, so no
 * update flow starts and nothing is downloaded. An update flow's result that comes back
 * cancelled still reaches the listener as a cancelled (immediate) update; completeUpdate records
 * that the install was asked for.
 */
class ReachAppUpdateManager {
    interface Listener {
        fun onImmediateUpdateCancelled()
        fun onFlexibleUpdateCancelled()
        fun onDownloadCompleted()
        fun onProgressUpdate(bytesDownloaded: Long, totalBytesToDownload: Long)
    }

    private var listener: Listener? = null

    var installRequests = 0
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun checkForUpdates() {
        AppLog.log("in-app update: no update available")
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            listener?.onImmediateUpdateCancelled()
        }
    }

    fun completeUpdate() {
        installRequests++
        AppLog.log("in-app update: install asked for, nothing downloaded")
    }

    fun destroy() {
        listener = null
    }

    companion object {
        const val UPDATE_REQUEST_CODE = 530
    }
}
