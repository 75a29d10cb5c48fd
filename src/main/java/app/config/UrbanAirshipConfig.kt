/*
 * Urban Airship push settings: app key, notification colour and icon, URI scheme, identifier and
 * on switch.
 */
package app.config

interface UrbanAirshipConfig {
    val appKey: String
    val primaryColor: Int
    val notificationIcon: Int
    val isEnabled: Boolean
    val uriScheme: String
    val appIdentifier: String
}
