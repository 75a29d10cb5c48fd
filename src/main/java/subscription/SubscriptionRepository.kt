/*
 * Reports whether the user is subscribed, and prepares subscription offerings as a suspending
 * step.
 */
package subscription

interface SubscriptionRepository {
    fun isSubscribed(): Boolean
    suspend fun prepareOfferings()
}
