/*
 * Builds the whole object graph. Plain vals are created in declaration order while the graph is
 * constructed; by lazy vals are created on first read and reused after that. An eager initializer
 * may only use vals declared above it, so moving a line can pass an uninitialized null. The
 * ArticleSingletonEntryPoint overrides return single private instances, so every article holder
 * shares one image loader, theme, text style provider, cover repository, cover layout and action
 * bar controller.
 */
package inject

import actionbar.ActionBarController
import adverts.AdvertsRepository
import analytics.tracking.AccountAnalyticsTracker
import analytics.tracking.BookmarkAnalyticsTracker
import analytics.tracking.HomeFeedAnalytics
import analytics.tracking.HomeFeedTracking
import analytics.tracking.OnboardingAnalytics
import analytics.tracking.OnboardingTracking
import analytics.tracking.PaywallAnalytics
import analytics.tracking.PaywallTracking
import analytics.tracking.PremiumAnalytics
import analytics.tracking.PremiumTracking
import analytics.tracking.SoftNagAnalyticsTracker
import analytics.tracking.SubscriptionAnalyticsTracker
import analytics.tracking.TabAnalytics
import analytics.tracking.TabTracking
import analytics.tracking.TopicTrackerFactory
import analytics.tracking.TopicTrackerFactoryImpl
import analytics.tracking.VideoTrackerFactory
import analytics.tracking.VideoTrackerFactoryImpl
import android.app.Activity
import android.content.Context
import app.R
import app.consent.ui.ConsentViewFactory
import app.tag.TagRepository
import app.tag.TagRepositoryImpl
import chartbeat.ChartbeatManager
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.article.ui.detail.ArticleDetailStoreFactory
import com.jaltevio.main.ui.main.IdlingResource
import config.FlavorConfig
import consent.ConsentController
import consent.ConsentRepository
import consent.ConsentTrackingInitializer
import consent.TrackingInitializer
import contentapi.ContentApi
import cover.CoverLayout
import cover.CoverRepository
import di.ArticleSingletonEntryPoint
import feliz.FelizArticleRecommenderRepository
import ic.OzoneSdkManager
import images.ImageLoader
import images.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import io.realm.kotlin.Realm
import java.io.File
import jc.MainScreenAnalyticsRepository
import jc.ShortcutsAnalyticsRepository
import jc.TopicAnalyticsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.LinkDispatcherDelegate
import login.LoginRepository
import login.SignInLoginRepository
import mapper.VerticalImageMapper
import mc.SocialProvidersRepository
import network.DomainChecker
import network.NetworkChecker
import notification.NotificationRepository
import ozone.OzoneConfigIdProvider
import podcastmedia.ActivePodcastController
import podcastmedia.PodcastMediaController
import repository.ArticleJsonStore
import repository.ArticleJsonStoreImpl
import repository.ArticleRepository
import repository.ArticleRepositoryImpl
import repository.ContentPreferences
import repository.InFeedPlacementRepository
import repository.MigrationRepository
import repository.PaywallRepository
import repository.PaywallState
import repository.SoftNagRepository
import repository.SyncHandler
import repository.TopicRepository
import repository.TopicRepositoryImpl
import repository.UserProfile
import repository.UserProfileImpl
import saved.SavedArticlesRepository
import service.AnalyticsService
import subscription.StoreSubscriptionRepository
import subscription.SubscriptionRepository
import taboola.TaboolaController
import teads.TeadsController
import theme.TextStyleProvider
import theme.ThemeProvider
import tracker.ArticleAnalyticsEvents.ArticleAnalyticsFactory
import tracker.ArticleAnalyticsFactoryImpl
import tracker.BookmarkArticleAnalytics
import tracker.MarfeelTracker
import tracker.RegistrationTracker
import tracker.SoftNagTracker
import tracker.SubscriptionTracker
import update.ReachAppUpdateManager

/**
 * The app's object graph: the one place where the program creates its classes and joins them.
 * The Application builds it once; Injector and EntryPointProvider read it.
 */
class AppGraph(val context: Context) : ArticleSingletonEntryPoint {
    /**
     * The same background context is given to ImageLoader, ArticleDetailStoreFactory and, through
     * Injector, MainActivity.
     */
    val ioContext: CoroutineDispatcher = Dispatchers.IO
    val mainContext: CoroutineDispatcher = Dispatchers.Main

