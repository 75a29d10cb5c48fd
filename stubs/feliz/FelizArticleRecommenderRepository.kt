// Stands in for the Feliz article recommender service: recommends, for the article at a URL path,
// other articles that the content API stand-in serves.
package feliz

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import com.google.gson.Gson
import contentapi.ContentApi
import java.net.URI

class FelizArticleRecommenderRepository(
    private val contentApi: ContentApi,
    private val gson: Gson = Gson()
) {
    suspend fun getRecommendations(urlPath: String, count: Int): Result<List<FelizRecommendation>, Throwable> =
        runCatching {
            contentApi.articleIds()
                .map { gson.fromJson(contentApi.getArticle(it), FelizRecommendation::class.java) }
                .filter { it.url != null && URI(it.url).path != urlPath }
                .take(count)
        }
}

data class FelizRecommendation(
    val id: String,
    val title: String,
    val url: String?,
    val imageUrl: String?
)
