/*
 * Starts billing purchase logging once start() has been called. tryInitialize chooses
 * BillingRecorder when the app's meta-data reports a billing library major version of 2 or higher
 * and the IapLoggingLib2 feature is enabled. Otherwise it calls BillingConnector.connect. Each
 * public entry returns at once when ExceptionGuard has disabled this class, and passes any
 * Throwable to ExceptionGuard instead of rethrowing it.
 */
package app.billing

import android.content.pm.PackageManager
import androidx.annotation.RestrictTo
import app.util.ExceptionGuard
import java.util.concurrent.atomic.AtomicBoolean
import sdk.core.SdkCore
import sdk.features.FeatureManager

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object BillingInitializer {
    /**
     * Set by start() and never cleared. tryInitialize does nothing while it is false, so calls
     * made before start() have no effect.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Marks billing logging as started and then tries to initialize it.
     */
    @JvmStatic
    fun start() {
        if (ExceptionGuard.isDisabled(BillingInitializer::class.java)) return
        try {
            // The flag is set before the attempt, so later tryInitialize calls still proceed even
            // if this one fails.
            initialized.set(true)
            tryInitialize()
        } catch (t: Throwable) {
            ExceptionGuard.report(t, BillingInitializer::class.java)
        }
    }

    @JvmStatic
    fun tryInitialize() {
        if (ExceptionGuard.isDisabled(BillingInitializer::class.java)) return
        try {
            if (!initialized.get()) return

            // The version check runs first, so the feature flag is consulted only when the
            // meta-data reports version 2 or later.
            if (isBillingVersionAtLeastTwo() && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) BillingRecorder.record(
                SdkCore.applicationContext()
            ) else {
                // Older billing library or feature disabled: use the legacy connector.
                BillingConnector.connect()
            }
        } catch (t: Throwable) {
            ExceptionGuard.report(t, BillingInitializer::class.java)
        }
    }

    /**
     * Reads the billing library version from the application's meta-data. For example, "5.2.1"
     * splits into ["5", "2", "1"], and 5 >= 2 gives true, while "1.0" gives false.
     */
    private fun isBillingVersionAtLeastTwo(): Boolean {
        if (ExceptionGuard.isDisabled(this)) return false
        try {
            val ctx = SdkCore.applicationContext()
            @Suppress("DEPRECATION") val ai = ctx.packageManager
                .getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)

            ai?.let {
                val billingVersionFull =
                    ai.metaData.getString("com.google.android.play.billingclient.version") ?: return false

                val splitLibVersion = billingVersionFull.split(".", limit = 3)

                // Only the major version is compared.
                val majorVersion = splitLibVersion[0]
                // A major part that is not a number makes toInt throw NumberFormatException, which
                // falls into the Exception branch and yields false.
                return majorVersion.toInt() >= 2
            }
        } catch (e: Exception) {
            // Missing or unparsable metadata counts as an older billing library.
        } catch (t: Throwable) {
            // Only throwables that are not Exceptions reach this branch. They are reported, and
            // the method still returns false.
            ExceptionGuard.report(t, this)
        }
        return false
    }
}
