/*
 * Fetches articles from the content API, parses them through ArticleDto into ArticleData, and
 * caches them in memory by article id. Every download stores its result in the cache. fetch also
 * hands the article to the JSON store, whereas getArticle's fallback only downloads. Articles
 * handed out get isRead and isSaved set at the moment they are read, so the cache holds them
 * without flags.
 */
package repository

import com.google.gson.Gson
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.InstagramContent
import contentapi.ContentApi
import model.ArticleData
import saved.SavedArticlesRepository
import t3.CallResult
import t3.safeCall
import java.util.concurrent.ConcurrentHashMap
import article.ArticleRequest

/**
 * Articles from the content API. The articles fetched are kept here until removed; their JSON goes
 * to the article JSON store for ad targeting. Read marks and referrers are kept for the app's run;
 * the saved flag comes from the saved articles.
 */
class ArticleRepositoryImpl(
    private val contentApi: ContentApi,
    private val articleJsonStore: ArticleJsonStore,
    private val savedArticlesRepository: SavedArticlesRepository,
    private val gson: Gson = Gson()
) : ArticleRepository {
    /**
     * Filled by download, and an entry stays until removeArticles drops it.
     */
    private val articles = ConcurrentHashMap<String, ArticleData>()
    private val readIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val referrers = ConcurrentHashMap<String, String>()

    /**
     * Reads the cache first and downloads on a miss. Any exception from the download or the parse
     * yields null instead of propagating.
     */
    override fun getArticle(articleId: String, articleOwnerUrl: String): ArticleUi? =
        runCatching { articles[articleId] ?: download(articleId) }.getOrNull()?.let { withFlags(it.article) }

    override suspend fun markArticleRead(articleId: String) {
        readIds += articleId
    }

    /**
     * Always downloads the article again through fetch rather than reading the cache.
     */
    override suspend fun getInstagramUrl(key: ArticleRequest, instagramId: String): String? =
        getContents(key)
            ?.filterIsInstance<InstagramContent>()
            ?.firstOrNull { it.instagramId == instagramId }
            ?.url

    /**
     * Searches only cached articles, so a gallery of an article that has not been loaded is not
     * found.
     */
    override suspend fun getGalleryContent(galleryId: String): GalleryContent? =
        articles.values
            .flatMap { it.contents }
            .filterIsInstance<GalleryContent>()
            .firstOrNull { it.id() == galleryId }

    override suspend fun getArticles(): List<ArticleUi> = articles.values.map { withFlags(it.article) }

    override suspend fun removeArticles(articleIds: List<String>) {
        articleIds.forEach { articles.remove(it) }
    }

    /**
     * Downloads anew on each call and never returns null. A failure throws to the caller.
     */
    override suspend fun getContents(key: ArticleRequest): List<Content>? = fetch(key.articleId).contents

    /**
     * Articles that fail to load are left out, so the result can be shorter than the id list.
     */
    override suspend fun getArticlesById(articleIds: List<String>): List<ArticleUi> =
        articleIds.mapNotNull { getArticle(it, "") }

    override suspend fun recordReferrer(articleId: String, referrer: String) {
        referrers[articleId] = referrer
    }

    override suspend fun fetchArticle(articleId: String): CallResult<ArticleData, Throwable> =
        safeCall { fetch(articleId) }

    /**
     * The articles of a section, or of a tag's topic (see TopicRepositoryImpl.getTagUrl).
     */
    override suspend fun getArticlesByTopic(topicKey: String): List<ArticleUi> =
        contentApi.articleIds()
            .map { fetch(it).article }
            .filter { article -> article.section == topicKey || article.tags.any { tagTopicKey(it) == topicKey } }
            .map { withFlags(it) }

    /**
     * Downloading first fills the cache, and then the parsed article goes to the JSON store.
     */
    private suspend fun fetch(articleId: String): ArticleData {
        val data = download(articleId)
        articleJsonStore.saveArticles(listOf(data.article))
        return data
    }

    private fun download(articleId: String): ArticleData =
        gson.fromJson(contentApi.getArticle(articleId), ArticleDto::class.java)
            .toArticleData()
            .also { articles[articleId] = it }

    /**
     * Flags are computed from the current read ids and saved ids, so a later call reflects newer
     * marks and saves.
     */
    private fun withFlags(article: ArticleUi): ArticleUi =
        article.copy(isRead = article.id in readIds, isSaved = article.id in savedArticlesRepository.savedIds())
}
