package com.jaltevio.domain.model.content

/**
 * One item of an article's body, as the article screen lists it.
 */
interface Content {
    fun id(): String
}
