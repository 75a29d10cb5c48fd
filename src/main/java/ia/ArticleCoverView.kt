package ia

import android.widget.ImageView

/**
 * A view that shows a content item's cover: its image and caption.
 */
interface ArticleCoverView {
    fun coverImage(): ImageView

    fun showCaption(caption: CharSequence?)

    /** Sizes the cover like a cell of a grid with the given number of columns. */
    fun setColumns(columns: Int)
}
