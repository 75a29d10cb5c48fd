package app.util

import java.util.concurrent.ConcurrentHashMap
import logging.AppLog

/**
 * Takes what a guarded class throws: logs it and disables the class, whose later calls are then
 * skipped. An object stands for its class.
 */
object ExceptionGuard {
    private val disabled: MutableSet<Class<*>> = ConcurrentHashMap.newKeySet()

    fun isDisabled(type: Class<*>): Boolean = type in disabled

    fun isDisabled(owner: Any): Boolean = isDisabled(owner.javaClass)

    fun report(throwable: Throwable, type: Class<*>) {
        disabled += type
        AppLog.logError(throwable)
    }

    fun report(throwable: Throwable, owner: Any) = report(throwable, owner.javaClass)
}
