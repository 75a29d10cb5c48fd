/*
 * Shows an article's content blocks in a RecyclerView: a ContentCollection holds the ordered
 * items, and the adapter maps each one to a numeric view type, builds a holder for that type and
 * binds the item to it. View types are chosen in two steps: lead, advert and layout items first,
 * then the remaining content by class, with videos split by subtype. The adapter's state is a
 * nullable collection that clear drops, a single Teads container built at construction, and
 * dependencies resolved lazily. updateContent and resetCollection send no change notifications
 * themselves, while maybeInsertTaboolaItem and refreshAdvertSlot do.
 */
package app.article.content

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import di.ArticleSingletonEntryPoint
import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomSpacingContent
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ContentBannerAdvert
import com.jaltevio.article.fragment.adapter.content.ContentExtraMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentTeadsAdvert
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.LastParagraphSpacingContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LoadingContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedItemContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedTitleContent
import com.jaltevio.article.fragment.adapter.content.WebContent
import com.jaltevio.article.fragment.leadmedia.LeadMediaView
import com.jaltevio.article.fragment.leadmedia.LeadView
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.model.content.tweet.Tweet
import holder.ActionBarHolder
import holder.BottomActionBarHolder
import holder.BottomSpacingHolder
import holder.CommentCountHolder
import app.article.holder.ContentHolder
import app.article.holder.CoverHolder
import holder.EmbedHolder
import holder.FactboxHolder
import holder.FallbackHolder
import holder.ImageCreditHolder
import holder.ImageHolder
import holder.LastParagraphSpacingHolder
import holder.LeadHolder
import app.article.holder.LockedContentHolder
import holder.MoreTagsHolder
import app.article.holder.OverflowingContentHolder
import holder.ParagraphHolder
import app.article.holder.PlaceholderHolder
import holder.RecommendedArticlesHolder
import app.article.holder.SubscriptionAdHolder
import app.article.holder.TaboolaContentHolder
import holder.TaboolaTitleHolder
import holder.TeadsHolder
import holder.TweetHolder
import holder.VideoHolder
import holder.VideoPlayerHolder
import holder.WebHolder
import network.DomainChecker
import network.NetworkChecker
import repository.UserProfile
import repository.PaywallState
import config.FlavorConfig
import article.R
import databinding.ArticleContentWebviewBinding
import databinding.ArticlePageRecommendationsBinding
import subscription.SubscriptionRepository
import taboola.TaboolaController
import logging.AppLog
import events.ClickSubject
import feature.ArticleFeature
import collection.ContentCollection
import teads.TeadsController
import ads.TeadsHandler
import video.VideoType
import inject.EntryPointProvider
import media.AdSlotView
import tags.MoreTagsView
import overflow.OverflowingContentView
import comments.CommentCountView

