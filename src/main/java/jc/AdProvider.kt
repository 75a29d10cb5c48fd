package jc

/**
 * The ad networks whose clicks the app tracks, with the source id sent for them.
 */
enum class AdProvider(private val id: String) {
    TABOOLA("taboola"),
    TEADS("teads");

    fun sourceId(): String = id
}
