/*
 * Describes the content API's article JSON and turns it into the app's ArticleData. toArticleData
 * builds the ArticleUi from the top-level fields, replacing a missing section, tags or keywords
 * with empty values. It maps each content item by its type string through toContent, and items of
 * unknown type are dropped. When the article has at least one tag, a MoreTagsContent listing the
 * tags is appended after the body.
 */
package repository

import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.fragment.adapter.content.WebContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.model.content.tweet.Tweet
import logging.AppLog
import model.ArticleData

/**
 * An article document of the content API. Its content items carry a type: paragraph, image,
 * gallery, video, instagram, embed, liveEvent, factbox, tweet, web, commentCount or imageCredit.
 * Its tags are listed after the body.
 */
class ArticleDto(
    val id: String,
    val title: String,
    val url: String?,
    val section: String?,
    val primaryTag: TagDto?,
    val tags: List<TagDto>?,
    val keywords: List<String>?,
    val imageUrl: String?,
    val blurredImageUrlTemplate: String?,
    val shareUrl: String?,
    val shareId: String?,
    val leadMediaType: String?,
    val themeKey: String?,
    val premium: Boolean,
    val canShowRecommendations: Boolean,
    val canShowRelated: Boolean,
    val allowsTeads: Boolean,
    val actionsDisabled: Boolean,
    val content: List<ContentDto>?
)

/**
 * A tag as sent in the article JSON, with a numeric id and a name.
 */
class TagDto(val id: Int, val name: String)

/**
 * One content item, whose relevant fields depend on its type. A gallery nests its images in
 * images, and each image is itself a ContentDto.
 */
class ContentDto(
    val type: String?,
    val id: String?,
    val text: String?,
    val title: String?,
    val url: String?,
    val altText: String?,
    val caption: String?,
    val credit: String?,
    val width: Int,
    val height: Int,
    val images: List<ContentDto>?,
    val provider: String?,
    val subType: String?,
    val videoId: String?,
    val instagramId: String?,
    val tweetId: String?,
    val html: String?,
    val count: Int
)

/**
 * hasLeadMedia is true whenever any lead media type is sent. A content item without an id gets one
 * made from the article id and its position in the list. For example, article a1's third item
 * becomes a1:2. The index counts dropped items too, so positions do not shift when one is skipped.
 */
fun ArticleDto.toArticleData(): ArticleData = ArticleData(
    ArticleUi(
        id = id,
        title = title,
        url = url,
        section = section.orEmpty(),
        primaryTag = primaryTag?.toTag(),
        tags = tags.orEmpty().map { it.toTag() },
        keywords = keywords.orEmpty(),
        imageUrl = imageUrl,
        blurredImageUrlTemplate = blurredImageUrlTemplate,
        shareUrl = shareUrl,
        shareId = shareId,
        leadMediaType = leadMediaType,
        hasLeadMedia = leadMediaType != null,
        themeKey = themeKey,
        isPremium = premium,
        canShowRecommendations = canShowRecommendations,
        canShowRelated = canShowRelated,
        allowsTeads = allowsTeads,
        actionsDisabled = actionsDisabled
    ),
    content.orEmpty().mapIndexedNotNull { index, item -> item.toContent("$id:$index") } +
        listOfNotNull(tags?.takeIf { it.isNotEmpty() }?.let { MoreTagsContent(it.map { tag -> tag.toTag() }) })
)

/**
 * Keeps the tag's id and name unchanged.
 */
private fun TagDto.toTag() = Tag(id, name)

/**
 * Null, and logged, for a type the app doesn't show.
 */
private fun ContentDto.toContent(defaultId: String): Content? {
    // The item's own id, when sent, wins over the positional default.
    val contentId = id ?: defaultId
    // Types match exactly and case-sensitively, and a null type falls to the else branch. A
    // gallery image without an id is numbered under the gallery's id, e.g. g7:0 and g7:1. A video
    // without a subType reuses its provider in that place. Missing strings mostly become empty,
    // but title, url, caption and html stay nullable where the target accepts null.
    return when (type) {
        "paragraph" -> ParagraphContent(contentId, text.orEmpty())
        "image" -> toImage(contentId)
        "gallery" -> GalleryContent(
            contentId,
            title,
            images.orEmpty().mapIndexed { index, image -> image.toImage(image.id ?: "$contentId:$index") }
        )
        "video" -> VideoContent(contentId, provider.orEmpty(), subType ?: provider.orEmpty(), videoId.orEmpty(), url, caption)
        "instagram" -> InstagramContent(contentId, instagramId.orEmpty(), url.orEmpty())
        "embed" -> EmbeddedContent(contentId, html, url)
        "liveEvent" -> LiveEventContent(contentId, url.orEmpty())
        "factbox" -> FactboxContent(contentId, title.orEmpty(), text.orEmpty())
        "tweet" -> Tweet(contentId, tweetId.orEmpty(), url.orEmpty(), html)
        "web" -> WebContent(contentId, url, html)
        "commentCount" -> CommentCountContent(count)
        "imageCredit" -> ImageCreditContent(credit.orEmpty())
        else -> {
            // Returning null drops the item, because the caller's mapIndexedNotNull leaves nulls
            // out.
            AppLog.debug("Skipped content %s of type %s", contentId, type)
            null
        }
    }
}

/**
 * Shared by image items and gallery images. A missing url or alt text becomes empty, while caption
 * and credit stay nullable.
 */
private fun ContentDto.toImage(contentId: String) =
    ImageContent(contentId, url.orEmpty(), altText.orEmpty(), caption, credit, width, height)
