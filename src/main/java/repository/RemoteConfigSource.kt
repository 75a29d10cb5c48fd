package repository

import config.RemoteConfig
import t3.d_2

/**
 * This is a single suspending call. Its return type carries both RemoteConfig and Throwable.
 */
interface RemoteConfigSource {
    suspend fun fetchRemoteConfig(): d_2<RemoteConfig, Throwable>
}
