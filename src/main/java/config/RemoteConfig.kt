package config

/**
 * The remote configuration values, by key.
 */
data class RemoteConfig(val values: Map<String, String> = emptyMap())
