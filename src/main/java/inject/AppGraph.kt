package inject

import android.content.Context
import consent.ConsentRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import login.LoginRepository
import login.SignInLoginRepository
import network.NetworkChecker
import repository.ArticleJsonStore
import repository.ArticleJsonStoreImpl
import repository.PaywallRepository
import repository.PaywallState
import repository.SoftNagRepository
import repository.UserProfile
import repository.UserProfileImpl
import subscription.StoreSubscriptionRepository
import subscription.SubscriptionRepository

/**
 * The app's object graph: the one place where the program creates its classes and joins them.
 * The Application builds it once; Injector and EntryPointProvider read it.
 */
class AppGraph(val context: Context) {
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
}
