package util

import java.net.URI

/**
 * The ad keywords: the article's keywords and the site's ad key, comma separated.
 */
fun buildAdKeywords(keywords: List<String>, adSiteKey: String): String =
    (keywords + adSiteKey).filter { it.isNotBlank() }.joinToString(",")

/**
 * The path of a URL, e.g. "/news/a1" for "https://example.com/news/a1"; null when it has none.
 */
fun extractUrlPath(url: String): String? =
    runCatching { URI(url).path }.getOrNull()?.takeIf { it.isNotEmpty() }
