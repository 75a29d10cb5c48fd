/*
 * Declares tag storage: reading the selected tags, looking one up by numeric id, inserting, and
 * keeping the order of selected tags consistent when a selection changes or a tag is removed.
 */
package app.tag

import com.jaltevio.data.news.db.tag.TagDbo
import com.jaltevio.domain.model.Tag

interface TagRepository {
    val selectedTags: List<TagDbo>

    suspend fun onTagRemoved(removedIndex: Long)
    suspend fun updateSelection(tagId: Long, isSelected: Boolean, selectedCount: Long)
    fun getTag(tagId: Long): TagDbo?

    suspend fun insertTag(tag: Tag)
}
