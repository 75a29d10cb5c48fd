package app.article.content

import android.view.View
import com.jaltevio.domain.model.content.Content

/**
 * Creates the player that shows a content item of the given player type, or null when it has none.
 */
fun interface PlayerFactory {
    fun create(playerType: Int, content: Content): ContentPlayer?
}

/** A view that plays while it is on screen. */
interface ContentPlayer {
    val view: View
    fun resume()
    fun pause()
}
