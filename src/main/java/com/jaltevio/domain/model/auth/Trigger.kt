/*
 * Enum of sign-in triggers whose only entry is Article.
 */
package com.jaltevio.domain.model.auth

enum class Trigger {
    Article
}
