package events

import android.content.Intent

/**
 * Events that screens and repositories tell each other through AppEventBus.
 */
sealed class AppEvent {
    data class SubscriptionChanged(val isSubscribed: Boolean) : AppEvent()
    object LoginChanged : AppEvent()
    object NewsDigestArticleRead : AppEvent()

    sealed class Screen : AppEvent() {
        data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Screen()
    }
}
