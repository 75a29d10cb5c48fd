package login

/**
 * Stand-in for the sign-in service: nobody is signed in. refresh() has nothing to refresh. Only a
 * test's own call to signIn changes the answer.
 */
class SignInLoginRepository : LoginRepository {
    private var email: String? = null
    private var verified = false

    override suspend fun refresh() = Unit
    override fun currentUserId(): String? = email
    override fun isLoggedIn(): Boolean = email != null
    override fun isVerified(): Boolean = verified
    override fun email(): String? = email

    fun signIn(email: String?, verified: Boolean) {
        this.email = email
        this.verified = verified
    }
}
