package media

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ia.ArticleCoverView
import theme.TextStyleProvider

/**
 * A media slot of the article (image, gallery cover, video): an image with a caption under it.
 */
class AdSlotView(context: Context) : LinearLayout(context), ArticleCoverView {
    val image = ImageView(context).apply { adjustViewBounds = true }
    val caption = TextView(context)

    init {
        orientation = VERTICAL
    }

    /** Puts the image and the caption, in the caption's text style, into the container. */
    fun setup(textStyleProvider: TextStyleProvider, container: ViewGroup) {
        textStyleProvider.caption(caption)
        container.addView(image)
        container.addView(caption)
    }

    override fun coverImage(): ImageView = image

    override fun showCaption(caption: CharSequence?) {
        this.caption.text = caption
    }

    override fun setColumns(columns: Int) {
        image.maxHeight = resources.displayMetrics.widthPixels / columns
    }
}
