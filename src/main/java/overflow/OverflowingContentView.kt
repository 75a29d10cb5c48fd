/*
 * Lays out an image beside HTML text for overflowing article content. configure styles the text
 * and adds both views to a container. bind then loads the image, sets its description and click
 * handler, and renders the text. The views are fields, so one instance serves one container and
 * one content item at a time.
 */
package overflow

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import images.ImageLoader
import theme.TextStyleProvider

/**
 * Text that flows on from an image beside it.
 */
class OverflowingContentView(context: Context) : LinearLayout(context) {
    private val imageView = ImageView(context).apply { adjustViewBounds = true }
    private val textView = TextView(context)

    /** Puts the image and the text, in the body text style, into the container. */
    fun configure(textStyleProvider: TextStyleProvider, container: ViewGroup) {
        textStyleProvider.body(textView)
        // Width 0 with weights 1 and 2 splits the row in a horizontal LinearLayout. For example,
        // 300 px gives the image 100 and the text 200.
        container.addView(imageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        container.addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
    }

    fun bind(content: OverFlowingContent, imageLoader: ImageLoader, onImageClick: () -> Unit) {
        imageLoader.load(content.imageContent().url(), imageView)
        imageView.contentDescription = content.imageContent().altText()
        imageView.setOnClickListener { onImageClick() }
        // COMPACT mode separates block elements with single line breaks.
        textView.text = HtmlCompat.fromHtml(content.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
