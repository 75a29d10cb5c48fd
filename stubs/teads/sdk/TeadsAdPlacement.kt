// Stands in for Teads' in-read ad SDK: loads an ad for a page into a container. This stand-in
// shows a plain grey placeholder ad.
package teads.sdk

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

class TeadsAdPlacement(private val placementId: Int) {
    var loadedUrl: String? = null
        private set

    fun loadAd(container: ViewGroup, pageUrl: String?) {
        loadedUrl = pageUrl
        container.removeAllViews()
        container.addView(View(container.context).apply {
            setBackgroundColor(Color.LTGRAY)
            contentDescription = "Teads $placementId"
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AD_HEIGHT))
    }

    private companion object {
        const val AD_HEIGHT = 250
    }
}
