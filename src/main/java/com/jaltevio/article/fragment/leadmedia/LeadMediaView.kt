package com.jaltevio.article.fragment.leadmedia

import android.content.Context
import android.widget.ImageView
import com.jaltevio.domain.model.ArticleUi
import di.ArticleSingletonEntryPoint

/**
 * The article's head with its lead media (image, gallery or video) above the title.
 */
class LeadMediaView(context: Context) : LeadView(context) {
    val mediaView = ImageView(context).apply { adjustViewBounds = true }

    init {
        addView(mediaView, 0)
    }

    override fun bind(articleUi: ArticleUi, dependencies: ArticleSingletonEntryPoint) {
        super.bind(articleUi, dependencies)
        dependencies.imageLoader().load(articleUi.imageUrl, mediaView)
    }
}
