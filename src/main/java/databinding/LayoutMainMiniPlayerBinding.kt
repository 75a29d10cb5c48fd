/*
 * Wraps an already inflated mini player card; bind does no inflating, it receives the view
 * ActivityMainBinding finds by id.
 */
package databinding

import android.view.View
import androidx.fragment.app.FragmentContainerView
import app.R
import com.google.android.material.card.MaterialCardView

/**
 * The views of layout/layout_main_mini_player: the podcast mini player's card and its container.
 */
class LayoutMainMiniPlayerBinding private constructor(
    val root: MaterialCardView,
    val mcvMiniPlayer: MaterialCardView,
    val mcvPodcastsMiniPlayer: FragmentContainerView,
) {
    companion object {
        fun bind(view: View): LayoutMainMiniPlayerBinding {
            val root = view as MaterialCardView
            // root and mcvMiniPlayer are the same card; only the fragment container is looked up
            // inside it.
            return LayoutMainMiniPlayerBinding(root, root, view.findViewById(R.id.mcvPodcastsMiniPlayer))
        }
    }
}
