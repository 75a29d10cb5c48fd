package app

import android.app.Application
import inject.AppGraph

class NewsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        graph = AppGraph(this)
    }

    companion object {
        /**
         * Built in onCreate, before the host creates any activity.
         */
        lateinit var graph: AppGraph
            private set
    }
}
