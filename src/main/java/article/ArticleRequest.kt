package article

/**
 * Names an article's content for the article repository (its ContentKey).
 */
data class ArticleRequest(
    val articleId: String,
    val topicKey: String,
    val articleUrl: String?
)
