/*
 * The article model the screens display, with optional url, sharing and image fields that default
 * to null. isSaved and textToSpeechState are var, so changing them shows through every reference
 * to the instance. Both still count in equals.
 */
package com.jaltevio.domain.model

import tts.TextToSpeechState

/**
 * An article as the screens show it. isSaved and textToSpeechState change while it is shown.
 */
data class ArticleUi(
    val id: String,
    val title: String,
    val url: String? = null,
    val section: String = "",
    val primaryTag: Tag? = null,
    val tags: List<Tag> = emptyList(),
    val keywords: List<String> = emptyList(),
    val imageUrl: String? = null,
    val blurredImageUrlTemplate: String? = null,
    val shareUrl: String? = null,
    val shareId: String? = null,
    val leadMediaType: String? = null,
    val hasLeadMedia: Boolean = false,
    val themeKey: String? = null,
    val isPremium: Boolean = false,
    val isRead: Boolean = false,
    val canShowRecommendations: Boolean = false,
    val canShowRelated: Boolean = false,
    val allowsTeads: Boolean = false,
    val actionsDisabled: Boolean = false,
    val loadState: String = "",
    var isSaved: Boolean = false,
    var textToSpeechState: TextToSpeechState = TextToSpeechState.Init
) {
    /**
     * Returns url as it is, which is null when the article has none.
     */
    fun articleUrl(): String? = url
}
