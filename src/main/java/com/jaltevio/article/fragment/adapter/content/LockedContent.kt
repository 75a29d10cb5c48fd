package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/**
 * The marker after the first items of a locked article, where the paywall view shows.
 */
data class LockedContent(private val type: LockType) : Content {
    override fun id(): String = "locked:" + type.name

    fun lockType(): LockType = type

    enum class LockType {
        PAYWALL,
        PREMIUM_ARTICLE,
        NONE
    }
}
