package com.jaltevio.article.ui.detail

/**
 * What the reader did on the article screen's content list.
 */
sealed interface ArticleEvent {
    data class Recommended(val url: String, val id: String, val referrer: String) : ArticleEvent
}
