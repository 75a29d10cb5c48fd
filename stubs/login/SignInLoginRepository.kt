package login

import network.NetworkChecker
import java.io.IOException

/**
 * Stand-in for the sign-in service: nobody is signed in unless a test's own call to signIn says
 * so. refresh() asks the service for the session, which needs a connection: offline it fails.
 */
class SignInLoginRepository(private val networkChecker: NetworkChecker) : LoginRepository {
    private var userId: String? = null

    override suspend fun refresh() {
        if (!networkChecker.isOnline()) throw IOException("The sign-in service can't be reached")
    }

    override fun currentUserId(): String? = userId
    override fun isLoggedIn(): Boolean = userId != null
    override fun isVerified(): Boolean = false
    override fun email(): String? = null

    fun signIn(userId: String?) {
        this.userId = userId
    }
}
