package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/**
 * An ad slot in the article; contentType keys the ad that fills it (0 for the top ad, else the
 * inline ad's content type).
 */
abstract class AdvertContent(val contentType: Int) : Content {
    override fun id(): String = "advert:$contentType"
}
