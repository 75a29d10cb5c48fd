package events

import android.content.Intent

/**
 * Events that one part of the app tells the others.
 */
sealed class AppEvent {
    data class SubscriptionChanged(val isSubscribed: Boolean) : AppEvent()
    object LoginChanged : AppEvent()
    object NewsDigestArticleRead : AppEvent()

    sealed class Screen : AppEvent() {
        data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Screen()
    }
}