    /**
     * Declared first because trackingInitializer, home feed tracking, the topic tracker factory
     * and consentController all read it.
     */
    val consentRepository = ConsentRepository()
    /**
     * Typed as the interface; this one instance goes to the user profile, the paywall, account
     * tracking and the article store factory.
     */
    val subscriptionRepository: SubscriptionRepository = StoreSubscriptionRepository()
    val networkChecker = NetworkChecker(context)
    val loginRepository: LoginRepository = SignInLoginRepository()
    /**
     * Must stay below loginRepository and subscriptionRepository, which it receives at
     * construction.
     */
    val userProfile: UserProfile = UserProfileImpl(context, loginRepository, subscriptionRepository)
    /**
     * Exposed only as PaywallState; the article store factory receives this same instance.
     */
    val paywallRepository: PaywallState = PaywallRepository(subscriptionRepository)
    /**
     * Needs loginRepository, so it stays below it.
     */
    val softNagRepository = SoftNagRepository(context, loginRepository)
    /**
     * One instance is given to both the article repository and the article store factory, so both
     * use the same store.
     */
    val articleJsonStore: ArticleJsonStore = ArticleJsonStoreImpl()

    // Analytics trackers, tag storage and consent
    val analyticsService = AnalyticsService()
    /**
     * One Chartbeat manager, shared by the account, subscription, home feed and topic trackers.
     */
    val chartbeatManager = ChartbeatManager()
    /**
     * Shared the same way, and also by premium tracking.
     */
    val marfeelTracker = MarfeelTracker()
    // Unconfined: each consent change reaches trackingEnabled before setConsent returns.
    val trackingInitializer: TrackingInitializer =
        ConsentTrackingInitializer(consentRepository, CoroutineScope(SupervisorJob() + Dispatchers.Unconfined))
    /**
     * Reused by home feed tracking and the topic tracker factory, so both report bookmarks through
     * one tracker.
     */
    val bookmarkArticleAnalytics: BookmarkArticleAnalytics by lazy { BookmarkAnalyticsTracker(analyticsService) }
    /**
     * Also shared by home feed tracking and the topic tracker factory.
     */
    val articleAnalyticsFactory: ArticleAnalyticsFactory by lazy { ArticleAnalyticsFactoryImpl(analyticsService) }
    /**
     * Injected into MainActivity as registrationAnalytics, so the first activity injection creates
     * it.
     */
    val registrationTracker: RegistrationTracker by lazy {
        AccountAnalyticsTracker(analyticsService, chartbeatManager, marfeelTracker, subscriptionRepository, trackingInitializer)
    }
    val subscriptionTracker: SubscriptionTracker by lazy {
        SubscriptionAnalyticsTracker(analyticsService, chartbeatManager, marfeelTracker, trackingInitializer)
    }
    /**
     * This tracker and each following one that takes trackingInitializer receive the same
     * initializer instance.
     */
    val softNagTracker: SoftNagTracker by lazy { SoftNagAnalyticsTracker(analyticsService, trackingInitializer) }
    val onboardingTracking: OnboardingTracking by lazy { OnboardingAnalytics(analyticsService, trackingInitializer) }
    val paywallTracking: PaywallTracking by lazy { PaywallAnalytics(analyticsService, trackingInitializer) }
    val premiumTracking: PremiumTracking by lazy { PremiumAnalytics(analyticsService, marfeelTracker, trackingInitializer) }
    val tabTracking: TabTracking by lazy { TabAnalytics(analyticsService) }
    /**
     * Takes consentRepository directly rather than trackingInitializer.
     */
    val homeFeedTracking: HomeFeedTracking by lazy {
        HomeFeedAnalytics(
            analyticsService, bookmarkArticleAnalytics, articleAnalyticsFactory, chartbeatManager, marfeelTracker,
            consentRepository
        )
    }
    /**
     * Takes the same shared bookmark tracker and analytics factory as home feed tracking.
     */
    val topicTrackerFactory: TopicTrackerFactory by lazy {
        TopicTrackerFactoryImpl(
            analyticsService, chartbeatManager, marfeelTracker, bookmarkArticleAnalytics, articleAnalyticsFactory,
            consentRepository
        )
    }
    val videoTrackerFactory: VideoTrackerFactory by lazy { VideoTrackerFactoryImpl(analyticsService, trackingInitializer) }
    /**
     * Lazy in form only: the eager topicRepository below reads it, so Realm() and
     * TagRepositoryImpl are created while the graph is constructed.
     */
    val tagRepository: TagRepository by lazy { TagRepositoryImpl(Realm()) }

