package section

/** The kind of topic page, as analytics names it. */
enum class AnalyticsSectionType {
    SECTION,
    TOPIC
}
