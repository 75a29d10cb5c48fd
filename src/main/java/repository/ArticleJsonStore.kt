package repository

import com.google.gson.JsonObject
import com.jaltevio.domain.model.ArticleUi

interface ArticleJsonStore {
    /**
     * articleIdList holds full ArticleUi objects, not ids.
     */
    suspend fun saveArticles(articleIdList: List<ArticleUi>)
    suspend fun getArticleJson(articleId: String): JsonObject?
    suspend fun clearCache()
}
