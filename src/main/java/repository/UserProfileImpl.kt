/*
 * Answers the app's questions about the current user by asking the login and subscription
 * repositories again on every property read, and reads feature switches and ad settings from the
 * app's resources. Subscription state drives tier, paywallTier, subscription, isPremium and
 * isTrialEligible. Login state drives accountType, isAnonymous and isGuest. Many remaining members
 * return fixed values. The entitlement checks work from purchases, and only the session field
 * holds state of its own.
 */
package repository

import android.content.Context
import app.R
import entitlement.Entitlement
import entitlement.ProductEntitlement
import entitlement.SubscriptionPlan
import feature.ArticleFeature
import login.LoginRepository
import subscription.SubscriptionRepository
import t3.CallResult
import t3.Success

/**
 * The signed-in user's profile as the login and subscription repositories report it, with the
 * app's feature switches from its resources.
 */
class UserProfileImpl(
    context: Context,
    private val loginRepository: LoginRepository,
    private val subscriptionRepository: SubscriptionRepository
) : UserProfile {
    private val resources = context.resources
    /**
     * Written only by clearSession, which resets it to null; sessionToken reads it.
     */
    private var session: String? = null

    override val sessionToken: String? get() = session
    override val statusCode: Int get() = 200
    /**
     * Login-based values ask loginRepository on each read, so they change as soon as the login
     * state does.
     */
    override val accountType: String? get() = if (loginRepository.isLoggedIn()) "registered" else null
    override val userId: String? get() = loginRepository.currentUserId()
    override val email: String? get() = loginRepository.email()
    override val displayName: String? get() = loginRepository.email()?.substringBefore('@')
    override val isSubscribed: Boolean get() = subscriptionRepository.isSubscribed()
    override val isOptedIn: Boolean get() = false
    /**
     * 'subscriber' or 'free' from isSubscribed, which asks subscriptionRepository again on each
     * read. paywallTier, subscription, isPremium and isTrialEligible follow the same answer.
     */
    override val tier: String get() = if (isSubscribed) "subscriber" else "free"
    override val paywallTier: String get() = tier
    override val subscription: SubscriptionPlan
        get() = if (isSubscribed) SubscriptionPlan.MONTHLY else SubscriptionPlan.NONE
    override val isVerified: Boolean get() = loginRepository.isVerified()
    /**
     * Both come from the first configured locale: en-GB gives country 'GB' and locale 'en-GB'. A
     * locale without a country gives an empty country.
     */
    override val country: String get() = resources.configuration.locales[0].country
    override val locale: String? get() = resources.configuration.locales[0].toLanguageTag()
    override val region: String? get() = null
    override val hasActiveTrial: Boolean get() = false
    override val isAnonymous: Boolean get() = !loginRepository.isLoggedIn()
    override val isExpired: Boolean get() = false
    override val isTrialEligible: Boolean get() = !isSubscribed
    override val isGuest: Boolean get() = isAnonymous
    override val source: String? get() = null
    override val medium: String? get() = null
    override val campaign: String? get() = null
    override val purchases: List<ProductEntitlement> get() = emptyList()
    override val isLinked: Boolean get() = false
    override val linkedAccount: String? get() = null
    override val subscriptionId: String? get() = null
    override val platform: String? get() = "android"
    override val publisherName: String? get() = resources.getString(R.string.publisher_name)
    override val isPremium: Boolean get() = isSubscribed

    override suspend fun refreshProfile(force: Boolean) {
        loginRepository.refresh()
    }

    override suspend fun isTrialActive(): Boolean = hasActiveTrial

    override fun getTopicAccessUrl(topicUrl: String): String = topicUrl

    override val canReadArticles: Boolean get() = true

    override fun hasPurchased(entitlement: ProductEntitlement): Boolean = entitlement in purchases

    override fun hasEntitlement(entitlement: Entitlement): Boolean = entitlement in getEntitlements()

    /**
     * Each purchase's entitlement, in order. hasEntitlement and hasPurchased test membership by
     * equality, so with purchases empty both answer false.
     */
    override fun getEntitlements(): List<Entitlement> = purchases.map { it.entitlement }

    override suspend fun fetchPremiumStatus(): CallResult<Unit, Throwable> = Success(Unit)

    override val referrer: String get() = ""

    override suspend fun clearSession() {
        session = null
    }

    /**
     * Feature switches and ad settings are read from resources on every call, so they follow the
     * current configuration's resource values.
     */
    override val showPremium: Boolean get() = resources.getBoolean(R.bool.show_premium)
    override val showAudio: Boolean get() = resources.getBoolean(R.bool.show_audio)
    override val showPuzzles: Boolean get() = resources.getBoolean(R.bool.show_puzzles)
    override fun isTeadsEnabled(): Boolean = resources.getBoolean(R.bool.teads_enabled)
    /**
     * There is no else branch, so any new ArticleFeature value needs its own branch here before
     * this compiles.
     */
    override fun isFeatureEnabled(feature: ArticleFeature): Boolean = when (feature) {
        ArticleFeature.TEXT_TO_SPEECH -> resources.getBoolean(R.bool.text_to_speech_enabled)
    }
    override fun isOzoneEnabled(): Boolean = resources.getBoolean(R.bool.ozone_enabled)
    override fun isTaboolaEnabled(): Boolean = resources.getBoolean(R.bool.taboola_enabled)
    override fun isRecommendationsEnabled(): Boolean = resources.getBoolean(R.bool.recommendations_enabled)
    override fun defaultAdUnitId(): String = resources.getString(R.string.default_ad_unit_id)
}