class ArticleContentAdapter(
    context: Context,
    private val configRepository: UserProfile,
    private val flavorConfig: FlavorConfig,
    private val articleUi: ArticleUi,
    teadsController: TeadsController,
    private val clicks: ClickSubject<ArticleEvent>,
    private val adapterContentCache: ArticleContentCache,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val subscriptionRepository: SubscriptionRepository,
    private val networkChecker: NetworkChecker,
    private val paywallRepository: PaywallState,
    private val taboolaController: TaboolaController,
    private val domainChecker: DomainChecker
) : RecyclerView.Adapter<ContentHolder>() {

    /**
     * Resolved from the application context on first access, which in the shown code happens when
     * a holder is created, so it is not needed before the list starts laying out.
     */
    private val dependencies: ArticleSingletonEntryPoint by lazy {
        EntryPointProvider.get(context.applicationContext, ArticleSingletonEntryPoint::class.java)
    }

    /**
     * Becomes null after clear; any method here that reads it with ?. then yields null, 0 or -1
     * instead of touching content.
     */
    private var contentCollection: ContentCollection? = ContentCollection(
        teadsController.teadsPlacement(articleUi),
        flavorConfig.isSubscriptionEnabled(),
        subscriptionRepository.isSubscribed()
    )

    /**
     * With stable ids on, RecyclerView relies on getItemId returning the same value for the same
     * item across updates.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Inflated once with no parent and handed to every TeadsHolder of type 19, so all such holders
     * share this one view tree.
     */
    private val teadsContainer =
        LayoutInflater.from(context).inflate(R.layout.teads_container, null) as ViewGroup
    /**
     * Built from children of the shared container above, so the handler and the holders of type 19
     * act on the same views.
     */
    private val teadsHandler: TeadsHandler =
        teadsController.createHandler(
            teadsContainer,
            teadsContainer.findViewById<FrameLayout>(R.id.flTeads),
            teadsContainer.findViewById<View>(R.id.btnSubscription),
            flavorConfig.isSubscriptionEnabled(),
            articleUi.url,
            clicks
        )

    /**
     * Passes the list and lock state to the collection without notifying RecyclerView.
     */
    fun updateContent(contentList: List<Content>, isArticleLocked: Boolean) {
        contentCollection?.setContent(contentList, isArticleLocked)
    }

    fun resetCollection() {
        contentCollection?.reset()
    }

    /**
     * Adds one Taboola feed item at most, since it returns early once the collection already has
     * one.
     */
    fun maybeInsertTaboolaItem() {
        if (contentCollection?.hasFeedItem() == true) return

        // Captured before the insert so the notification position is based on the size before the
        // insert.
        val previousSize = itemCount
        contentCollection?.let {
            // Shows the feed when the user is not subscribed, or when subscriptions are disabled
            // for this flavor, whatever the subscription state.
            val shouldRender =
                !subscriptionRepository.isSubscribed() || !flavorConfig.isSubscriptionEnabled()

            // The notification fires only when insert reports the item was added; for example,
            // with 10 items before the insert, position 9 is reported as inserted.
            if (shouldRender && insertTaboolaFeedItem(it)) {
                notifyItemRangeInserted(previousSize - 1, 1)
            }
        }
    }

    /**
     * After this, itemCount is 0 and the getters below return null, 0 or -1.
     */
    fun clear() {
        contentCollection = null
    }

    fun getFirstContent(): Content? = contentCollection?.firstContent()

    override fun getItemCount(): Int = contentCollection?.size() ?: 0

    /**
     * The id is the hash of the item's id(), widened to Long, so two items whose ids hash alike
     * get the same stable id.
     */
    override fun getItemId(position: Int) = contentCollection!![position].id().hashCode().toLong()

    override fun getItemViewType(position: Int): Int {
        // Lead, advert and layout items are resolved first; -1 means the item is ordinary content
        // and is handled by the checks below.
        val leadOrAdViewType = getLeadOrAdViewType(position)
        if (leadOrAdViewType != -1) {
            return leadOrAdViewType
        }

        val content = contentCollection!![position]
        // Returns -1 for an unmatched class, which onCreateViewHolder sends to its else branch and
        // a fallback holder.
        return when {
            content is ParagraphContent -> 2
            content is ImageContent -> 4
            content is GalleryContent -> 5
            content is VideoContent -> getViewTypeOfVideo(content)
            content is Tweet -> 7
            // Instagram, other embeds and live events share type 6 and are all shown through an
            // EmbedHolder.
            content is InstagramContent || content is EmbeddedContent || content is LiveEventContent -> 6
            content is FactboxContent -> 18
            content is LockedContent -> 25
            else -> unknownTypeIndex("Unknown content type: $content")
        }
    }

    fun getPreviousContent() = contentCollection?.previousContent()

    fun getNextContent() = contentCollection?.nextContent()

    fun getPendingCount(): Int = contentCollection?.pendingCount() ?: 0

    /**
     * Gives the collection's first pending index only when no first content is loaded yet and the
     * user is not subscribed; otherwise -1.
     */
    fun getFirstPendingIndex(): Int {
        val collection = contentCollection
        return if (collection != null && collection.firstContent() == null && !subscriptionRepository.isSubscribed()) {
            collection.firstPendingIndex()
        } else {
            -1
        }
    }

    /**
     * Same rule as getFirstPendingIndex, but gated on the previous content being absent.
     */
    fun getSecondPendingIndex(): Int {
        val collection = contentCollection
        return if (collection != null && collection.previousContent() == null && !subscriptionRepository.isSubscribed()) {
            collection.secondPendingIndex()
        } else {
            -1
        }
    }

    /**
     * Same rule again, gated on the next content being absent.
     */
    fun getThirdPendingIndex(): Int {
        val collection = contentCollection
        return if (collection != null && collection.nextContent() == null && !subscriptionRepository.isSubscribed()) {
            collection.thirdPendingIndex()
        } else {
            -1
        }
    }

    /**
     * Re-binds position 1 and, when the collection reports an advert slot offset, that position
     * too.
     */
    fun refreshAdvertSlot() {
        notifyItemChanged(1)

        contentCollection?.advertSlotOffset()?.let { offset ->
            notifyItemChanged(offset)
        }
    }

    override fun onBindViewHolder(holder: ContentHolder, position: Int) {
        // Every holder gets the same click subject, cache and article, plus the item at its
        // position.
        holder.bind(clicks, adapterContentCache, articleUi, contentCollection!![position])
    }

    @Suppress("NestedBlockDepth")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentHolder {
        AppLog.debug("[%s] Created holder type=%s", articleUi.id, viewType)
        val context: Context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // Each number must match the one produced by getItemViewType or getLeadOrAdViewType; a
        // number not listed here ends in createFallbackHolder.
        return when (viewType) {
            // Type 0 comes from a lead item when the article has no lead media, so a plain
            // LeadView is used.
            0 -> LeadHolder(
                createLeadView(context),
                dependencies
            )

            // Type 1 comes from a lead item when the article has lead media, so a LeadMediaView is
            // used.
            1 -> LeadHolder(
                createLeadMediaView(context),
                dependencies
            )

            // Paragraph views are inflated with the theme chosen for the article's themeKey, so
            // their text styling follows the article's theme.
            2 -> ParagraphHolder(
                ParagraphContentTypeView(
                    ContextThemeWrapper(
                        context,
                        dependencies.themeProvider().themeFor(articleUi.themeKey)
                    )
                ),
                dependencies
            )

            5 -> CoverHolder(
                AdSlotView(context).apply {
                    setup(dependencies.textStyleProvider(), this)
                },
                dependencies
            )

            4 -> ImageHolder(
                AdSlotView(context).apply {
                    setup(dependencies.textStyleProvider(), this)
                },
                dependencies
            )

            // Type 20 comes from a video whose subtype matches JW_VIDEO.
            20 -> VideoPlayerHolder(
                AdSlotView(context).apply {
                    setup(dependencies.textStyleProvider(), this)
                },
                dependencies
            )

            // Type 3 comes from a video whose subtype matches YOUTUBE_VIDEO.
            3 -> VideoHolder(
                AdSlotView(context).apply {
                    setup(dependencies.textStyleProvider(), this)
                },
                dependencies
            )

            // Embeds get a centered LinearLayout with margins on all sides, built by
            // createWebContainer.
            6 -> EmbedHolder(
                parent.createWebContainer(),
                dependencies,
                lifecycleScope
            )

            21 -> {
                // Themed the same way as paragraphs, so this content matches the article's text
                // theme.
                val contextTheme =
                    ContextThemeWrapper(context, dependencies.themeProvider().themeFor(articleUi.themeKey))

                OverflowingContentHolder(
                    OverflowingContentView(contextTheme).apply {
                        configure(dependencies.textStyleProvider(), this)
                        // Fills the list's width and wraps its height, as a RecyclerView child.
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                    },
                    dependencies
                )
            }

            22 -> {
                MoreTagsHolder(
                    MoreTagsView(context)
                )
            }

            10 -> TaboolaTitleHolder(
                layoutInflater.inflate(R.layout.taboola_feed_title, parent, false),
                flavorConfig.isSubscriptionEnabled()
            )

            // Holders of this type have their container emptied in onViewRecycled before reuse.
            11 -> TaboolaContentHolder(
                layoutInflater.inflate(R.layout.taboola_feed_item, parent, false) as ViewGroup,
                taboolaController,
                configRepository,
                domainChecker
            )

            18 -> FactboxHolder(
                layoutInflater.inflate(R.layout.article_content_factbox, parent, false),
                dependencies
            )

            7 -> TweetHolder(
                parent.createWebContainer(),
                networkChecker
            )

            12 -> WebHolder(
                ArticleContentWebviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                networkChecker
            )

            // The MPU, banner and extra MPU advert types (8, 17 and 23) all share one holder type
            // and one layout.
            8, 17, 23 -> {
                SubscriptionAdHolder(
                    layoutInflater.inflate(
                        R.layout.article_mpu_advert_container,
                        parent,
                        false
                    ),
                    true,
                    flavorConfig.isSubscriptionEnabled()
                )
            }

            9 -> PlaceholderHolder(
                layoutInflater.inflate(
                    R.layout.article_progress_loader,
                    parent,
                    false
                ) as LinearLayout
            )

            // Teads counts as enabled here only when the user profile allows it and the article
            // allows it.
            13 -> CommentCountHolder(
                CommentCountView(context),
                isTeadsEnabled(configRepository, articleUi),
                dependencies,
                lifecycleScope
            )

            // Uses the shared container built at construction instead of inflating a new view.
            19 -> TeadsHolder(teadsContainer)
            15 -> BottomSpacingHolder.create(context)
            16 -> LastParagraphSpacingHolder.create(context)
            14 -> ImageCreditHolder.create(context)
            // The action bar's actions are enabled when the article does not set actionsDisabled,
            // and text-to-speech follows its feature flag.
            24 -> ActionBarHolder(
                layoutInflater.inflate(R.layout.article_content_actionbar, parent, false),
                isTeadsEnabled(configRepository, articleUi),
                dependencies.actionBarController(),
                !articleUi.actionsDisabled,
                flavorConfig.isSubscriptionEnabled(),
                configRepository.isFeatureEnabled(ArticleFeature.TEXT_TO_SPEECH),
                lifecycleScope
            )

            // Type 25 is reached through getLeadOrAdViewType, which checks LockedContent before
            // the content-class checks run.
            25 -> LockedContentHolder(
                layoutInflater.inflate(R.layout.view_paywall_content_type, parent, false),
                paywallRepository,
                lifecycleScope
            )

            26 -> BottomActionBarHolder(
                layoutInflater.inflate(
                    R.layout.article_content_bottom_actionbar,
                    parent,
                    false
                )
            )

            // Clicks on a recommendation are forwarded to the shared click subject as a
            // Recommended event carrying its URL, id and referrer.
            27 -> RecommendedArticlesHolder(
                ArticlePageRecommendationsBinding.inflate(layoutInflater)
            ) { url, id, referrer ->
                clicks.onNext(
                    ArticleEvent.Recommended(url, id, referrer)
                )
            }

            else -> createFallbackHolder(parent, viewType)
        }
    }

    /**
     * Attach and detach are passed on to the holder after RecyclerView's own handling.
     */
    override fun onViewAttachedToWindow(holder: ContentHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: ContentHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    /**
     * Lets the holder release what it holds before the view is reused.
     */
    override fun onViewRecycled(holder: ContentHolder) {
        holder.onRecycled()

        if (holder is TaboolaContentHolder) {
            // Empties the Taboola container so a reused holder does not keep views from its
            // previous item.
            holder.container.removeAllViews()
        }
    }

    /**
     * The item inserted is a placeholder feed item with value 0. insert reports whether it was
     * actually added.
     */
    private fun insertTaboolaFeedItem(collection: ContentCollection): Boolean =
        collection.insert(TaboolaFeedItemContent(0))

    // View types of lead, advert and layout items; -1 leaves the content to getItemViewType
    private fun getLeadOrAdViewType(position: Int): Int =
        when (contentCollection!![position]) {
            is LeadContent -> getLeadItemType()
            is ContentMpuAdvert -> 8
            is ContentExtraMpuAdvert -> 23
            is ContentBannerAdvert -> 17
            is ContentTeadsAdvert -> 19
            is LoadingContent -> 9
            is TaboolaFeedTitleContent -> 10
            is TaboolaFeedItemContent -> 11
            is MoreTagsContent -> 22
            is WebContent -> 12
            is CommentCountContent -> 13
            is ImageCreditContent -> 14
            is LastParagraphSpacingContent -> 16
            is BottomSpacingContent -> 15
            is OverFlowingContent -> 21
            is ActionBarContent -> 24
            is LockedContent -> 25
            is BottomActionBarContent -> 26
            is RecommendedArticlesContent -> 27
            else -> -1
        }

    private fun getLeadItemType(): Int {
        // Lead media present gives type 1 (LeadMediaView); otherwise type 0 (LeadView).
        return if (articleUi.hasLeadMedia) 1 else 0
    }

    /**
     * Always returns -1, the number that sends a holder request to the fallback branch; the
     * message is not used.
     */
    private fun unknownTypeIndex(message: String): Int {
        return -1
    }

    /**
     * YouTube is checked before JW; a subtype matching neither gives -1 and so a fallback holder.
     */
    private fun getViewTypeOfVideo(content: VideoContent): Int = when {
        isYoutubeVideo(content) -> 3
        isJwVideo(content) -> 20
        else -> unknownTypeIndex("Unknown video type: ${content.subType}")
    }

    /**
     * Logs the unexpected type as an exception and still returns a usable holder.
     */
    private fun createFallbackHolder(parent: ViewGroup, viewType: Int): ContentHolder {
        AppLog.e(IllegalArgumentException("Unexpected viewType: $viewType"))
        return FallbackHolder(parent.createWebContainer())
    }

    private fun createLeadView(context: Context) = LeadView(context)

    private fun createLeadMediaView(context: Context) = LeadMediaView(context)

    companion object {
        private fun isJwVideo(content: VideoContent) = VideoType.JW_VIDEO.matches(content.subType)
        private fun isYoutubeVideo(content: VideoContent) =
            VideoType.YOUTUBE_VIDEO.matches(content.subType)

        // Both conditions are required; if either the user profile or the article disallows Teads,
        // the result is false.
        internal fun isTeadsEnabled(configRepository: UserProfile, articleUi: ArticleUi) =
            configRepository.isTeadsEnabled() && articleUi.allowsTeads

        // Shared by the embed, tweet and fallback holders: full width, wrapped height, content
        // centered.
        internal fun ViewGroup.createWebContainer(): LinearLayout = LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).also { params ->
                val margin = context.resources
                    .getDimensionPixelSize(R.dimen.article_content_web_view_margin)

                // The same dimension resource is used for all four margins, so the container is
                // inset equally on every side.
                params.leftMargin = margin
                params.rightMargin = margin
                params.topMargin = margin
                params.bottomMargin = margin

                it.gravity = Gravity.CENTER
            }
        }
    }
}
