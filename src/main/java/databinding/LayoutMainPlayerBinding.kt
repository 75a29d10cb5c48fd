/*
 * Wraps an already inflated text-to-speech player card; bind receives the view ActivityMainBinding
 * finds by id.
 */
package databinding

import android.view.View
import androidx.fragment.app.FragmentContainerView
import app.R
import com.google.android.material.card.MaterialCardView

/**
 * The views of layout/layout_main_player: the text-to-speech player's card and its container.
 */
class LayoutMainPlayerBinding private constructor(
    val root: MaterialCardView,
    val mcvPlayer: MaterialCardView,
    val mcvTextToSpeechPlayer: FragmentContainerView,
) {
    companion object {
        fun bind(view: View): LayoutMainPlayerBinding {
            val root = view as MaterialCardView
            // root and mcvPlayer are the same card; only the fragment container is looked up
            // inside it.
            return LayoutMainPlayerBinding(root, root, view.findViewById(R.id.mcvTextToSpeechPlayer))
        }
    }
}
