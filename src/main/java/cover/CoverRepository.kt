package cover

import android.widget.ImageView
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import images.ImageLoader

/**
 * The cover image of a content item (a gallery's first image), loaded into a view.
 */
class CoverRepository(private val imageLoader: ImageLoader) {
    fun cover(content: Content): ImageContent? = when (content) {
        is GalleryContent -> content.cover()
        is ImageContent -> content
        else -> null
    }

    fun load(cover: ImageContent?, target: ImageView) {
        imageLoader.load(cover?.url(), target)
    }
}
