package images

import android.content.Context
import android.util.Size

/**
 * The size article images are asked for: the screen's width, at 16:9.
 */
class ImageRatioResolver(private val context: Context) {
    fun resolve(): Size {
        val width = context.resources.displayMetrics.widthPixels
        return Size(width, width * 9 / 16)
    }
}
