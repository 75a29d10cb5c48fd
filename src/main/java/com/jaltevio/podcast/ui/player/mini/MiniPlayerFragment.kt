/*
 * Shows a podcast status line in a centred TextView. Once the view exists, onViewCreated tells the
 * activity, if it is a MiniPlayerListener; setupViewModel, whenever called, reads that activity's
 * mediaBrowser and switches the text between the title and the connected string.
 */
package com.jaltevio.podcast.ui.player.mini

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.R
import podcast.MiniPlayerListener

/**
 * The podcast mini player. Once its view is up it tells the host, which then sets it up with the
 * host's media browser.
 */
class MiniPlayerFragment : Fragment() {
    private var statusView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.podcast_mini_player_title)
        }.also { statusView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MiniPlayerListener)?.onMiniPlayerFragmentConnected()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep a destroyed view; later
        // setupViewModel calls then change nothing.
        statusView = null
    }

    fun setupViewModel() {
        // Counts as connected only when the activity is a MiniPlayerListener with a non-null
        // mediaBrowser that reports connected; any missing link gives the title text.
        val connected = (activity as? MiniPlayerListener)?.mediaBrowser?.isConnected == true
        // With a null statusView the safe-call assignment skips the right side, so no string is
        // looked up.
        statusView?.text = getString(
            if (connected) R.string.podcast_mini_player_connected else R.string.podcast_mini_player_title
        )
    }

    companion object {
        fun create() = MiniPlayerFragment()
    }
}
