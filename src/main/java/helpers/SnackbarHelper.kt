/*
 * Every snackbar goes through make, which places it on the parent and anchors it above the anchor
 * view; each variant then adds its duration, background colour or action button before showing it.
 */
package helpers

import android.view.View
import app.R
import com.google.android.material.snackbar.Snackbar
import extensions.themeColor

/**
 * Snackbars on the main layout, above the bottom navigation.
 */
object SnackbarHelper {
    fun showSnackbar(parent: View, anchor: View, message: String) {
        make(parent, anchor, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showErrorSnackbar(parent: View, anchor: View, message: String) {
        // Error snackbars stay long and take the theme's colorError as their background.
        make(parent, anchor, message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(parent.context.themeColor(R.attr.colorError))
            .show()
    }

    fun showUndoSnackbar(
        parent: View,
        anchor: View,
        message: String,
        dismissBtnMessage: String,
        undoClickListener: View.OnClickListener,
    ) {
        // The action button carries the dismiss text and runs the undo listener when tapped.
        make(parent, anchor, message, Snackbar.LENGTH_LONG).setAction(dismissBtnMessage, undoClickListener).show()
    }

    fun showSnackbarWithButton(
        parent: View,
        anchor: View,
        message: String,
        btnMessage: String,
        onBtnClicked: View.OnClickListener?,
    ) {
        // Indefinite: it stays until dismissed or replaced by another snackbar. With a null
        // listener the Material snackbar hides the button.
        make(parent, anchor, message, Snackbar.LENGTH_INDEFINITE).setAction(btnMessage, onBtnClicked).show()
    }

    /**
     * setAnchorView makes the snackbar sit above the anchor instead of covering it.
     */
    private fun make(parent: View, anchor: View, message: String, duration: Int): Snackbar =
        Snackbar.make(parent, message, duration).setAnchorView(anchor)
}
