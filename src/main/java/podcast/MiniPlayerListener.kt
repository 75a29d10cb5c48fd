package podcast

import android.support.v4.media.MediaBrowserCompat

/**
 * The mini player's host: it holds the podcast media browser and shows or hides the player.
 */
interface MiniPlayerListener {
    val mediaBrowser: MediaBrowserCompat

    fun onConnected()

    fun onMiniPlayerFragmentConnected()

    fun onPlaybackRequested()

    fun hidePlaybackControls()

    fun isMiniPlayerVisible(): Boolean
}
