package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** A placeholder shown while the ad of a slot is still loading. */
data class LoadingContent(val slot: Int) : Content {
    override fun id(): String = "loading:$slot"
}
