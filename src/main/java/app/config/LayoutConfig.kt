package app.config

/**
 * isLandscape is asked on each call, so it follows the current configuration.
 */
class LayoutConfig(
    val isTablet: Boolean,
    val isLandscape: () -> Boolean
)
