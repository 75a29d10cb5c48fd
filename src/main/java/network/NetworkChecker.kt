package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Asks the system's connectivity service for the active network.
 */
class NetworkChecker(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = isOnline()
}
