/*
 * A tag with an Int id, unselected, with order -1 by default.
 */
package com.jaltevio.domain.model

data class Tag(
    val id: Int,
    val name: String,
    val isSelected: Boolean = false,
    val order: Long = -1
)
