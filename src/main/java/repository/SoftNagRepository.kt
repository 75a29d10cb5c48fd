package repository

import android.content.Context
import loading.LoadingState
import login.LoginRepository
import softnag.SoftNagState

/**
 * Counts the articles read and shows the soft nag (asking to sign up) to readers who are not
 * signed in once they have read enough. The count is kept in the app's preferences.
 */
class SoftNagRepository(
    context: Context,
    private val loginRepository: LoginRepository
) : LoadableState {
    private val preferences = context.getSharedPreferences("soft_nag", Context.MODE_PRIVATE)
    private var articlesRead = 0

    override var state: LoadingState = LoadingState.IDLE
        private set

    override suspend fun load() {
        state = LoadingState.LOADING
        articlesRead = preferences.getInt(KEY_ARTICLES_READ, 0)
        state = LoadingState.LOADED
    }

    override fun clear() {
        articlesRead = 0
        preferences.edit().remove(KEY_ARTICLES_READ).apply()
        state = LoadingState.IDLE
    }

    fun getState(): SoftNagState =
        if (!loginRepository.isLoggedIn() && articlesRead >= NAG_AFTER_ARTICLES) {
            SoftNagState.Visible(articlesRead)
        } else {
            SoftNagState.Hidden
        }

    suspend fun incrementArticleCount() {
        articlesRead++
        preferences.edit().putInt(KEY_ARTICLES_READ, articlesRead).apply()
    }

    private companion object {
        const val KEY_ARTICLES_READ = "articles_read"
        const val NAG_AFTER_ARTICLES = 5
    }
}
