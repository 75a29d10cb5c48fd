package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The space after the article's last paragraph. */
object LastParagraphSpacingContent : Content {
    override fun id(): String = "last-paragraph-spacing"
}
