package network

import android.content.Context
import android.net.Uri
import app.R

/**
 * Tells the app's own links (its main domain and its subdomains) from other sites' links.
 */
class DomainChecker(context: Context) {
    private val domain = context.getString(R.string.main_app_domain).removePrefix("www.")

    fun isOwnDomain(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host == domain || host.endsWith(".$domain")
    }
}
