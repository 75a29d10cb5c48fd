/*
 * Declares one suspending fetch of RemoteConfig whose result pairs the config with a Throwable
 * error type.
 */
package repository

import config.RemoteConfig
import t3.CallResult

interface RemoteConfigSource {
    suspend fun fetchRemoteConfig(): CallResult<RemoteConfig, Throwable>
}
