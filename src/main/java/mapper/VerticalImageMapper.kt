package mapper

import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent

/**
 * A vertical image followed by a paragraph becomes one item with the text flowing around the
 * image. Other items stay as they are; a missing list gives an empty one.
 */
class VerticalImageMapper {
    fun map(content: List<Content>?): List<Content> {
        val items = content.orEmpty()
        val mapped = mutableListOf<Content>()
        var index = 0
        while (index < items.size) {
            val item = items[index]
            val next = items.getOrNull(index + 1)
            if (item is ImageContent && item.isVertical() && next is ParagraphContent) {
                mapped += OverFlowingContent(item, next.text)
                index += 2
            } else {
                mapped += item
                index++
            }
        }
        return mapped
    }
}
