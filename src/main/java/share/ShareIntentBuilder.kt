package share

import android.content.Intent

/**
 * The share intent for an article: its title as the subject, its URL as the text, and its share id
 * under the share id type.
 */
object ShareIntentBuilder {
    fun build(
        shareArticleTitleString: String,
        shareIdTypeString: String,
        shareUrl: String?,
        shareId: String?
    ): Intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, shareArticleTitleString)
        putExtra(Intent.EXTRA_TEXT, shareUrl.orEmpty())
        shareId?.let { putExtra(shareIdTypeString, it) }
    }
}
