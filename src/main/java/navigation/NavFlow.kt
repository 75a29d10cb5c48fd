/*
 * Lists the navigation requests that can be dispatched: opening a topic or opening a media player.
 */
package navigation

import android.support.v4.media.MediaDescriptionCompat

sealed class NavFlow {
    data class OpenTopic(val id: String, val title: String) : NavFlow()

    /**
     * Each field is passed as an argument of the player screen, and isVideo picks which player
     * opens.
     */
    data class MediaPlayer(
        val isVideo: Boolean,
        val isMiniPlayerVisible: Boolean,
        val mediaDescription: MediaDescriptionCompat?,
        val mediaId: String,
        val position: Long,
        val title: String,
        val autoPlay: Boolean,
    ) : NavFlow()
}
