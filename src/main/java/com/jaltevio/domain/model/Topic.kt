package com.jaltevio.domain.model

/**
 * A topic the reader can follow: a section or a tag's page, with the ids of its articles.
 */
data class Topic(
    val key: String,
    val title: String,
    val isSelected: Boolean = false,
    val order: Long = -1,
    val articleIds: List<String> = emptyList(),
    val updateTime: Long = 0
)
