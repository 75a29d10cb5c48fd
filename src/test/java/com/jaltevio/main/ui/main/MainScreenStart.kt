/*
 * Starts MainActivity through its full lifecycle setup, then runs the main looper until the app's
 * idling counter reports idle. It then draws the window's decor view into a bitmap of the same
 * size and writes that bitmap out as a PNG.
 */
package com.jaltevio.main.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.NewsApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches MainActivity with Robolectric as its host and saves a
 * screenshot of its window to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ten-second limit ends the loop without failing, so the screenshot shows whatever
        // state the screen had reached by then.
        val deadline = System.currentTimeMillis() + 10_000
        while (!NewsApplication.graph.mainIdlingResource.isIdleNow && System.currentTimeMillis() < deadline) {
            // The sleep gives background threads time to post their work before each looper drain.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val decor = activity.window.decorView
        // The xhdpi qualifier doubles dp to px, so 360x640dp gives a 720x1280 bitmap.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        // This creates the target folder if it is missing, so the output stream can open.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(file.length() > 0)
    }
}
