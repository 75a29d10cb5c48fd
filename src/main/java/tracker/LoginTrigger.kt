package tracker

/** Where a login or registration started; value is its analytics name. */
enum class LoginTrigger(val value: String) {
    SETTINGS("settings"),
    SAVED_ARTICLES("saved articles"),
    REGWALL("regwall")
}
