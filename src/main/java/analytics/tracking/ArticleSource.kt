package analytics.tracking

/** The page an article is opened from; pageType is its "page/screen type" value. */
enum class ArticleSource(val pageType: String) {
    HOME("home")
}
