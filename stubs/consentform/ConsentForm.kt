package consentform

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/**
 * Stand-in for the consent service's consent form: a dialog that asks for tracking consent and
 * returns the answer. Like the service, it keeps the answer, and once answered it returns that
 * answer without asking again.
 */
object ConsentForm {
    private const val PREFS = "consent_form"
    private const val KEY = "tracking_consent"

    fun answer(context: Context): Boolean? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return if (prefs.contains(KEY)) prefs.getBoolean(KEY, false) else null
    }

    fun show(activity: Activity, onAnswer: (Boolean) -> Unit) {
        answer(activity)?.let { return onAnswer(it) }
        val reply = { given: Boolean ->
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, given).apply()
            onAnswer(given)
        }
        AlertDialog.Builder(activity)
            .setMessage("Allow this app to measure how you use it?")
            .setPositiveButton("Allow") { _, _ -> reply(true) }
            .setNegativeButton("Don't allow") { _, _ -> reply(false) }
            .setCancelable(false)
            .show()
    }
}
