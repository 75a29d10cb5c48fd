package com.jaltevio.domain.model.content

/**
 * Other articles recommended for the one shown, listed after its body.
 */
data class RecommendedArticlesContent(
    val articles: List<RecommendedArticle>
) : Content {
    override fun id(): String = "recommended:" + articles.joinToString(",") { it.id }
}

data class RecommendedArticle(
    val id: String,
    val title: String,
    val url: String,
    val imageUrl: String?,
    val referrer: String
)
