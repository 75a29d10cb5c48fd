/*
 * Shows an article's tags as a vertical column with one button per tag, each of which calls back
 * with its tag when tapped.
 */
package tags

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import com.jaltevio.domain.model.Tag

/**
 * The article's tags, one button each.
 */
class MoreTagsView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    fun setTags(tags: List<Tag>, onTagClick: (Tag) -> Unit) {
        // Clears old buttons first, so each call replaces the tags rather than appending; an empty
        // list leaves the view empty.
        removeAllViews()
        tags.forEach { tag ->
            addView(Button(context).apply {
                text = tag.name
                setOnClickListener { onTagClick(tag) }
            })
        }
    }
}
