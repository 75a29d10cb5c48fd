// Stands in for Taboola's SDK widget (TBLClassicUnit): a view that fetches the sponsored items
// for a page and hands a tapped item's URL to its listener. This stand-in fetches nothing: its
// view stays empty.
package com.taboola.android

import android.content.Context
import android.widget.FrameLayout

class TBLClassicUnit(
    context: Context,
    val pageUrl: String,
    private val onItemClick: (String?) -> Boolean
) : FrameLayout(context) {
    var isFetched = false
        private set

    fun fetchContent() {
        isFetched = true
    }

    /** What the SDK calls when the reader taps an item; true when the app opened it itself. */
    fun onItemClicked(url: String?): Boolean = onItemClick(url)
}
