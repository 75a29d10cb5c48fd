package model

/**
 * An in-feed placement setting: a topic placed in the feed, or the feed's order.
 */
sealed interface PreferenceType {
    data class Topic(val id: Int, val title: String) : PreferenceType

    enum class SortOrder : PreferenceType { LATEST, POPULAR }
}
