/*
 * Supplies push notification settings through getters that read resources, colors or AppValues
 * each time they are accessed. isEnabled always returns true.
 */
package app.config

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class UrbanAirshipConfigProvider(private val context: Context) : UrbanAirshipConfig {

    private val resources = context.resources

    override val appKey: String
        get() = resources.getString(R.string.urban_airship_prod_app_key)

    /**
     * ContextCompat.getColor resolves the color against the stored context on every access and
     * returns a packed ARGB int.
     */
    @get:ColorInt
    override val primaryColor: Int
        get() = ContextCompat.getColor(context, R.color.colorPrimaryOnly)

    @get:DrawableRes
    override val notificationIcon: Int
        get() = R.drawable.notification_status_bar

    override val isEnabled: Boolean
        get() = true

    override val uriScheme: String
        get() = resources.getString(R.string.urban_airship_uri_schema)

    override val appIdentifier: String
        get() = AppValues.getAppIdentifier()
}
