package com.jaltevio.main.ui.main

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the main screen's work in progress; idle at zero.
 */
class IdlingResource {
    private val counter = AtomicInteger()

    val isIdleNow: Boolean get() = counter.get() == 0

    fun increment() {
        counter.incrementAndGet()
    }

    fun decrement() {
        counter.decrementAndGet()
    }
}
