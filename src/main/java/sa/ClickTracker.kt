package sa

import logging.AppLog
import network.DomainChecker
import od.TaboolaClick

/**
 * Records clicks on sponsored items in the app's log, marked organic when they lead to the app's
 * own site.
 */
object ClickTracker {
    fun track(domainChecker: DomainChecker, click: TaboolaClick, url: String, sourceId: String) {
        val organic = domainChecker.isOwnDomain(url)
        AppLog.log("Click source=%s organic=%s account=%s url=%s", sourceId, organic, click.linkedAccount, click.url)
    }
}
