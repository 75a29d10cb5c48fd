package podcastmedia

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import logging.AppLog

/**
 * Stand-in for the podcast media service's controller: its media browser names the service,
 * which this build doesn't hold, so it never connects; the controller follows the activity's
 * lifecycle and logs each step.
 */
class ActivePodcastController(private val context: Context) : PodcastMediaController {
    override val mediaBrowser: MediaBrowserCompat by lazy {
        MediaBrowserCompat(
            context,
            ComponentName(context, "podcast.PodcastMediaService"),
            MediaBrowserCompat.ConnectionCallback(),
            null
        )
    }

    override fun create() = AppLog.log("podcast controller: create")

    override fun start() = AppLog.log("podcast controller: start")

    override fun stop() = AppLog.log("podcast controller: stop")

    override fun destroy() = AppLog.log("podcast controller: destroy")

    override fun onConnected() = AppLog.log("podcast controller: connected")
}
