/*
 * Runs the article detail screen as an MVIKotlin coroutine executor. It turns the load action and
 * UI intents into ContentEvents dispatched to the reducer, and into Labels published to the view.
 * Loading fetches contents on ioContext, maps vertical images and works out a lock type from
 * premium, subscription and paywall state. A locked article is then cut short; an unlocked one may
 * get recommendations appended. Ads load in sequence inside one coroutine and are kept in adViews
 * so that pause, resume and destroy reach all of them. Several mutable fields, above all
 * paywallType, carry state between intents; paywallType is written while rendering and read later
 * when lock type, refresh and counters are worked out.
 */
package com.jaltevio.article.ui.detail

import admanager.AdLoadException
import admanager.AdManagerArticleAdView
import ads.AdPlacement
import ads.ArticleAdView
import adverts.AdvertRequest
import adverts.AdvertsRepository
import analytics.ArticleAnalyticsEvents
import analytics.ScrollThreshold
import article.ArticleContentType
import article.ArticleRequest
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.gson.JsonObject
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import errors.UnsupportedVideoException
import events.AppEvent
import events.AppEventBus
import feliz.FelizArticleRecommenderRepository
import config.FlavorConfig
import images.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository
import mapper.VerticalImageMapper
import network.NetworkChecker
import ozone.OzoneConfigIdProvider
import paywall.PaywallStatus
import paywall.PaywallType
import recommendations.toUiRecommendedArticle
import repository.ArticleJsonStore
import repository.ArticleRepository
import repository.PaywallState
import repository.SoftNagRepository
import repository.TopicRepository
import repository.UserProfile
import saved.SavedArticlesRepository
import share.ShareIntentBuilder
import softnag.SoftNagState
import subscription.SubscriptionRepository
import timber.log.Timber
import tts.TextToSpeechState
import util.buildAdKeywords
import util.extractUrlPath

/**
 * ArticleDetailExecutor has two input methods: executeAction() and executeIntent().
 */
