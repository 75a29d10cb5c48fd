package holder

import di.ArticleSingletonEntryPoint
import media.AdSlotView

/** A JW Player video of the article; a click plays it. */
class VideoPlayerHolder(
    slotView: AdSlotView,
    dependencies: ArticleSingletonEntryPoint
) : VideoHolder(slotView, dependencies)
