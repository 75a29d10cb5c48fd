package login

import events.AppEvent
import events.AppEventBus

/**
 * Stand-in for the sign-in service: nobody is signed in unless a test's own call to signIn says
 * so; the app hears of it on its event bus. refresh() keeps the session it holds.
 */
class SignInLoginRepository : LoginRepository {
    private var email: String? = null
    private var verified = false

    override suspend fun refresh() = Unit

    override fun currentUserId(): String? = email
    override fun isLoggedIn(): Boolean = email != null
    override fun isVerified(): Boolean = verified
    override fun email(): String? = email

    fun signIn(email: String?, verified: Boolean = false) {
        this.email = email
        this.verified = verified
        AppEventBus.post(AppEvent.LoginChanged)
    }
}
