/*
 * An exception whose message names the video's section, article id and content, as in "Unsupported
 * video in news/42: …".
 */
package errors

import com.jaltevio.domain.model.content.Content

class UnsupportedVideoException(section: String, articleId: String, content: Content) :
    Exception("Unsupported video in $section/$articleId: $content")