    /** MainActivity's consent controller: the activity is the controller's view. */
    fun consentController(activity: Activity): ConsentController =
        ConsentViewFactory.createConsentView(activity, consentRepository)

    // main screen
    val linkDispatcherDelegate by lazy { LinkDispatcherDelegate() }
    val reachAppUpdateManager by lazy { ReachAppUpdateManager() }
    /**
     * Built with the context the graph holds.
     */
    val podcastMediaController: PodcastMediaController by lazy { ActivePodcastController(context) }
    val notificationRepository by lazy { NotificationRepository(context) }
    /**
     * One idling resource for the main screen, created on first read.
     */
    val mainIdlingResource by lazy { IdlingResource() }
    val mainScreenAnalyticsRepository by lazy { MainScreenAnalyticsRepository(analyticsService) }
    val topicAnalyticsRepository by lazy { TopicAnalyticsRepository(analyticsService) }
    val shortcutsAnalyticsRepository by lazy { ShortcutsAnalyticsRepository(analyticsService) }
    /**
     * Exposed only as SyncHandler.
     */
    val migrationRepository: SyncHandler by lazy { MigrationRepository(context) }
    val ozoneSdkManager by lazy { OzoneSdkManager() }
    val socialProvidersRepository by lazy { SocialProvidersRepository() }
    /**
     * Exposed only as ContentPreferences.
     */
    val inFeedPlacementRepository: ContentPreferences by lazy { InFeedPlacementRepository() }

    // article content
    val flavorConfig = FlavorConfig(context)
    val domainChecker = DomainChecker(context)
    /**
     * Needs userProfile, which is declared above because this line runs at construction.
     */
    val teadsController = TeadsController(context, userProfile)
    val taboolaController = TaboolaController(context)
    /**
     * Private, so holders reach it only through imageLoader(); CoverRepository wraps this same
     * loader, so cover and article images share one request map.
     */
    private val articleImageLoader = ImageLoader(ioContext, mainContext)
    private val articleThemeProvider = ThemeProvider()
    private val articleTextStyleProvider = TextStyleProvider(context)
    /**
     * Takes the loader declared above; swapping the two lines would pass null.
     */
    private val articleCoverRepository = CoverRepository(articleImageLoader)
    private val articleCoverLayout = CoverLayout(context)
    private val articleActionBarController = ActionBarController()

    /**
     * Each override returns the stored field rather than a new object, so every caller of the
     * entry point gets the same instance.
     */
    override fun themeProvider() = articleThemeProvider
    override fun textStyleProvider() = articleTextStyleProvider
    override fun coverRepository() = articleCoverRepository
    override fun coverLayout() = articleCoverLayout
    override fun imageLoader() = articleImageLoader
    override fun actionBarController() = articleActionBarController

    // article logic
    val contentApi = ContentApi(File(context.filesDir, context.getString(R.string.content_api_folder)))
    val savedArticlesRepository = SavedArticlesRepository(context)
    /**
     * Combines the content API, the JSON store and saved articles, all eager vals declared above.
     */
    val articleRepository: ArticleRepository =
        ArticleRepositoryImpl(contentApi, articleJsonStore, savedArticlesRepository)
    /**
     * Reads both config ids from string resources once, at graph construction.
     */
    val ozoneConfigIdProvider = OzoneConfigIdProvider(
        context.getString(R.string.ozone_top_config_id),
        context.getString(R.string.ozone_inline_config_id)
    )
    /**
     * Receives the same articleRepository that the store factory gets.
     */
    val topicRepository: TopicRepository = TopicRepositoryImpl(articleRepository, tagRepository)
    /**
     * Receives the shared singletons plus objects made only for it: the store factory, the image
     * mapper, the adverts repository, the ratio resolver, the in-house ad views factory and a
     * recommender over the same contentApi. The arguments are positional, so their order must
     * match the constructor's parameters.
     */
    val articleDetailStoreFactory = ArticleDetailStoreFactory(
        DefaultStoreFactory(),
        articleRepository,
        VerticalImageMapper(),
        topicRepository,
        userProfile,
        AdvertsRepository(context),
        flavorConfig,
        ImageRatioResolver(context),
        savedArticlesRepository,
        loginRepository,
        paywallRepository,
        articleJsonStore,
        subscriptionRepository,
        ozoneConfigIdProvider,
        softNagRepository,
        analyticsService,
        mainContext,
        ioContext,
        InHouseAdViewsFactory(context),
        FelizArticleRecommenderRepository(contentApi),
        networkChecker
    )
}
