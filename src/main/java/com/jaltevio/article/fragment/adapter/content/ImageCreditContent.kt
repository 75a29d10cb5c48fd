package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The credit line of the article's images. */
data class ImageCreditContent(val credit: String) : Content {
    override fun id(): String = "credit:$credit"
}
