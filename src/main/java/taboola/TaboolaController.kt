package taboola

import android.content.Context
import com.taboola.android.TBLClassicUnit

/**
 * Creates the Taboola units that the article screen shows under an article.
 */
class TaboolaController(private val context: Context) {
    fun createUnit(pageUrl: String, onItemClick: (String?) -> Boolean): TBLClassicUnit =
        TBLClassicUnit(context, pageUrl, onItemClick)
}
