package od

/**
 * A reader's click on a Taboola item.
 */
data class TaboolaClick(val url: String, val linkedAccount: String?)
