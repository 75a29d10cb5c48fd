package inject

import android.content.Context
import app.NewsApplication

/**
 * Gives the entry point interfaces that the app's graph implements.
 */
object EntryPointProvider {
    fun <T> get(context: Context, entryPoint: Class<T>): T {
        check(context.applicationContext is NewsApplication)
        return entryPoint.cast(NewsApplication.graph)
    }
}
