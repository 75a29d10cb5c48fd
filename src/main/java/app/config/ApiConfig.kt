/*
 * The app's version code and name, the API host and a debug flag.
 */
package app.config

data class ApiConfig(
    val versionCode: Int,
    val versionName: String,
    val host: String,
    val debug: Boolean
)
