package repository

import android.content.Context

/**
 * Moves the settings that earlier versions of the app kept in their own preferences file into
 * the current one: fetchSyncData reads them, uploadSyncData writes them over and empties the old
 * file.
 */
class MigrationRepository(context: Context) : SyncHandler {
    private val legacyPreferences = context.getSharedPreferences("legacy_settings", Context.MODE_PRIVATE)
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private var fetched: Map<String, *> = emptyMap<String, Any>()

    override var isSyncing: Boolean = false
        private set

    override val isReady: Boolean get() = fetched.isNotEmpty()

    override suspend fun fetchSyncData() {
        fetched = legacyPreferences.all.toMap()
    }

    override suspend fun uploadSyncData() {
        val editor = preferences.edit()
        fetched.forEach { (key, value) ->
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            }
        }
        editor.apply()
        legacyPreferences.edit().clear().apply()
        fetched = emptyMap<String, Any>()
    }

    override fun startSync() {
        isSyncing = true
    }

    override fun stopSync() {
        isSyncing = false
    }
}
