package viewcontract

import android.view.View

/**
 * Lets a screen tell the user about an update: a message, an error, or a change that can be
 * undone.
 */
interface UpdateListener {
    fun showMessage(message: String)

    fun showError(message: String)

    fun showUndoSnackbar(message: String, dismissBtnMessage: String, undoClickListener: View.OnClickListener)
}
