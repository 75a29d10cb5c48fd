/*
 * Stores tags in a Realm database, where each record keeps a string tagId, a selected flag and an
 * order among selected tags. Writes run inside realm.write transactions, while reads query the
 * realm directly. updateSelection gives a newly selected tag the caller's selectedCount as its
 * order and gives an unselected one -1. onTagRemoved then shifts later selected tags up to close
 * the gap.
 */
package app.tag

import com.jaltevio.data.news.db.tag.TagDbo
import com.jaltevio.domain.model.Tag
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy

class TagRepositoryImpl(
    private val realm: Realm,
) : TagRepository {
    /**
     * Only selected tags are touched. For example, remaining orders 0, 2, 3 with removedIndex 1
     * become 0, 1, 2. If the removed tag is still selected, it keeps its own order and collides
     * with its successor, so this must run after updateSelection has unselected it.
     */
    override suspend fun onTagRemoved(removedIndex: Long) {
        realm.write {
            query(
                TagDbo::class,
                "isSelected == true",
            ).find().forEach { tagDbo ->
                // Selected tags placed after the removed one move up by one
                if (tagDbo.order > removedIndex) {
                    tagDbo.order--
                }
            }
        }
    }

    /**
     * Runs a fresh query on every access and copies the results into a plain list; the query has
     * no sort, so the list is not ordered by the order field.
     */
    override val selectedTags: List<TagDbo>
        get() = realm.query(
            TagDbo::class,
            "isSelected == true",
        ).find().toList()

    /**
     * Ids are matched as strings because tagId is stored as text; first() limits the match to one
     * record.
     */
    override suspend fun updateSelection(tagId: Long, isSelected: Boolean, selectedCount: Long) {
        realm.write {
            val tagDbo =
                query(
                    TagDbo::class,
                    "tagId == \$0",
                    tagId.toString(),
                ).first().find()

            // The safe calls mean an unknown tagId makes the transaction a no-op instead of
            // failing.
            tagDbo?.isSelected = isSelected
            // Unselected tags get order -1
            tagDbo?.order = if (isSelected) selectedCount else -1
        }
    }

    /**
     * Uses the same string-id lookup as updateSelection but outside a transaction, returning null
     * when no record matches.
     */
    override fun getTag(tagId: Long): TagDbo? =
        realm.query(
            TagDbo::class,
            "tagId == \$0",
            tagId.toString(),
        ).first().find()

    /**
     * Only name and tagId are set, so isSelected and order take TagDbo's defaults.
     * UpdatePolicy.ALL makes copyToRealm update an object with an existing primary key instead of
     * throwing.
     */
    override suspend fun insertTag(tag: Tag) {
        realm.write {
            copyToRealm(
                TagDbo().apply {
                    name = tag.name
                    tagId = tag.id.toString()
                },
                UpdatePolicy.ALL,
            )
        }
    }

}
