package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Hands activity results on to the screens that collect them.
 */
object ActivityResultHandler {
    private val mutableResults = MutableSharedFlow<AppEvent.Screen.ActivityResult>()
    val results: SharedFlow<AppEvent.Screen.ActivityResult> = mutableResults

    suspend fun handle(result: AppEvent.Screen.ActivityResult) {
        mutableResults.emit(result)
    }
}
