package sdk.core

import android.content.Context

/** Holds the application context for the SDK's parts; the Application sets it up. */
object SdkCore {
    private lateinit var context: Context

    fun initialize(context: Context) {
        this.context = context
    }

    fun applicationContext(): Context = context
}
