/*
 * Whether the soft nag shows, with the count of articles read when it does.
 */
package softnag

sealed class SoftNagState {
    data class Visible(val articlesRead: Int) : SoftNagState()
    object Hidden : SoftNagState()
}
