/*
 * Declares article access: synchronous local lookup, remote fetch, bulk and by-topic reads,
 * contents and gallery loading, Instagram URL resolution, read marking, referrer recording and
 * removal. Every method except getArticle suspends.
 */
package repository

import androidx.annotation.WorkerThread
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import model.ArticleData
import article.ArticleRequest
import t3.CallResult

interface ArticleRepository {
    /**
     * WorkerThread marks this blocking lookup as unfit for the main thread; it returns null when
     * nothing is found.
     */
    @WorkerThread
    fun getArticle(articleId: String, articleOwnerUrl: String): ArticleUi?

    suspend fun markArticleRead(articleId: String)
    suspend fun getInstagramUrl(key: ArticleRequest, instagramId: String): String?
    suspend fun getGalleryContent(galleryId: String): GalleryContent?
    suspend fun getArticles(): List<ArticleUi>
    suspend fun removeArticles(articleIds: List<String>)
    /**
     * Both this and getInstagramUrl take an ArticleRequest key rather than a plain article id.
     */
    suspend fun getContents(key: ArticleRequest): List<Content>?
    suspend fun getArticlesById(articleIds: List<String>): List<ArticleUi>
    suspend fun recordReferrer(articleId: String, referrer: String)
    /**
     * Failure is reported through the CallResult, whose error type is Throwable, rather than by a
     * nullable return.
     */
    suspend fun fetchArticle(articleId: String): CallResult<ArticleData, Throwable>
    suspend fun getArticlesByTopic(topicKey: String): List<ArticleUi>
}
