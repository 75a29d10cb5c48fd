/*
 * Shows a Taboola feed for the article inside a single container. Each bind creates a fresh unit
 * from TaboolaController for the article URL, replaces the container's children with that unit and
 * starts fetching. Clicks on feed items are tracked through ClickTracker with the user's linked
 * account and the Taboola source id.
 */
package app.article.holder

import android.view.ViewGroup
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.taboola.android.TBLClassicUnit
import network.DomainChecker
import taboola.TaboolaController
import od.TaboolaClick
import jc.AdProvider
import repository.UserProfile
import sa.ClickTracker

/**
 * View holder for taboola feed.
 * The taboola unit is displayed inside a single container view.
 */
class TaboolaContentHolder(
    itemContainer: ViewGroup,
    private val taboolaController: TaboolaController,
    private val configRepository: UserProfile,
    private val domainChecker: DomainChecker
) : ContentHolder(itemContainer) {
    val container: ViewGroup = itemContainer

    override fun bind(articleUi: ArticleUi, content: Content) {
        // A null article URL is passed to the controller as an empty string.
        val taboolaView: TBLClassicUnit = taboolaController.createUnit(articleUi.articleUrl() ?: "") { url ->
            openTaboolaItem(url)
        }

        // Clearing first keeps exactly one unit in the container when a recycled holder is bound
        // again.
        container.removeAllViews()
        container.addView(taboolaView)

        taboolaView.fetchContent()
    }

    private fun openTaboolaItem(taboolaItemUrl: String?): Boolean {
        taboolaItemUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            TaboolaClick(url, configRepository.linkedAccount).let { click ->
                ClickTracker.track(domainChecker, click, url, AdProvider.TABOOLA.sourceId())
            }
        }
        // Returns false for every URL, after tracking only the non-empty ones.
        return false
    }
}
