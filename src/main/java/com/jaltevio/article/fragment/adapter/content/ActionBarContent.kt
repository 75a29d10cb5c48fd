package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The bar with the article's actions (share, save, listen). */
object ActionBarContent : Content {
    override fun id(): String = "actionbar"
}
