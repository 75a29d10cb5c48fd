package teads

import ads.TeadsHandler
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.R
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import events.ClickSubject
import repository.UserProfile
import teads.sdk.TeadsAdPlacement

/**
 * Decides where an article shows its Teads ad and creates the handler that loads it.
 */
class TeadsController(context: Context, private val userProfile: UserProfile) {
    private val placementId = context.resources.getInteger(R.integer.teads_placement_id)

    /**
     * The body position of the Teads ad, or -1 when the article shows none.
     */
    fun teadsPlacement(articleUi: ArticleUi): Int =
        if (userProfile.isTeadsEnabled() && articleUi.allowsTeads) TEADS_POSITION else -1

    fun createHandler(
        container: ViewGroup,
        adContainer: ViewGroup,
        subscriptionButton: View,
        subscriptionEnabled: Boolean,
        articleUrl: String?,
        clicks: ClickSubject<ArticleEvent>
    ): TeadsHandler = TeadsHandler(
        TeadsAdPlacement(placementId),
        container,
        adContainer,
        subscriptionButton,
        subscriptionEnabled,
        articleUrl,
        clicks
    )

    private companion object {
        const val TEADS_POSITION = 4
    }
}
