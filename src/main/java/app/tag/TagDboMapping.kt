/*
 * Maps a stored TagDbo to the domain Tag; the string tagId must parse as an Int, otherwise toInt
 * throws NumberFormatException.
 */
package app.tag

import com.jaltevio.data.news.db.tag.TagDbo
import com.jaltevio.domain.model.Tag

fun TagDbo.toTag(): Tag = Tag(tagId.toInt(), name, isSelected, order)
