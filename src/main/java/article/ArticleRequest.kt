package article

/**
 * Names an article's content for the article repository.
 */
data class ArticleRequest(
    val articleId: String,
    val topicKey: String,
    val articleUrl: String?
)
