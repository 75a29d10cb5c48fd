// Stands in for the in-house ad network: creates a plain placeholder house ad.
package inhouse

import android.content.Context
import android.view.View
import android.widget.TextView

class InHouseAdViewsFactory(private val context: Context) {
    fun create(): View = TextView(context).apply {
        text = "House ad"
        tag = HOUSE_AD
    }

    companion object {
        const val HOUSE_AD = "house_ad"
    }
}
