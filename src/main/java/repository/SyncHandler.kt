/*
 * Declares sync control: start and stop, suspending download and upload, and flags for readiness
 * and an ongoing sync.
 */
package repository

interface SyncHandler {
    val isSyncing: Boolean
    suspend fun fetchSyncData()
    suspend fun uploadSyncData()
    val isReady: Boolean
    fun startSync()
    fun stopSync()

}
