package podcastmedia

import android.support.v4.media.MediaBrowserCompat

/**
 * The main screen's link to the podcast media service, following the activity's lifecycle.
 */
interface PodcastMediaController {
    val mediaBrowser: MediaBrowserCompat

    fun create()
    fun start()
    fun stop()
    fun destroy()
    fun onConnected()
}
