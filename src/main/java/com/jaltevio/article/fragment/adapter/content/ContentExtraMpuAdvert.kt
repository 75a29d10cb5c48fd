package com.jaltevio.article.fragment.adapter.content

/** The extra inline MPU ad slot. */
object ContentExtraMpuAdvert : AdvertContent(23)
