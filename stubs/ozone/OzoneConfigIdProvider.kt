// Stands in for Ozone (the header-bidding ad service): the config ids of the top and inline ad
// slots. refresh() starts the next page view, counted in pageViews.
package ozone

class OzoneConfigIdProvider(
    private val topConfigId: String,
    private val inlineConfigId: String
) {
    var pageViews = 0
        private set

    fun getTopConfigId(): String? = topConfigId

    fun getInlineConfigId(): String? = inlineConfigId

    fun refresh() {
        pageViews++
    }
}
