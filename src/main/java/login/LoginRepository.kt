/*
 * Login state of the current user; refresh suspends, and the queries are plain calls.
 */
package login

interface LoginRepository {
    suspend fun refresh()
    fun currentUserId(): String?
    fun isLoggedIn(): Boolean
    fun isVerified(): Boolean
    fun email(): String?
}
