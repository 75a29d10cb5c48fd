package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app-wide event bus: every collector gets each event posted while it collects.
 */
object AppEventBus {
    private val flow = MutableSharedFlow<AppEvent>(extraBufferCapacity = 64)

    val events: SharedFlow<AppEvent> = flow.asSharedFlow()

    fun post(event: AppEvent) {
        flow.tryEmit(event)
    }
}
