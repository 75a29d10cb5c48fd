/*
 * Decides on each launch whether to show the rate prompt, keeping its counters in the rate_prompt
 * SharedPreferences file. The setters fill the thresholds and text and return the builder for
 * chaining; monitor reads those fields at once, so it must come last. monitor records the
 * first-seen time and bumps the launch count, then maybe shows the dialog, whose buttons write the
 * done flag or a remind time that later checks read.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import app.R
import store.StoreListing
import java.util.concurrent.TimeUnit

/**
 * The rating prompt. monitor() counts a launch and shows the prompt once the launches, the days
 * since install and the days since "later" reach the set numbers (always in debug), unless the
 * user has rated or declined.
 */
class RatingDialogBuilder(
    private val activity: Activity,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    /**
     * Private to the app; the stored values outlive this builder, so each new instance continues
     * the same counts.
     */
    private val preferences = activity.getSharedPreferences("rate_prompt", Activity.MODE_PRIVATE)
    private var installDays = 0
    private var remindInterval = 0
    private var launchTimes = 0
    private var debug = false
    private var title = ""
    private var message = ""

    fun setInstallDays(days: Int) = apply { installDays = days }
    fun setRemindInterval(days: Int) = apply { remindInterval = days }
    fun setLaunchTimes(times: Int) = apply { launchTimes = times }
    fun setDebug(isDebug: Boolean) = apply { debug = isDebug }
    fun setTitle(title: String) = apply { this.title = title }
    fun setMessage(message: String) = apply { this.message = message }

    fun monitor() {
        val now = clock()
        // Written only on the first call, so later launches measure their days from that first
        // time.
        if (!preferences.contains(KEY_INSTALL_DATE)) preferences.edit().putLong(KEY_INSTALL_DATE, now).apply()
        // Counted before the check, so with launchTimes 3 the prompt can first show on the third
        // launch.
        val launches = preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1
        preferences.edit().putInt(KEY_LAUNCH_TIMES, launches).apply()
        // Debug shows the dialog on every call, skipping the done flag and all thresholds.
        if (debug || shouldShow(launches, now)) show()
    }

    /**
     * All four conditions must hold. With no remind date the default 0 gives the days since the
     * epoch, far above any interval, so only done, launches and install days decide.
     */
    private fun shouldShow(launches: Int, now: Long): Boolean =
        !preferences.getBoolean(KEY_DONE, false) &&
            launches >= launchTimes &&
            daysSince(preferences.getLong(KEY_INSTALL_DATE, now), now) >= installDays &&
            daysSince(preferences.getLong(KEY_REMIND_DATE, 0L), now) >= remindInterval

    /**
     * Whole days, rounded down: 47 hours gives 1, and a clock earlier than the stored time gives a
     * negative count.
     */
    private fun daysSince(time: Long, now: Long) = TimeUnit.MILLISECONDS.toDays(now - time)

    private fun show() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.rate_now) { _, _ ->
                StoreListing.open(activity)
                // Rate now and never both mark the prompt done, so shouldShow is false from then
                // on; later only stores a remind time.
                preferences.edit().putBoolean(KEY_DONE, true).apply()
            }
            .setNeutralButton(R.string.rate_later) { _, _ ->
                preferences.edit().putLong(KEY_REMIND_DATE, clock()).apply()
            }
            .setNegativeButton(R.string.rate_never) { _, _ ->
                preferences.edit().putBoolean(KEY_DONE, true).apply()
            }
            .show()
    }

    private companion object {
        const val KEY_INSTALL_DATE = "install_date"
        const val KEY_LAUNCH_TIMES = "launch_times"
        const val KEY_REMIND_DATE = "remind_date"
        const val KEY_DONE = "done"
    }
}
