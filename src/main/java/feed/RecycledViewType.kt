package feed

/**
 * The feed's view types that the lists share through one pool, with how many views of each the
 * pool keeps.
 */
enum class RecycledViewType(private val maxRecycledViews: Int) {
    LARGE_TEASER(10),
    SMALL_TEASER(20),
    ADVERT(5);

    companion object {
        fun all(): List<Pair<RecycledViewType, Int>> = values().map { it to it.maxRecycledViews }
    }
}
