package page

import section.AnalyticsSectionType

/** The "page/screen type" value of a section type. */
fun AnalyticsSectionType.toPageType(): String = when (this) {
    AnalyticsSectionType.SECTION -> "section"
    AnalyticsSectionType.TOPIC -> "topic"
}
