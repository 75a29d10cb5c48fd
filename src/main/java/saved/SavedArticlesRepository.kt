package saved

import android.content.Context

/**
 * The ids of the articles the reader saved, kept in the app's preferences.
 */
class SavedArticlesRepository(context: Context) {
    private val preferences = context.getSharedPreferences("saved_articles", Context.MODE_PRIVATE)

    fun savedIds(): Set<String> = preferences.getStringSet(KEY_IDS, emptySet()).orEmpty()

    suspend fun add(articleId: String) {
        preferences.edit().putStringSet(KEY_IDS, savedIds() + articleId).apply()
    }

    suspend fun remove(articleId: String) {
        preferences.edit().putStringSet(KEY_IDS, savedIds() - articleId).apply()
    }

    private companion object {
        const val KEY_IDS = "ids"
    }
}
