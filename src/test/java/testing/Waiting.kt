package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds; io work runs on its own threads. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5_000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(5)
    }
}
