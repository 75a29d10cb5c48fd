/*
 * Maps a Feliz recommendation to the app's recommended article and tags it with the feliz
 * referrer.
 */
package recommendations

import com.jaltevio.domain.model.content.RecommendedArticle
import feliz.FelizRecommendation

/**
 * A null url becomes an empty string, while the image URL passes through unchanged.
 */
fun FelizRecommendation.toUiRecommendedArticle(): RecommendedArticle =
    RecommendedArticle(id, title, url.orEmpty(), imageUrl, REFERRER)

private const val REFERRER = "feliz"
