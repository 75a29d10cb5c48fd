package com.jaltevio.main.ui.main

/**
 * The six tabs of the bottom navigation.
 */
enum class NavTab {
    HOME,
    MY_NEWS,
    PREMIUM,
    PODCASTS,
    PUZZLES,
    SETTINGS,
}
