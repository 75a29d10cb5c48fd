/*
 * Assembles an ArticleDetailStore for one article through MVIKotlin's StoreFactory. create sets
 * the initial State from the article and topic key, and its bootstrapper dispatches a single
 * LoadArticle action to the executor. The executor's ContentEvents go through ContentReducer to
 * produce each new State. The executor receives the factory's repositories and dispatchers, plus
 * an ArticleAnalyticsEvents bound to the same article, so each store reports analytics for its own
 * article only.
 */
package com.jaltevio.article.ui.detail

import adverts.AdvertsRepository
import analytics.ArticleAnalyticsEvents
import service.AnalyticsService
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.jaltevio.domain.model.ArticleUi
import config.FlavorConfig
import feliz.FelizArticleRecommenderRepository
import images.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.CoroutineDispatcher
import login.LoginRepository
import mapper.VerticalImageMapper
import network.NetworkChecker
import ozone.OzoneConfigIdProvider
import repository.ArticleJsonStore
import repository.ArticleRepository
import repository.PaywallState
import repository.SoftNagRepository
import repository.TopicRepository
import repository.UserProfile
import saved.SavedArticlesRepository
import subscription.SubscriptionRepository

/**
 * Builds the article screen's store for one article: ArticleDetailExecutor with the app's
 * collaborators, started with LoadArticle, and the reducer of its ContentEvents.
 */
class ArticleDetailStoreFactory(
    private val storeFactory: StoreFactory,
    private val articleRepository: ArticleRepository,
    private val verticalImageMapper: VerticalImageMapper,
    private val topicRepository: TopicRepository,
    private val configRepository: UserProfile,
    private val advertsRepository: AdvertsRepository,
    private val flavorConfig: FlavorConfig,
    private val imageRatioResolver: ImageRatioResolver,
    private val savedArticlesRepository: SavedArticlesRepository,
    private val loginRepository: LoginRepository,
    private val paywallRepository: PaywallState,
    private val articleJsonStore: ArticleJsonStore,
    private val subscriptionRepository: SubscriptionRepository,
    private val ozoneConfigIdProvider: OzoneConfigIdProvider,
    private val softNagRepository: SoftNagRepository,
    private val analyticsService: AnalyticsService,
    private val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
    private val inHouseAdViewsFactory: InHouseAdViewsFactory,
    private val felizArticleRecommenderRepository: FelizArticleRecommenderRepository,
    private val networkChecker: NetworkChecker
) {
    /**
     * topicKey may be null. State receives an empty string in that case, while LoadArticle
     * receives the raw value, so the executor still sees null. The anonymous object delegates
     * every Store member to the store MVIKotlin creates and adds only the ArticleDetailStore type.
     */
    fun create(articleUi: ArticleUi, topicKey: String?): ArticleDetailStore =
        object : ArticleDetailStore,
            Store<ArticleDetailStore.Intent, ArticleDetailStore.State, ArticleDetailStore.Label> by storeFactory.create(
                name = "ArticleDetailStore",
                initialState = ArticleDetailStore.State(articleUi, topicKey.orEmpty()),
                bootstrapper = SimpleBootstrapper(ArticleDetailAction.LoadArticle(articleUi, topicKey)),
                executorFactory = { createExecutor(articleUi) },
                reducer = ContentReducer
            ) {}

    /**
     * Invoked through executorFactory by the store factory rather than here. Each executor gets a
     * new ArticleAnalyticsEvents made from the article passed to create.
     */
    private fun createExecutor(articleUi: ArticleUi) = ArticleDetailExecutor(
        articleRepository,
        verticalImageMapper,
        topicRepository,
        configRepository,
        advertsRepository,
        flavorConfig,
        imageRatioResolver,
        savedArticlesRepository,
        loginRepository,
        paywallRepository,
        articleJsonStore,
        subscriptionRepository,
        ozoneConfigIdProvider,
        softNagRepository,
        ArticleAnalyticsEvents(articleUi, analyticsService),
        mainContext,
        ioContext,
        inHouseAdViewsFactory,
        felizArticleRecommenderRepository,
        networkChecker
    )

    private object ContentReducer : Reducer<ArticleDetailStore.State, ContentEvent> {
        // Each event copies only the fields it names, and every other field keeps its earlier
        // value. For example, a State with content [a, b] and isError true that receives Started
        // keeps content [a, b] and gets isError false. Started never touches content, isLocked or
        // isContentLoaded.
        override fun ArticleDetailStore.State.reduce(msg: ContentEvent): ArticleDetailStore.State =
            when (msg) {
                is ContentEvent.Started -> copy(
                    articleUi = msg.articleUi,
                    topicKey = msg.topicKey,
                    isMetered = msg.isMetered,
                    isError = false
                )
                is ContentEvent.Loaded -> copy(
                    content = msg.content,
                    isLocked = msg.isLocked,
                    isContentLoaded = true,
                    isError = false
                )
                // Error leaves content and isContentLoaded untouched. A failure after a successful
                // load therefore keeps the earlier body, with isContentLoaded still true and
                // isError true.
                ContentEvent.Error -> copy(isError = true)
            }
    }
}
