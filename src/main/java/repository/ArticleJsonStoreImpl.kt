package repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaltevio.domain.model.ArticleUi
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the JSON of the articles it was given, by article id, in memory.
 */
class ArticleJsonStoreImpl(private val gson: Gson = Gson()) : ArticleJsonStore {
    private val articles = ConcurrentHashMap<String, JsonObject>()

    override suspend fun saveArticles(articleList: List<ArticleUi>) {
        articleList.forEach { articles[it.id] = gson.toJsonTree(it).asJsonObject }
    }

    override suspend fun getArticleJson(articleId: String): JsonObject? = articles[articleId]

    override suspend fun clearCache() {
        articles.clear()
    }
}
