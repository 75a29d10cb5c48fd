/*
 * A body item for a tweet, given by its id and url, with optional html to show.
 */
package com.jaltevio.domain.model.content.tweet

import com.jaltevio.domain.model.content.Content

data class Tweet(
    val contentId: String,
    val tweetId: String,
    val url: String,
    val html: String? = null
) : Content {
    override fun id(): String = contentId
}
