package com.jaltevio.article.fragment.adapter.content

/** An MPU ad slot: the top ad (contentType 0) or the inline MPU (8). */
class ContentMpuAdvert(contentType: Int = 8) : AdvertContent(contentType)
