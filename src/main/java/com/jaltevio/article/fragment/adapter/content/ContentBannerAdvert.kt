package com.jaltevio.article.fragment.adapter.content

/** The inline banner ad slot. */
object ContentBannerAdvert : AdvertContent(17)
