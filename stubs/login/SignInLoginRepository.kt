package login

/**
 * Stand-in for the sign-in service: nobody is signed in. refresh() has nothing to refresh.
 */
class SignInLoginRepository : LoginRepository {
    override suspend fun refresh() = Unit
    override fun currentUserId(): String? = null
    override fun isLoggedIn(): Boolean = false
    override fun isVerified(): Boolean = false
    override fun email(): String? = null
}
