/*
 * Each load clears the target view, records the URL the view now wants, downloads the bitmap on
 * ioContext and sets it back on mainContext. The bitmap is set only if that URL is still the
 * latest one recorded for the view. Download failures leave the view blank.
 */
package images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import java.net.URL
import java.util.WeakHashMap

/**
 * Loads images from their URL off the main thread into image views. A view shows only the image
 * last asked for it.
 */
class ImageLoader(private val ioContext: CoroutineDispatcher, mainContext: CoroutineDispatcher) {
    private val scope = CoroutineScope(SupervisorJob() + mainContext)
    /**
     * Weak keys let destroyed views be collected; each value is the view's latest request and is
     * read after a download to drop stale results.
     */
    private val requests = WeakHashMap<ImageView, String>()

    fun load(url: String?, target: ImageView) {
        target.setImageDrawable(null)
        // Recorded before the empty check, so a null or empty URL also causes any earlier download
        // for this view to be discarded.
        requests[target] = url
        if (url.isNullOrEmpty()) return
        scope.launch {
            val bitmap = withContext(ioContext) { download(url) }
            // Example: load(a, v) then load(b, v); if a finishes last, requests[v] is b and a's
            // bitmap is ignored. Two requests for the same URL both pass the check.
            if (bitmap != null && requests[target] == url) target.setImageBitmap(bitmap)
        }
    }

    /**
     * Any exception (bad URL, timeout, I/O) is logged and turned into null; decodeStream also
     * gives null for data it cannot decode.
     */
    private fun download(url: String): Bitmap? = try {
        URL(url).openConnection().run {
            connectTimeout = TIMEOUT_MILLIS
            readTimeout = TIMEOUT_MILLIS
            getInputStream().use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        AppLog.logError(e)
        null
    }

    private companion object {
        /**
         * Applied separately to connecting and to reading, ten seconds each.
         */
        const val TIMEOUT_MILLIS = 10_000
    }
}
