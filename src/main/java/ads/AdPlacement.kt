package ads

import com.google.gson.JsonObject

/**
 * Where an ad goes in the article: the top slot or an inline slot, by index. Each carries the
 * targeting: keywords, the article id and the article's ad-targeting JSON.
 */
sealed class AdPlacement {
    abstract val keywords: String
    abstract val articleId: String
    abstract val targeting: JsonObject
    abstract val index: Int

    data class Top(
        override val keywords: String,
        override val articleId: String,
        override val targeting: JsonObject,
        override val index: Int
    ) : AdPlacement()

    data class Inline(
        override val keywords: String,
        override val articleId: String,
        override val targeting: JsonObject,
        override val index: Int
    ) : AdPlacement()
}
