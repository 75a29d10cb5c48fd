/*
 * Data events carry what was tapped or shown; the objects stand for taps that need no payload.
 * ArticleDetailFragment.intentFor maps each event to a store intent. A CoverClicked whose content
 * is not a gallery maps to no intent at all. VideoClicked goes to the JW or the YouTube intent,
 * chosen by the content's sub type.
 */
package com.jaltevio.article.ui.detail

import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import paywall.PaywallType

/**
 * The events of the article's own content: its holders post them, the screen turns them into
 * store intents.
 */
sealed class ArticleDetailEvent : ArticleEvent {
    data class CoverClicked(val content: Content?) : ArticleDetailEvent()
    data class ImageClicked(val content: ImageContent) : ArticleDetailEvent()
    data class VideoClicked(val content: VideoContent) : ArticleDetailEvent()
    data class PaywallShown(val paywallType: PaywallType) : ArticleDetailEvent()
    data class SignInClicked(val origin: SsoEventOrigin) : ArticleDetailEvent()
    data class SubscribeClicked(val trigger: SubscriptionTrigger) : ArticleDetailEvent()
    data class TagClicked(val tag: Tag) : ArticleDetailEvent()
    object LeadMediaClicked : ArticleDetailEvent()
    object PrimaryTagClicked : ArticleDetailEvent()
    object ShareClicked : ArticleDetailEvent()
    object SaveClicked : ArticleDetailEvent()
    object TextToSpeechClicked : ArticleDetailEvent()
}
