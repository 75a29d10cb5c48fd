package analytics

/**
 * How far down the article the reader has scrolled. SCROLL_NONE is never reached.
 */
enum class ScrollThreshold(val percentage: Int) {
    SCROLL_25_PERCENT(25),
    SCROLL_50_PERCENT(50),
    SCROLL_75_PERCENT(75),
    SCROLL_100_PERCENT(100),
    SCROLL_NONE(Int.MAX_VALUE)
}
