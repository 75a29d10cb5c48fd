package deeplink

import android.content.Intent

/**
 * Launch intents that carry a link into the app: a topic key, or one of the start-tab flags that
 * the app's shortcuts set.
 */
object LinkIntents {
    private val LINK_EXTRAS = listOf("topicKey", ".home_feed", ".my_news", ".edit", ".premium", ".podcasts", ".puzzles")

    fun isValid(intent: Intent): Boolean = LINK_EXTRAS.any { intent.hasExtra(it) }
}
