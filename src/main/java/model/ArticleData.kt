package model

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/**
 * An article as the content API gives it: its header and its body.
 */
data class ArticleData(
    val article: ArticleUi,
    val contents: List<Content>
)
