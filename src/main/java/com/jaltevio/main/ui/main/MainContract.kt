package com.jaltevio.main.ui.main

interface MainContract {

    sealed class Intent {
        object Opened : Intent()
        data class MenuItemClicked(val menuItemId: MenuItemId) : Intent()
        data class NavItemClicked(val navItem: NavTab) : Intent()
        object Finished : Intent()
    }

    data class State(
        val isLoggedIn: Boolean,
        val isSubscribed: Boolean,
        val isNetworkAvailable: Boolean = false,
        val isBootstrapped: Boolean = false,
    )

    /**
     * The executor's messages to the reducer.
     */
    sealed class Bootstrap {
        data class Ready(val isLoggedIn: Boolean, val isSubscribed: Boolean, val isOnline: Boolean) : Bootstrap()
    }

    sealed class SideEffect {
        data class Bootstrap(
            val isMiniPlayerDisplayed: Boolean,
            val isTextToSpeechPlayerDisplayed: Boolean,
            val isNetworkAvailable: Boolean,
        ) : SideEffect()
    }

    data class Model(val isLoggedIn: Boolean, val isSubscribed: Boolean)

    /**
     * The shortcuts a launch can open. Kotlin allows no nested type alias, so MenuItemId lists
     * the same entries under the executor's name.
     */
    enum class Tab { HOME_FEED_OPENED, EDIT_OPENED }

    enum class MenuItemId { HOME_FEED_OPENED, EDIT_OPENED }
}
