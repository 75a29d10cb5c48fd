/*
 * Messages from the executor to ContentReducer: Started sets the article, topic and metering,
 * Loaded sets the body and lock, and Error flags a failure.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/**
 * The executor's messages to the store's reducer.
 */
sealed class ContentEvent {
    data class Started(val articleUi: ArticleUi, val topicKey: String, val isMetered: Boolean) : ContentEvent()
    data class Loaded(val content: List<Content>, val isLocked: Boolean) : ContentEvent()
    object Error : ContentEvent()
}
