package tracker

/** How the user signs in; value is its analytics name. */
enum class LoginProvider(val value: String) {
    EMAIL("email"),
    GOOGLE("google")
}
