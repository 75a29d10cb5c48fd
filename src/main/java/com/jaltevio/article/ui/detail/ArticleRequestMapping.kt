/*
 * Builds an ArticleRequest from the article's id and url plus a topic key.
 */
package com.jaltevio.article.ui.detail

import article.ArticleRequest
import com.jaltevio.domain.model.ArticleUi

fun ArticleUi.toArticleRequest(topicKey: String): ArticleRequest = ArticleRequest(id, topicKey, url)
