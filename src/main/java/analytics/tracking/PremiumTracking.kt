/*
 * Analytics callbacks for visits to the premium area and taps on its entries.
 */
package analytics.tracking

interface PremiumTracking {
    fun onPremiumPuzzlesTapped()
    fun onPremiumNewsBriefingTapped()
    fun onPremiumEditTapped()
    fun onPremiumVisited()
}
