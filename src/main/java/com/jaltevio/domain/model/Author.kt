/*
 * An author's id and name, with an optional url.
 */
package com.jaltevio.domain.model

data class Author(
    val id: String,
    val name: String,
    val url: String? = null
)
