package app.tag

import com.jaltevio.data.news.db.tag.TagDbo
import com.jaltevio.domain.model.Tag
import mm.j_2
import mm.m_2

/**
 * The query strings match tagId as text, so Long ids are converted with toString before filtering.
 */
class TagRepositoryImpl(
    private val realm: j_2,
) : TagRepository {
    override suspend fun onTagRemoved(removedIndex: Long) {
        realm.r {
            b(
                TagDbo::class,
                "isSelected == true",
            ).d().forEach { tagDbo ->
                // Selected tags placed after the removed one move up by one
                if (tagDbo.order > removedIndex) {
                    // Example: removing order 1 turns orders 0, 2, 3 into 0, 1, 2. A tag whose
                    // order equals removedIndex is left as it is.
                    tagDbo.order--
                }
            }
        }
    }

    /**
     * No sort is applied, so callers that need display order must sort by order.
     */
    override val selectedTags: List<TagDbo>
        get() = realm.b(
            TagDbo::class,
            "isSelected == true",
        ).d().toList()

    override suspend fun updateSelection(tagId: Long, isSelected: Boolean, selectedCount: Long) {
        realm.r {
            val tagDbo =
                b(
                    TagDbo::class,
                    "tagId == \$0",
                    tagId.toString(),
                ).first().d()

            // If no tag matches, both assignments are skipped. Selecting with selectedCount 3
            // gives the tag order 3.
            tagDbo?.isSelected = isSelected
            // Unselected tags get order -1
            tagDbo?.order = if (isSelected) selectedCount else -1
        }
    }

    override fun getTag(tagId: Long): TagDbo? =
        realm.b(
            TagDbo::class,
            "tagId == \$0",
            tagId.toString(),
        ).first().d()

    override suspend fun insertTag(tag: Tag) {
        realm.r {
            A(
                TagDbo().apply {
                    name = tag.name
                    tagId = tag.id.toString()
                },
                m_2.ALL,
            )
        }
    }

}
