/*
 * Declares the article screen's MVI contract: the Intents the screen may send, the State the store
 * holds, and the Labels it emits for the screen to act on. State starts from an ArticleUi, with
 * every other field at its default. ContentReducer in ArticleDetailStoreFactory then fills those
 * fields from the executor's ContentEvents. Labels carry navigation, ads, paywall, sharing and
 * saving requests that the screen handles as they arrive.
 */
package com.jaltevio.article.ui.detail

import ads.ArticleAdView
import article.ArticleContentType
import com.arkivanov.mvikotlin.core.store.Store
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.util.SubscriptionTrigger
import paywall.PaywallStatus
import paywall.PaywallType
import softnag.SoftNagState
import tts.TextToSpeechState
import android.content.Intent as AndroidIntent
import com.jaltevio.domain.model.Author as AuthorModel
import com.jaltevio.domain.model.Tag as TagModel

/**
 * The article screen's store: the screen sends Intents, shows the State and acts on Labels.
 */
interface ArticleDetailStore : Store<ArticleDetailStore.Intent, ArticleDetailStore.State, ArticleDetailStore.Label> {

    /**
     * The store built by ArticleDetailStoreFactory hands every Intent to ArticleDetailExecutor, so
     * what each one does is decided there, not by these declarations.
     */
    sealed class Intent {
        data class Render(val shouldDisplayBlurredBackground: Boolean, val isNewsDigestArticle: Boolean) : Intent()
        data class Pause(val percentageViewed: Int, val isActivityResumed: Boolean) : Intent()
        object AdsRefresh : Intent()
        object Taboola : Intent()
        data class Ads(val topicAdId: String?) : Intent()
        data class Author(val author: AuthorModel) : Intent()
        data class Gallery(val content: GalleryContent) : Intent()
        data class JwVideo(val content: Content?) : Intent()
        object LeadMedia : Intent()
        /** A click on the article's tag: its primary tag, or else its first tag. */
        object PrimaryTag : Intent()
        data class Tag(val tag: TagModel) : Intent()
        object Share : Intent()
        data class YoutubeVideo(val content: Content?) : Intent()
        data class Subscribe(val trigger: SubscriptionTrigger) : Intent()
        object Reload : Intent()
        object TextToSpeech : Intent()
        data class ShareArticle(val shareArticleTitleString: String, val shareIdTypeString: String) : Intent()
        /**
         * Carries the article id together with a flag that says whether the failure was a parsing
         * error.
         */
        data class Remote(val articleId: String, val isParsingError: Boolean) : Intent()
        data class TextToSpeechStateChanged(val articleId: String, val textToSpeechState: TextToSpeechState) : Intent()
        object ToggleSave : Intent()
        data class Image(val content: ImageContent) : Intent()
        data class Login(val ssoEventOrigin: SsoEventOrigin) : Intent()
        object Refresh : Intent()
        data class Milestones(val percentageViewed: Int) : Intent()
        data class PaywallShown(val paywallType: PaywallType) : Intent()
        /** Opens a link from the article, e.g. a recommended article. */
        data class Open(val url: String, val articleId: String? = null, val referrer: String? = null) : Intent()
    }

    /**
     * content stays null and isContentLoaded stays false until the reducer gets
     * ContentEvent.Loaded. isError is set by ContentEvent.Error and cleared by Started or Loaded,
     * so an error flag and earlier content can be present at the same time.
     */
    data class State(
        val articleUi: ArticleUi,
        val topicKey: String = "",
        val isMetered: Boolean = false,
        val content: List<Content>? = null,
        val isLocked: Boolean = false,
        val isContentLoaded: Boolean = false,
        val isError: Boolean = false
    )

    /**
     * Labels are emitted as events rather than kept in State. The screen sees each one only as it
     * is published, and a later State change does not repeat it.
     */
    sealed class Label {
        data class Article(val articleUi: ArticleUi) : Label()
        data class BlurredBackground(val imageUrl: String) : Label()
        data class Paywall(val state: PaywallStatus, val remainingArticles: Int?) : Label()
        data class SoftNag(val state: SoftNagState) : Label()
        object ReloadContent : Label()
        object RemoveAds : Label()
        data class AdLoaded(val adView: ArticleAdView) : Label()
        data class InlineAdLoaded(val adView: ArticleAdView, val contentType: Int) : Label()
        object Taboola : Label()
        data class Gallery(val content: GalleryContent) : Label()
        data class Image(val content: ImageContent) : Label()
        data class Video(val articleUi: ArticleUi, val articleContentType: ArticleContentType, val content: Content) : Label()
        data class ShareRequested(val articleUi: ArticleUi) : Label()
        data class Share(val intent: AndroidIntent) : Label()
        data class TextToSpeech(val articleId: String, val articleTitle: String) : Label()
        data class Subscribe(val trigger: SubscriptionTrigger) : Label()
        object Upsell : Label()
        data class TagOpened(val topicKey: String, val title: String) : Label()
        data class AuthorClicked(val author: AuthorModel) : Label()
        data class Login(val ssoEventOrigin: SsoEventOrigin) : Label()
        data class Verify(val email: String?) : Label()
        object SavedAdded : Label()
        object SavedRemoved : Label()
        /**
         * Holds a whole Intent.Open value, so it carries the same url, optional articleId and
         * optional referrer fields that the intent declares.
         */
        data class Open(val intent: Intent.Open) : Label()
    }
}
