package media

import android.content.Intent

/**
 * Intents that open the media player, e.g. from the podcast notification. The played item may
 * come as the "mediaDescription" extra.
 */
object MediaIntents {
    const val ACTION_OPEN_MEDIA_PLAYER = "com.example.dailynews.action.OPEN_MEDIA_PLAYER"

    fun isMediaIntent(intent: Intent): Boolean = intent.action == ACTION_OPEN_MEDIA_PLAYER
}
