/*
 * Binds the main activity layout to typed view fields. inflate creates the layout and hands it to
 * bind, which casts the root, looks up each child by id and wraps the two player card includes in
 * their own bindings.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import app.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The views of layout/activity_main.
 */
class ActivityMainBinding private constructor(
    val root: CoordinatorLayout,
    val clMain: CoordinatorLayout,
    val frMainNavHost: FragmentContainerView,
    val player: LayoutMainPlayerBinding,
    val miniPlayer: LayoutMainMiniPlayerBinding,
    val bnvMain: BottomNavigationView,
    val pbMainMyPrivacy: ProgressBar,
) {
    companion object {
        /**
         * Inflates with no parent and no attach, so the caller must set the returned root as the
         * content view itself.
         */
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            bind(inflater.inflate(R.layout.activity_main, null, false))

        fun bind(view: View): ActivityMainBinding {
            // The cast throws ClassCastException when the layout's root is not a
            // CoordinatorLayout.
            val root = view as CoordinatorLayout
            // root and clMain are the same view object.
            return ActivityMainBinding(
                root = root,
                clMain = root,
                frMainNavHost = view.findViewById(R.id.frMainNavHost),
                player = LayoutMainPlayerBinding.bind(view.findViewById(R.id.player)),
                miniPlayer = LayoutMainMiniPlayerBinding.bind(view.findViewById(R.id.miniPlayer)),
                bnvMain = view.findViewById(R.id.bnvMain),
                pbMainMyPrivacy = view.findViewById(R.id.pbMainMyPrivacy),
            )
        }
    }
}
