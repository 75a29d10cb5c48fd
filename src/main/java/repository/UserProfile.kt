/*
 * Declares the user's profile: session and account identity, subscription, trial and verification
 * state, nullable tracking fields, purchases and entitlements, and feature and ad switches.
 * Properties are read synchronously, while refreshProfile, isTrialActive, fetchPremiumStatus and
 * clearSession suspend.
 */
package repository

import entitlement.Entitlement
import entitlement.ProductEntitlement
import entitlement.SubscriptionPlan
import feature.ArticleFeature
import t3.CallResult

interface UserProfile {
    val sessionToken: String?
    val statusCode: Int
    val accountType: String?
    val userId: String?
    val email: String?
    val displayName: String?
    val isSubscribed: Boolean
    val isOptedIn: Boolean
    val tier: String
    val paywallTier: String
    val subscription:  SubscriptionPlan
    val isVerified: Boolean
    val country: String
    val locale: String?
    val region: String?
    val hasActiveTrial: Boolean
    val isAnonymous: Boolean
    val isExpired: Boolean
    val isTrialEligible: Boolean
    val isGuest: Boolean
    /**
     * source, medium and campaign are nullable, whereas referrer below is a non-null String.
     */
    val source: String?
    val medium: String?
    val campaign: String?
    val purchases: List<ProductEntitlement>
    val isLinked: Boolean
    val linkedAccount: String?
    val subscriptionId: String?
    val platform: String?
    val publisherName: String?
    val isPremium: Boolean

    suspend fun refreshProfile(force: Boolean)
    suspend fun isTrialActive(): Boolean
    fun getTopicAccessUrl(topicUrl: String): String
    val canReadArticles: Boolean
    fun hasPurchased(entitlement: ProductEntitlement): Boolean
    fun hasEntitlement(entitlement: Entitlement): Boolean
    fun getEntitlements(): List<Entitlement>
    /**
     * Failure is reported through the CallResult, whose success value is Unit and whose error type
     * is Throwable.
     */
    suspend fun fetchPremiumStatus(): CallResult<Unit, Throwable>
    val referrer: String
    suspend fun clearSession()

    val showPremium: Boolean
    val showAudio: Boolean
    val showPuzzles: Boolean
    fun isTeadsEnabled(): Boolean
    fun isFeatureEnabled(feature: ArticleFeature): Boolean
    fun isOzoneEnabled(): Boolean
    fun isTaboolaEnabled(): Boolean
    fun isRecommendationsEnabled(): Boolean
    fun defaultAdUnitId(): String

}
