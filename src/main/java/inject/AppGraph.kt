package inject

import actionbar.ActionBarController
import adverts.AdvertsRepository
import android.content.Context
import app.R
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.jaltevio.article.ui.detail.ArticleDetailStoreFactory
import config.FlavorConfig
import consent.ConsentRepository
import contentapi.ContentApi
import cover.CoverLayout
import cover.CoverRepository
import di.ArticleSingletonEntryPoint
import feliz.FelizArticleRecommenderRepository
import images.ImageLoader
import images.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import login.LoginRepository
import login.SignInLoginRepository
import logging.AppLog
import mapper.VerticalImageMapper
import network.DomainChecker
import network.NetworkChecker
import ozone.OzoneConfigIdProvider
import repository.ArticleJsonStore
import repository.ArticleJsonStoreImpl
import repository.ArticleRepository
import repository.ArticleRepositoryImpl
import repository.PaywallRepository
import repository.PaywallState
import repository.SoftNagRepository
import repository.TopicRepository
import repository.TopicRepositoryImpl
import repository.UserProfile
import repository.UserProfileImpl
import saved.SavedArticlesRepository
import subscription.StoreSubscriptionRepository
import subscription.SubscriptionRepository
import taboola.TaboolaController
import teads.TeadsController
import theme.TextStyleProvider
import theme.ThemeProvider
import java.io.File

/**
 * The app's object graph: the one place where the program creates its classes and joins them.
 * The Application builds it once; Injector and EntryPointProvider read it.
 */
class AppGraph(val context: Context) : ArticleSingletonEntryPoint {
    val ioContext: CoroutineDispatcher = Dispatchers.IO
    val mainContext: CoroutineDispatcher = Dispatchers.Main

    val consentRepository = ConsentRepository()
    val subscriptionRepository: SubscriptionRepository = StoreSubscriptionRepository()
    val loginRepository: LoginRepository = SignInLoginRepository()
    val networkChecker = NetworkChecker(context)
    val userProfile: UserProfile = UserProfileImpl(context, loginRepository, subscriptionRepository)
    val paywallRepository: PaywallState = PaywallRepository(subscriptionRepository)
    val softNagRepository = SoftNagRepository(context, loginRepository)
    val articleJsonStore: ArticleJsonStore = ArticleJsonStoreImpl()

    // article content
    val flavorConfig = FlavorConfig(context)
    val domainChecker = DomainChecker(context)
    val teadsController = TeadsController(context, userProfile)
    val taboolaController = TaboolaController(context)
    private val articleImageLoader = ImageLoader(ioContext, mainContext)
    private val articleThemeProvider = ThemeProvider()
    private val articleTextStyleProvider = TextStyleProvider(context)
    private val articleCoverRepository = CoverRepository(articleImageLoader)
    private val articleCoverLayout = CoverLayout(context)
    private val articleActionBarController = ActionBarController()

    override fun themeProvider() = articleThemeProvider
    override fun textStyleProvider() = articleTextStyleProvider
    override fun coverRepository() = articleCoverRepository
    override fun coverLayout() = articleCoverLayout
    override fun imageLoader() = articleImageLoader
    override fun actionBarController() = articleActionBarController

    // article logic
    val contentApi = ContentApi(File(context.filesDir, context.getString(R.string.content_api_folder)))
    val savedArticlesRepository = SavedArticlesRepository(context)
    val articleRepository: ArticleRepository =
        ArticleRepositoryImpl(contentApi, articleJsonStore, savedArticlesRepository)
    val ozoneConfigIdProvider = OzoneConfigIdProvider(
        context.getString(R.string.ozone_top_config_id),
        context.getString(R.string.ozone_inline_config_id)
    )
    val articleAnalyticsSink: (String) -> Unit = { event -> AppLog.log("Analytics: %s", event) }
    // The tag store (tagRepository) is another area's: once joined, this is
    // TopicRepositoryImpl(articleRepository, tagRepository).
    val topicRepository: TopicRepository = TopicRepositoryImpl(articleRepository, { })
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
        articleAnalyticsSink,
        mainContext,
        ioContext,
        InHouseAdViewsFactory(context),
        FelizArticleRecommenderRepository(contentApi),
        networkChecker
    )
}
