package theme

import article.R

/**
 * The style an article's content is shown in, by the article's theme key.
 */
class ThemeProvider {
    fun themeFor(themeKey: String?): Int = when (themeKey) {
        "opinion" -> R.style.ArticleTheme_Opinion
        else -> R.style.ArticleTheme
    }
}
