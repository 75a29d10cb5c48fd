/*
 * Declares the one call through which a NavFlow is requested.
 */
package navigation

interface FlowNavigator {
    fun navigate(flow: NavFlow)
}
