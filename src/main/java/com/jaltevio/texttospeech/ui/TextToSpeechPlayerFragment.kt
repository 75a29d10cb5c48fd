/*
 * Shows the title of the article being read in a centred TextView. setData stores the id and title
 * and updates the view if it exists, and a view created later starts from the stored title.
 * releasePlayer clears both by passing empty strings through setData.
 */
package com.jaltevio.texttospeech.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The text-to-speech player bar: it shows the article it reads.
 */
class TextToSpeechPlayerFragment : Fragment() {
    private var articleId: String = ""
    private var articleTitle: String = ""
    private var titleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            // Reads the stored title, so data set before the view existed still shows.
            text = articleTitle
        }.also { titleView = it }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null
    }

    fun setData(articleId: String, articleTitle: String) {
        this.articleId = articleId
        this.articleTitle = articleTitle
        titleView?.text = articleTitle
    }

    /**
     * Lets go of the article being read.
     */
    fun releasePlayer() {
        // Goes through setData so the stored fields and any live view are cleared together.
        setData(articleId = "", articleTitle = "")
    }

    companion object {
        fun create() = TextToSpeechPlayerFragment()
    }
}
