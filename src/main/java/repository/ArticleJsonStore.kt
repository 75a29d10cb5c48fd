/*
 * Declares a cache that saves article lists, returns one article's raw Gson JsonObject by id
 * (nullable), and can be cleared.
 */
package repository

import com.google.gson.JsonObject
import com.jaltevio.domain.model.ArticleUi

interface ArticleJsonStore {
    suspend fun saveArticles(articleList: List<ArticleUi>)
    suspend fun getArticleJson(articleId: String): JsonObject?
    suspend fun clearCache()
}
