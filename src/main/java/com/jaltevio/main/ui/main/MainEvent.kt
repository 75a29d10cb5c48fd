package com.jaltevio.main.ui.main

/**
 * What MainActivity reports to its view model.
 */
sealed class MainEvent {
    data class NavSelected(val navTab: NavTab) : MainEvent()
    data class TabOpened(val tab: MainContract.Tab) : MainEvent()
    object Bootstrapped : MainEvent()
    object UserInteraction : MainEvent()
}
