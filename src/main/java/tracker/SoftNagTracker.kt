/*
 * Soft nag events; TrackersTest expects both to be sent only with consent.
 */
package tracker

interface SoftNagTracker {
    fun trackSoftNagDisplayed()
    fun trackSoftNagDismissed()
}
