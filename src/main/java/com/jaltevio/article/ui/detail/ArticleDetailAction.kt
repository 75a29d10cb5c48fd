/*
 * Asks for an article to be loaded, with an optional topic key.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.ArticleUi

sealed class ArticleDetailAction {
    data class LoadArticle(val articleUi: ArticleUi, val topicKey: String?) : ArticleDetailAction()
}
