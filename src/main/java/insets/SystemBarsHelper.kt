package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object SystemBarsHelper {
    /**
     * Pads the view by the system bars' insets and leaves the view's own inset handling in place.
     * Callable from any thread: the work is posted to the view's thread.
     */
    fun applyInsets(view: View) {
        view.post {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                ViewCompat.onApplyWindowInsets(v, insets)
            }
            ViewCompat.requestApplyInsets(view)
        }
    }
}
