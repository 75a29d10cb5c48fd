/*
 * Sets up the process once. The app graph comes first, so anything that later reads
 * NewsApplication.graph finds it set; the SDK core and billing start after it.
 */
package app

import android.app.Application
import app.billing.BillingInitializer
import inject.AppGraph
import sdk.core.SdkCore

class NewsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        graph = AppGraph(this)
        SdkCore.initialize(this)
        BillingInitializer.start()
    }

    companion object {
        /**
         * Built in onCreate, before the host creates any activity.
         */
        lateinit var graph: AppGraph
            private set
    }
}
