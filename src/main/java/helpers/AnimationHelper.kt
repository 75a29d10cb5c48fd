package helpers

import android.view.View

object AnimationHelper {
    private const val SLIDE_DURATION_MS = 250L

    /**
     * Slides the view up into place from the given distance below it, fading it in.
     */
    fun slideIn(view: View, distance: Int) {
        view.translationY = distance.toFloat()
        view.animate().translationY(0f).alpha(1f).setDuration(SLIDE_DURATION_MS).start()
    }
}