internal class ArticleDetailExecutor(
    private val articleRepository: ArticleRepository,
    private val verticalImageMapper: VerticalImageMapper,
    private val topicRepository: TopicRepository,
    private val configRepository: UserProfile,
    private val advertsRepository: AdvertsRepository,
    private val flavorConfig: FlavorConfig,
    private val imageRatioResolver: ImageRatioResolver,
    private val savedArticlesRepository: SavedArticlesRepository,
    private val loginRepository: LoginRepository,
    private val meteredPaywallRepository: PaywallState,
    private val mantisRepository: ArticleJsonStore,
    private val subscriptionRepository: SubscriptionRepository,
    private val ozoneConfigIdProvider: OzoneConfigIdProvider,
    private val softNagRepository: SoftNagRepository,
    private val articleAnalytics: ArticleAnalyticsEvents,
    val mainContext: CoroutineDispatcher,
    val ioContext: CoroutineDispatcher,
    private val inHouseAdViewsFactory: InHouseAdViewsFactory,
    private val felizArticleRecommenderRepository: FelizArticleRecommenderRepository,
    private val networkChecker: NetworkChecker
) : CoroutineExecutor<ArticleDetailStore.Intent, ArticleDetailAction, ArticleDetailStore.State, ContentEvent, ArticleDetailStore.Label>(
    mainContext
) {

    /**
     * Set when the reader passes the 25% mark while the activity is not resumed.
     * onAdsRefreshRequested flushes it through incrementWalls, which clears it.
     */
    private var pendingWallIncrement = false
    /**
     * Set by appendLockedToList and never cleared in this class. emitPaywallState reads it so it
     * does not ask for another reload once the locked block is already in the content.
     */
    private var lockedContentAdded = false
    /**
     * Starts true and is overwritten on every Pause intent. While false, emitPaywallState
     * publishes no Paywall label and does not update paywallType.
     */
    private var isActivityResumed = true
    /**
     * Holds None until emitPaywallState first runs while the activity is resumed. resolveLockType,
     * refreshPaywallIfNeeded and incrementWalls all pass it to the paywall repository, so calls
     * made before the first render see None.
     */
    private var paywallType: PaywallType = PaywallType.None

    /**
     * We use this to determine at which threshold to send milestone events
     */
    private val trackedScrollThresholds: MutableSet<Int> = mutableSetOf()

    /**
     * Holds every ad handed to the view, including in-house fallbacks. destroyAdViews is the only
     * place that empties it.
     */
    private val adViews: MutableList<ArticleAdView> = arrayListOf()

    /**
     * The subscription listener starts at construction, so it collects for the whole life of the
     * executor's scope, before any action arrives.
     */
    init {
        listenForEvents()
    }

    /**
     * Every SubscriptionChanged event goes to onSubscriptionChanged, which publishes labels only
     * and does not dispatch to the reducer.
     */
    private fun listenForEvents() {
        scope.launch {
            AppEventBus.events
                .filterIsInstance<AppEvent.SubscriptionChanged>()
                .collect { event ->
                    onSubscriptionChanged(event.isSubscribed)
                }
        }
    }

    /**
     * Only LoadArticle is handled; any other action is ignored. Started is dispatched before
     * loading begins, so the state already holds the article and the metered flag when Loaded
     * arrives.
     */
    override fun executeAction(
        action: ArticleDetailAction,
        getState: () -> ArticleDetailStore.State
    ) {
        if (action is ArticleDetailAction.LoadArticle) {
            // A missing topic key becomes an empty string. That string goes into Started and into
            // the article request.
            val topicKey = action.topicKey ?: ""
            dispatch(
                ContentEvent.Started(
                    action.articleUi,
                    topicKey,
                    meteredPaywallRepository.isMetered
                )
            )
            loadArticleContent(action.articleUi, topicKey)
            // Each LoadArticle action starts its own LoginChanged collector. Every login change
            // then reloads with the default redownload of true, so a result of one item or none
            // dispatches nothing instead of Error.
            scope.launch {
                AppEventBus.events
                    .filterIsInstance<AppEvent.LoginChanged>()
                    .collect {
                        loadArticleContent(action.articleUi, topicKey)
                    }
            }
        }
    }

    override fun executeIntent(
        intent: ArticleDetailStore.Intent,
        getState: () -> ArticleDetailStore.State
    ) {
        // The article is read from state once, before the when, so every branch sees the same
        // instance. ToggleSave reads it again from state.
        val articleUi = getState().articleUi
        when (intent) {
            is ArticleDetailStore.Intent.Render -> renderArticle(
                intent.shouldDisplayBlurredBackground,
                articleUi,
                intent.isNewsDigestArticle
            )
            is ArticleDetailStore.Intent.Pause -> onArticlePaused(
                intent.percentageViewed,
                articleUi,
                intent.isActivityResumed
            )
            // Any deferred paywall and soft nag count is flushed before the ads are torn down.
            ArticleDetailStore.Intent.AdsRefresh -> onAdsRefreshRequested(articleUi)
            ArticleDetailStore.Intent.Taboola -> showTaboolaIfEnabled(articleUi)
            is ArticleDetailStore.Intent.Ads -> loadAds(articleUi, intent.topicAdId)
            is ArticleDetailStore.Intent.Author -> onAuthorClicked(intent.author)
            is ArticleDetailStore.Intent.Gallery -> publish(ArticleDetailStore.Label.Gallery(intent.content))
            is ArticleDetailStore.Intent.JwVideo -> emitVideoContent(articleUi, ArticleContentType.JW_VIDEO, intent.content)
            // Hands over the first content item, or null when the state has no content yet.
            // handleLeadMedia publishes a label for an image or gallery only when the item really
            // is one.
            ArticleDetailStore.Intent.LeadMedia -> handleLeadMedia(getState().content?.get(0), articleUi)
            is ArticleDetailStore.Intent.PrimaryTag -> onTagClicked(articleUi.primaryTag ?: articleUi.tags.first())
            is ArticleDetailStore.Intent.Tag -> onTagClicked(intent.tag)
            is ArticleDetailStore.Intent.Share -> {
                articleAnalytics.trackShareClicked()
                publish(ArticleDetailStore.Label.ShareRequested(articleUi))
            }
            is ArticleDetailStore.Intent.YoutubeVideo -> {
                emitVideoContent(articleUi, ArticleContentType.YOUTUBE_VIDEO, intent.content)
            }
            is ArticleDetailStore.Intent.Subscribe -> requireSubscription(intent.trigger)
            ArticleDetailStore.Intent.Reload -> reloadArticleContent(articleUi, getState().topicKey)
            ArticleDetailStore.Intent.TextToSpeech -> onTextToSpeechClicked(articleUi.id, articleUi.title)
            is ArticleDetailStore.Intent.ShareArticle -> {
                articleAnalytics.trackArticleShared()
                shareArticle(articleUi, intent.shareArticleTitleString, intent.shareIdTypeString)
            }
            is ArticleDetailStore.Intent.Remote -> onRemoteProcessorDone(
                intent.articleId,
                intent.isParsingError,
                getState().isContentLoaded,
                articleUi,
                getState().topicKey
            )
            is ArticleDetailStore.Intent.TextToSpeechStateChanged -> onTextToSpeechStateChanged(
                intent.articleId,
                intent.textToSpeechState,
                articleUi,
                getState().topicKey
            )
            is ArticleDetailStore.Intent.ToggleSave -> {
                articleAnalytics.trackSaveClicked()
                toggleSavedArticle(getState().articleUi)
            }
            is ArticleDetailStore.Intent.Image -> publish(ArticleDetailStore.Label.Image(intent.content))
            is ArticleDetailStore.Intent.Login -> requireLogin(intent.ssoEventOrigin)
            // Asks for a reload only when the paywall repository says the stored paywallType needs
            // refreshing.
            ArticleDetailStore.Intent.Refresh -> refreshPaywallIfNeeded()
            is ArticleDetailStore.Intent.Milestones -> emitScrollMilestones(intent.percentageViewed)
            is ArticleDetailStore.Intent.PaywallShown -> trackPaywallType(intent.paywallType)
            is ArticleDetailStore.Intent.Open -> launchIntentEffect(intent)
        }
    }

    /**
     * SubscriptionAndRegistration fires both wall events, subscription first. None and any other
     * type track nothing.
     */
    private fun trackPaywallType(paywallType: PaywallType) {
        when (paywallType) {
            PaywallType.None -> {
                // Nothing to track
            }

            PaywallType.Subscription -> {
                articleAnalytics.trackSubscriptionWallShown()
            }

            PaywallType.Registration -> {
                articleAnalytics.trackRegistrationWallShown()
            }

            is PaywallType.SubscriptionAndRegistration -> {
                articleAnalytics.trackSubscriptionWallShown()
                articleAnalytics.trackRegistrationWallShown()
            }
            else -> { }
        }
    }

    /**
     * The Open label is published from a coroutine on the executor's scope, not inline in
     * executeIntent.
     */
    private fun launchIntentEffect(intent: ArticleDetailStore.Intent.Open) {
        scope.launch {
            publish(ArticleDetailStore.Label.Open(intent))
        }
    }

    /**
     * Acts only while content is not yet loaded and the ids match ignoring case; for example "ABC"
     * matches "abc". A parsing error dispatches Error at once. Otherwise loading runs with
     * redownload false, so a result of one item or none also ends in Error.
     */
    private fun onRemoteProcessorDone(
        articleId: String,
        isParsingError: Boolean,
        isContentLoaded: Boolean,
        articleUi: ArticleUi,
        topicKey: String
    ) {
        if (!isContentLoaded && articleId.equals(articleUi.id, ignoreCase = true)) {
            Timber.d("#onRemoteProcessorDone: $articleId")
            if (isParsingError) {
                dispatch(ContentEvent.Error)
            } else {
                loadArticleContent(articleUi, topicKey, false)
            }
        }
    }

    /**
     * Text-to-speech is offered only to subscribers. Anyone else gets a Subscribe label with the
     * TEXT_2_SPEECH trigger.
     */
    private fun onTextToSpeechClicked(articleId: String, articleTitle: String) {
        articleAnalytics.trackTextToSpeechClicked()
        if (subscriptionRepository.isSubscribed()) {
            publish(ArticleDetailStore.Label.TextToSpeech(articleId, articleTitle))
        } else {
            publish(ArticleDetailStore.Label.Subscribe(SubscriptionTrigger.TEXT_2_SPEECH))
        }
    }

    /**
     * The article from state is changed in place before content is reloaded. For Requested, the
     * state is first reset to Init and moved to Requested only when the ids match, so a request
     * for another article leaves Init. Other states are ignored and cause no reload.
     */
    private fun onTextToSpeechStateChanged(
        articleId: String,
        textToSpeechState: TextToSpeechState,
        articleUi: ArticleUi,
        topicKey: String
    ) {
        when (textToSpeechState) {
            TextToSpeechState.Requested -> {
                Timber.d("onRequestTextToSpeechRefresh : articleId[$articleId]")
                articleUi.textToSpeechState = TextToSpeechState.Init
                if (articleUi.id == articleId) {
                    articleUi.textToSpeechState = textToSpeechState
                }
                loadArticleContent(articleUi, topicKey)
            }
            TextToSpeechState.Cancel -> {
                articleUi.textToSpeechState = TextToSpeechState.Init
                loadArticleContent(articleUi, topicKey)
            }
            TextToSpeechState.Hide -> {
                articleUi.textToSpeechState = TextToSpeechState.Hide
                loadArticleContent(articleUi, topicKey)
            }
            else -> Unit
        }
    }

    /**
     * ReloadContent is published on every change. A new subscription also removes ads from the
     * view and destroys the views held here; losing a subscription does not load ads again in this
     * method.
     */
    private fun onSubscriptionChanged(isSubscribed: Boolean) {
        publish(ArticleDetailStore.Label.ReloadContent)
        if (isSubscribed) {
            publish(ArticleDetailStore.Label.RemoveAds)
            destroyAdViews()
        }
    }

    /**
     * Runs on ioContext. The tag is stored as selected only for verified users, but every user
     * gets the tag URL and the TagOpened label. The label is published back on mainContext.
     */
    private fun onTagClicked(tag: Tag) {
        scope.launch(ioContext) {
            if (loginRepository.isVerified()) {
                topicRepository.selectTag(tag)
            }
            val title = tag.name
            val topicKey = topicRepository.getTagUrl(tag)
            withContext(mainContext) {
                publish(
                    ArticleDetailStore.Label.TagOpened(
                        topicKey,
                        title
                    )
                )
            }
        }
    }

    /**
     * A null content item is dropped without any label or log.
     */
    private fun emitVideoContent(
        articleUi: ArticleUi,
        articleContentType: ArticleContentType,
        content: Content?
    ) {
        if (content == null) return
        publish(
            ArticleDetailStore.Label.Video(
                articleUi,
                articleContentType,
                content
            )
        )
    }

    /**
     * Logged-out users get Login and logged-in but unverified users get Verify with their email. A
     * verified user gets no label at all.
     */
    private fun requireLogin(triggerOrigin: SsoEventOrigin) {
        when {
            !loginRepository.isLoggedIn() -> publish(ArticleDetailStore.Label.Login(triggerOrigin))
            loginRepository.isLoggedIn() &&
                !loginRepository.isVerified() -> publish(
                ArticleDetailStore.Label.Verify(
                    loginRepository.email()
                )
            )
        }
    }

    /**
     * Subscribers get no ads. Earlier views are destroyed first, so repeated Ads intents do not
     * pile up views. Inside the coroutine each request waits for the one before it: the top ad,
     * then the inline ads in list order, then the ozone refresh and Taboola.
     */
    private fun loadAds(
        articleUi: ArticleUi,
        topicAdId: String?
    ) {
        if (subscriptionRepository.isSubscribed()) return

        destroyAdViews()

        scope.launch {
            val adUnitId = resolveTopicAdId(topicAdId)
            val articleId = articleUi.id
            val adKeywords = buildAdKeywords(articleUi.keywords, flavorConfig.adSiteKey)
            // A missing stored JSON becomes an empty JsonObject, so every placement always gets an
            // object.
            val mantisData = mantisRepository.getArticleJson(articleUi.id) ?: JsonObject()
            // A null URL, or a path that cannot be extracted, leaves the page as an empty string.
            val appPage = articleUi.url?.let { extractUrlPath(it) } ?: ""

            val topAdvert = AdvertRequest(
                adUnitId,
                AdPlacement.Top(adKeywords, articleId, mantisData, 0),
                getTopAdPage(appPage)
            )
            // On failure only an AdLoadException carries a view to destroy; any other error is
            // just logged. In both cases the inline ads still load.
            when (val result = advertsRepository.loadAdvert(topAdvert)) {
                is Ok -> {
                    val adView = result.value
                    adViews += adView
                    publish(ArticleDetailStore.Label.AdLoaded(adView))
                }
                is Err -> {
                    val error = result.error
                    if (error is AdLoadException) {
                        error.adView.destroy()
                    }
                    Timber.d(error.message)
                }
            }

            buildAdverts(
                adUnitId,
                articleId,
                appPage,
                adKeywords,
                mantisData
            ).forEach { adData ->
                Timber.d("Load advert: " + adData.advertData.placement.javaClass.simpleName)
                when (val result = advertsRepository.loadAdvert(adData.advertData)) {
                    is Ok -> {
                        val adView = result.value
                        adViews += adView
                        // Inline ads are paused as soon as they load. renderArticle resumes the
                        // attached ones and onArticlePaused pauses them again.
                        adView.pause()
                        publish(ArticleDetailStore.Label.InlineAdLoaded(adView, adData.contentType))
                    }
                    is Err -> {
                        val error = result.error
                        // The fallback reuses the failed AdManagerAdView, replacing its children
                        // with an in-house view. It is paused like a real inline ad. Without a
                        // fallback the failed view is destroyed, as on the top ad's path.
                        if (adData.isFallbackEnabled && error is AdLoadException) {
                            // Replace the failed ad with an in-house ad
                            val view: AdManagerAdView = error.adView
                            view.removeAllViews()
                            view.addView(inHouseAdViewsFactory.create())
                            view.pause()
                            val fallbackAdView = AdManagerArticleAdView(view)
                            adViews += fallbackAdView
                            publish(ArticleDetailStore.Label.InlineAdLoaded(fallbackAdView, adData.contentType))
                        } else if (error is AdLoadException) {
                            error.adView.destroy()
                        }
                    }
                }
            }
            // The refresh runs after every request in this batch was built, so these requests used
            // the config ids read before it.
            ozoneConfigIdProvider.refresh()
            // Taboola is offered only after all ad requests have finished. When this coroutine
            // runs for a non-subscriber, the same check also runs on its own via the Taboola
            // intent.
            showTaboolaIfEnabled(articleUi)
        }
    }

    /**
     * Builds three inline requests with content types 8, 17 and 23 and inline indices from
     * mapIndexed. Type 17, for example, gets index 1 and no fallback, because only type 8 has the
     * in-house fallback enabled.
     */
    private fun buildAdverts(
        adUnitId: String,
        articleId: String,
        appPage: String,
        adKeywords: String,
        mantisData: JsonObject
    ): List<AdData> {
        return listOf(8, 17, 23).mapIndexed { index, contentType ->
            val adPage = getInlineAdPage(appPage)
            AdData(
                contentType,
                AdvertRequest(
                    adUnitId,
                    AdPlacement.Inline(
                        adKeywords,
                        articleId,
                        mantisData,
                        index
                    ),
                    adPage
                ),
                contentType == 8
            )
        }
    }

    /**
     * Returns null when ozone is disabled or the inline config id is null or empty. For example,
     * ozone enabled with an id of "" still gives null; otherwise the page pairs the id with
     * appPage.
     */
    private fun getInlineAdPage(appPage: String): AdvertRequest.AdPage? {
        return ozoneConfigIdProvider
            .getInlineConfigId()
            .takeIf { configRepository.isOzoneEnabled() && !it.isNullOrEmpty() }
            ?.let { configId ->
                AdvertRequest.AdPage(configId, appPage)
            }
    }

    /**
     * Same rule as getInlineAdPage, but built from the top config id.
     */
    private fun getTopAdPage(appPage: String): AdvertRequest.AdPage? {
        return ozoneConfigIdProvider
            .getTopConfigId()
            .takeIf { configRepository.isOzoneEnabled() && !it.isNullOrEmpty() }
            ?.let { configId ->
                AdvertRequest.AdPage(configId, appPage)
            }
    }

    /**
     * Only onRemoteProcessorDone passes redownload false. With false, a result of zero or one item
     * dispatches Error; with true, such a result dispatches nothing and leaves the state as it
     * was. A locked article never asks for recommendations.
     */
    private fun loadArticleContent(
        requestedArticleUi: ArticleUi,
        topicKey: String,
        redownload: Boolean = true
    ) {
        // The request is built on the calling thread, before the coroutine starts, from the
        // article as it is at that moment.
        val articleRequest = requestedArticleUi.toArticleRequest(topicKey)

        Timber.d("[loadArticleContent]articleId: ${requestedArticleUi.id} state[${requestedArticleUi.loadState}]")

        // The coroutine runs on mainContext and waits on deferreds that run on ioContext, so
        // dispatch always happens on the main dispatcher.
        scope.launch(mainContext) {
            val articleContentDeferred = getArticleContentDeferred(articleRequest, requestedArticleUi)
            val articleContent = articleContentDeferred.await()
            when {
                // A fetch failure gives an empty list and lands in this branch too. A single item
                // also counts as no content, because hasMultipleItems needs a size above one.
                !articleContent.hasMultipleItems() -> {
                    if (!redownload) {
                        dispatch(ContentEvent.Error)
                    }
                }
                else -> {
                    val lockLevel: LockedContent.LockType = resolveLockType(requestedArticleUi)
                    val isLocked = isLocked(lockLevel)
                    val contentToDisplay = when {
                        isLocked -> {
                            // For example, ten items on a paywalled article become the first three
                            // plus one LockedContent, four in all.
                            articleContent.appendLockedToList(lockLevel)
                        }
                        else -> {
                            // Recommendations are requested only after the article content has
                            // arrived, so the two fetches run one after the other. A null result
                            // leaves the content unchanged.
                            getRecommendationsDeferred(requestedArticleUi)
                                .await()
                                ?.let { articleContent + it }
                                ?: articleContent
                        }
                    }
                    dispatch(
                        ContentEvent.Loaded(
                            contentToDisplay,
                            isLocked
                        )
                    )
                }
            }
        }
    }

    /**
     * Any error thrown by getContents is caught, logged with the article id and turned into an
     * empty list. Successful content goes through verticalImageMapper before it is returned.
     */
    private fun getArticleContentDeferred(
        articleRequest: ArticleRequest,
        articleUi: ArticleUi
    ): Deferred<List<Content>> {
        return scope.async(ioContext) {
            when (val result = runCatching { articleRepository.getContents(articleRequest) }) {
                is Ok -> verticalImageMapper.map(result.value)
                is Err -> {
                    val error = result.error
                    Timber.e(error, "Error returning content for article ${articleUi.id}: ${error.message}")
                    emptyList()
                }
            }
        }
    }

    /**
     * A list shorter than three keeps all its items before the locked block is added. Setting
     * lockedContentAdded is a side effect that emitPaywallState depends on.
     */
    private fun List<Content>.appendLockedToList(type: LockedContent.LockType): List<Content> {
        val content = take(3).toMutableList()
        content += LockedContent(type)
        lockedContentAdded = true
        return content.toList()
    }

    /**
     * Looks for an exact percentage match and falls back to SCROLL_NONE. emitScrollMilestones only
     * passes values taken from the entries, so its calls always match.
     */
    private fun scrollThresholdFor(percentageViewed: Int): ScrollThreshold {
        return ScrollThreshold.entries
            .find { it.percentage == percentageViewed }
            ?: ScrollThreshold.SCROLL_NONE
    }

    /**
     * Clearing the tracked thresholds lets every milestone fire again after the reader comes back.
     * The scroll state is updated before attached ads are paused; detached ads are left as they
     * are.
     */
    private fun onArticlePaused(percentageViewed: Int, articleUi: ArticleUi, isActivityResumed: Boolean) {
        articleAnalytics.trackArticlePaused()
        trackedScrollThresholds.clear()
        updateScrollState(percentageViewed, isActivityResumed, articleUi)
        adViews
            .filter { it.isAttached() }
            .forEach { it.pause() }
    }

    /**
     * Hops to ioContext and straight back to mainContext. The label is published on the main
     * dispatcher.
     */
    private fun onAuthorClicked(author: Author) {
        scope.launch(ioContext) {
            withContext(mainContext) {
                publish(ArticleDetailStore.Label.AuthorClicked(author))
            }
        }
    }

    /**
     * The VIDEO check uses the article's leadMediaType, and the item's provider then picks YouTube
     * or JW; any other provider is only logged. When the lead media type is not video, an image or
     * gallery item publishes its label and anything else is ignored.
     */
    private fun handleLeadMedia(
        leadMediaContent: Content?,
        articleUi: ArticleUi
    ) {
        when {
            ArticleContentType.VIDEO.matches(articleUi.leadMediaType) -> {
                val videoProvider = (leadMediaContent as VideoContent).provider
                when {
                    ArticleContentType.YOUTUBE_VIDEO
                        .matches(videoProvider) ->
                        emitVideoContent(articleUi, ArticleContentType.YOUTUBE_VIDEO, leadMediaContent)
                    ArticleContentType.JW_VIDEO
                        .matches(videoProvider) ->
                        emitVideoContent(articleUi, ArticleContentType.JW_VIDEO, leadMediaContent)
                    else -> Timber.e(UnsupportedVideoException(articleUi.section, articleUi.id, leadMediaContent))
                }
            }
            leadMediaContent is ImageContent -> publish(ArticleDetailStore.Label.Image(leadMediaContent))
            leadMediaContent is GalleryContent -> publish(ArticleDetailStore.Label.Gallery(leadMediaContent))
        }
    }

    /**
     * Reloads with the default redownload of true, so a short result leaves the state untouched
     * instead of showing Error.
     */
    private fun reloadArticleContent(articleUi: ArticleUi, topicKey: String) {
        loadArticleContent(articleUi, topicKey)
    }

    /**
     * The repository call runs on ioContext. The saved flag, the analytics event and the label are
     * changed back on the scope's dispatcher, and only on success. On failure only a log is
     * written and isSaved stays true.
     */
    private fun removeSavedArticle(articleUi: ArticleUi) {
        scope.launch {
            runCatching {
                withContext(ioContext) {
                    savedArticlesRepository.remove(articleUi.id)
                }
            }.onSuccess {
                articleAnalytics.trackArticleUnsaved()
                articleUi.isSaved = false
                publish(ArticleDetailStore.Label.SavedRemoved)
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    /**
     * Order matters here. The paywall and soft nag labels come before the Article label, and
     * attached ads resume last, after everything has been published.
     */
    private fun renderArticle(
        shouldDisplayBlurredBackground: Boolean,
        articleUi: ArticleUi,
        isNewsDigestArticle: Boolean
    ) {
        articleAnalytics.trackArticleViewed()
        articleAnalytics.trackScreenView()
        markArticleRead(articleUi, isNewsDigestArticle)

        emitHeaderStates(articleUi)
        if (shouldDisplayBlurredBackground) {
            // When there is neither a template nor an image URL, no BlurredBackground label is
            // published.
            getBlurredBackgroundImageUrl(articleUi)?.let {
                publish(ArticleDetailStore.Label.BlurredBackground(it))
            }
        }
        publish(ArticleDetailStore.Label.Article(articleUi))
        adViews.filter { it.isAttached() }.forEach { it.resume() }
    }

    /**
     * The checks run in order, so an unverified user is asked to verify before any save or remove.
     * The current isSaved flag decides which repository call is made.
     */
    private fun toggleSavedArticle(articleUi: ArticleUi) {
        if (!loginRepository.isLoggedIn()) {
            publish(ArticleDetailStore.Label.Login(SsoEventOrigin.SavedArticles(Trigger.Article)))
            return
        }
        if (loginRepository.isLoggedIn() && !loginRepository.isVerified()) {
            publish(ArticleDetailStore.Label.Verify(loginRepository.email()))
            return
        }
        if (articleUi.isSaved) {
            removeSavedArticle(articleUi)
        } else {
            addSavedArticle(articleUi)
        }
    }

    /**
     * A non-empty template is formatted with the resolved image ratio's width as its only
     * argument. A null or empty template falls back to imageUrl, which can itself be null.
     */
    private fun getBlurredBackgroundImageUrl(articleUi: ArticleUi): String? {
        return articleUi
            .blurredImageUrlTemplate
            ?.takeIf { it.isNotEmpty() }
            ?.let { text ->
                text.format(imageRatioResolver.resolve().width)
            } ?: articleUi.imageUrl
    }

    /**
     * The share URL and share id come from the article; the two strings come from the intent and
     * are passed through unchanged.
     */
    private fun shareArticle(
        articleUi: ArticleUi,
        shareArticleTitleString: String,
        shareIdTypeString: String
    ) {
        val intent = ShareIntentBuilder.build(
            shareArticleTitleString,
            shareIdTypeString,
            articleUi.shareUrl,
            articleUi.shareId
        )
        publish(ArticleDetailStore.Label.Share(intent))
    }

    /**
     * While resumed, Metered or Limited becomes Hidden when the counter is not visible. For
     * example, Metered with the counter hidden publishes Paywall(Hidden, null), because
     * getRemainingArticles gives null for Hidden. paywallType takes the raw state's type, not the
     * adjusted one. The reload check runs even when paused, using whatever paywallType holds.
     */
    private fun emitPaywallState(articleUi: ArticleUi) {
        val paywallState = meteredPaywallRepository.state
        if (isActivityResumed) {
            val state: PaywallStatus =
                if (
                    (paywallState is PaywallStatus.Metered || paywallState is PaywallStatus.Limited) &&
                    !meteredPaywallRepository.isCounterVisible()
                ) {
                    PaywallStatus.Hidden
                } else {
                    paywallState
                }
            val remainingArticles = getRemainingArticles(state)
            paywallType = paywallState.type
            publish(ArticleDetailStore.Label.Paywall(state, remainingArticles))
        }
        if (resolveLockType(articleUi) == LockedContent.LockType.PAYWALL && !lockedContentAdded) {
            publish(ArticleDetailStore.Label.ReloadContent)
        }
    }

    /**
     * Only a Visible soft nag state produces a label; any other state publishes nothing.
     */
    private fun emitSoftNagState() {
        softNagRepository.getState().let { state ->
            if (state is SoftNagState.Visible) {
                publish(ArticleDetailStore.Label.SoftNag(state))
            }
        }
    }

    /**
     * Emits the paywall and soft nag states.
     */
    private fun emitHeaderStates(articleUi: ArticleUi) {
        emitPaywallState(articleUi)
        emitSoftNagState()
    }

    /**
     * Subscribe is always published first. UNLIMITED_ARTICLES adds an Upsell label after it.
     */
    private fun requireSubscription(trigger: SubscriptionTrigger) {
        publish(ArticleDetailStore.Label.Subscribe(trigger))

        if (trigger == SubscriptionTrigger.UNLIMITED_ARTICLES) {
            publish(ArticleDetailStore.Label.Upsell)
        }
    }

    /**
     * Each threshold at or below the given percentage that has not been tracked yet is recorded
     * and sent once. A later intent with a larger percentage sends only the newly crossed ones,
     * until onArticlePaused clears the set.
     */
    private fun emitScrollMilestones(percentageViewed: Int) {
        /** Percentages of all scroll thresholds */
        val thresholdList: List<Int> = ScrollThreshold.entries.map { it.percentage }

        /** Filter list of thresholds for those which have been reached and not logged */
        fun thresholdsCrossed() =
            thresholdList
                .filter {
                    // Using <= means a jump past several thresholds in one intent sends all of
                    // them, in entry order.
                    it <= percentageViewed && it !in trackedScrollThresholds
                }

        thresholdsCrossed().forEach { threshold ->
            trackedScrollThresholds.add(threshold)
            // Each threshold is tracked as its enum entry, found back by its percentage.
            articleAnalytics.trackScrollDepth(scrollThresholdFor(threshold))
        }
    }

    /**
     * Only Metered and Limited carry a remaining count. Every other status, Hidden included, gives
     * null.
     */
    private fun getRemainingArticles(paywallState: PaywallStatus): Int? {
        return when (paywallState) {
            is PaywallStatus.Metered -> paywallState.remaining
            is PaywallStatus.Limited -> paywallState.remaining
            else -> null
        }
    }

    /**
     * Works like removeSavedArticle: isSaved becomes true and SavedAdded is published only after
     * the repository call succeeds.
     */
    private fun addSavedArticle(articleUi: ArticleUi) {
        scope.launch {
            runCatching {
                withContext(ioContext) {
                    savedArticlesRepository.add(articleUi.id)
                }
            }.onSuccess {
                articleAnalytics.trackArticleSaved()
                articleUi.isSaved = true
                publish(ArticleDetailStore.Label.SavedAdded)
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    /**
     * The decision is left to the paywall repository, which is given the paywallType last stored
     * by emitPaywallState.
     */
    private fun refreshPaywallIfNeeded() {
        if (meteredPaywallRepository.shouldRefresh(paywallType)) {
            publish(ArticleDetailStore.Label.ReloadContent)
        }
    }

    /**
     * If disabled we just log it but will never send taboola event to view
     */
    private fun showTaboolaIfEnabled(articleUi: ArticleUi) {
        // A flavor-level switch is checked first. When it is off, nothing is published even for
        // unlocked articles.
        if (!configRepository.isTaboolaEnabled()) {
            Timber.d("Taboola is disabled on this flavor.")
            return
        }

        // Both premium-locked and paywall-locked articles get no Taboola label.
        if (!isLocked(resolveLockType(articleUi))) {
            publish(ArticleDetailStore.Label.Taboola)
        }
    }

    /**
     * Returns early for articles already flagged read. The flag is not set here, so another render
     * before the article is refreshed calls the repository again.
     */
    private fun markArticleRead(
        articleUi: ArticleUi,
        isNewsDigestArticle: Boolean
    ) {
        if (articleUi.isRead) return

        scope.launch(ioContext) {
            runCatching {
                articleRepository.markArticleRead(articleUi.id)
            }.onSuccess {
                if (isNewsDigestArticle) {
                    // The news digest event is posted only after the repository call succeeds.
                    AppEventBus.post(AppEvent.NewsDigestArticleRead)
                }
                Timber.d("Article ${articleUi.id} marked read")
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    /**
     * The deferred counter is flushed first, so an increment held back during a pause is counted
     * before the ads go away.
     */
    private fun onAdsRefreshRequested(articleUi: ArticleUi) {
        if (pendingWallIncrement) { incrementWalls(articleUi) }
        destroyAdViews()
    }

    /**
     * Each view is paused and then destroyed before the list is cleared. Calling this with no ads
     * does nothing.
     */
    private fun destroyAdViews() {
        for (adView in adViews) {
            adView.pause()
            adView.destroy()
        }
        adViews.clear()
    }

    /**
     * A null topic ad id falls back to the configured default ad unit.
     */
    private fun resolveTopicAdId(topicAdId: String?): String = topicAdId ?: getDefaultTopicAdId()

    private fun getDefaultTopicAdId(): String = configRepository.defaultAdUnitId()

    /**
     * A premium article for a non-subscriber is PREMIUM_ARTICLE even when the paywall is locked.
     * PAYWALL needs the state to equal Locked built from the stored paywallType, so a different
     * type does not count as locked.
     */
    private fun resolveLockType(articleUi: ArticleUi): LockedContent.LockType {
        return when {
            articleUi.isPremium && !subscriptionRepository.isSubscribed() ->
                LockedContent.LockType.PREMIUM_ARTICLE
            meteredPaywallRepository.state == PaywallStatus.Locked(paywallType) ->
                LockedContent.LockType.PAYWALL
            else ->
                LockedContent.LockType.NONE
        }
    }

    /**
     * Counts the article towards the soft nag and, when it is not locked, towards the metered paywall.
     */
    private fun incrementWalls(articleUi: ArticleUi) {
        // The flag is cleared at once, before the coroutine starts, so a later AdsRefresh does not
        // count the same article twice.
        pendingWallIncrement = false
        scope.launch(ioContext) {
            softNagRepository.incrementArticleCount()
            // The lock type is worked out when the coroutine runs on ioContext. Locked articles
            // still add to the soft nag count but not to the metered paywall.
            if (resolveLockType(articleUi) == LockedContent.LockType.NONE) {
                meteredPaywallRepository.increment(paywallType)
            }
        }
    }

    /**
     * Used only on the fetched content list, where one item counts the same as none.
     */
    private fun List<*>.hasMultipleItems(): Boolean = size > 1

    private fun isLocked(lockType: LockedContent.LockType): Boolean = lockType != LockedContent.LockType.NONE

    /**
     * Crossing 25% counts the article at once if the activity is resumed, or defers the count
     * otherwise. The resumed flag is stored only after that check, so the next emitPaywallState
     * sees the new value.
     */
    private fun updateScrollState(
        percentageViewed: Int,
        isActivityResumed: Boolean,
        articleUi: ArticleUi
    ) {
        if (percentageViewed >= ScrollThreshold.SCROLL_25_PERCENT.percentage) {
            if (isActivityResumed) {
                incrementWalls(articleUi)
            } else {
                pendingWallIncrement = true
            }
        }
        this.isActivityResumed = isActivityResumed
    }

    /**
     * Either flag alone makes the article eligible.
     */
    private fun isRecommendationEligible(articleUi: ArticleUi): Boolean =
        with(articleUi) {
            canShowRecommendations || canShowRelated
        }

    /** Model for passing ad parameters around */
    private data class AdData(
        val contentType: Int,
        val advertData: AdvertRequest,
        val isFallbackEnabled: Boolean
    )

    /**
     * Returns null when recommendations are disabled, the device is offline, the article is not
     * eligible, it has no URL, no path can be extracted, or the repository returns nothing or an
     * error. Otherwise the results become a single RecommendedArticlesContent block.
     */
    private fun getRecommendationsDeferred(
        articleUi: ArticleUi
    ): Deferred<RecommendedArticlesContent?> {
        return scope.async(ioContext) {
            if (
                !configRepository.isRecommendationsEnabled() ||
                !networkChecker.isConnected() ||
                !isRecommendationEligible(articleUi)
            ) {
                return@async null
            }
            val articleUrl = articleUi.url ?: return@async null
            val urlPath = extractUrlPath(articleUrl) ?: return@async null

            // Recommendations to display
            val numberOfRecommendations = 3
            // At most three recommendations are requested, keyed by the article's URL path.
            when (val result = felizArticleRecommenderRepository.getRecommendations(urlPath, numberOfRecommendations)) {
                is Ok -> {
                    val recommendations = result.value
                    if (recommendations.isNotEmpty()) {
                        RecommendedArticlesContent(
                            recommendations.map { it.toUiRecommendedArticle() }
                        )
                    } else {
                        null
                    }
                }
                is Err -> {
                    // Errors are logged at debug level only, and loading goes on without
                    // recommendations.
                    Timber.d("Could not load article recommendations; error: ${result.error.message}")
                    null
                }
            }
        }
    }
}
