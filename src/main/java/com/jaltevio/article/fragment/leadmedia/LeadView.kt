/*
 * Builds the article's head as a vertical layout with the section above the title. bind styles
 * both views through the entry point's text style provider before setting their text.
 * LeadMediaView adds its media at index 0, which puts it above these two views.
 */
package com.jaltevio.article.fragment.leadmedia

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltevio.domain.model.ArticleUi
import di.ArticleSingletonEntryPoint

/**
 * The article's head: its section and title.
 */
open class LeadView(context: Context) : LinearLayout(context) {
    private val sectionView = TextView(context)
    private val titleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(sectionView)
        addView(titleView)
    }

    open fun bind(articleUi: ArticleUi, dependencies: ArticleSingletonEntryPoint) {
        dependencies.textStyleProvider().caption(sectionView)
        dependencies.textStyleProvider().title(titleView)
        sectionView.text = articleUi.section
        titleView.text = articleUi.title
    }
}
