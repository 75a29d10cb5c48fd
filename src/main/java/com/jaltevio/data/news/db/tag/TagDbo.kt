package com.jaltevio.data.news.db.tag

import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A tag as the object database stores it. order is its place among the selected tags, -1 while
 * it is not selected.
 */
class TagDbo {
    @PrimaryKey
    var tagId: String = ""
    var name: String = ""
    var isSelected: Boolean = false
    var order: Long = -1
}
