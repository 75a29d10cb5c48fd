package ig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object IdlingRunner {
    /**
     * Starts from the io context and runs the block on the main context, so the block never runs
     * inside the caller's own main-thread call.
     */
    fun run(
        scope: CoroutineScope,
        mainContext: CoroutineContext,
        ioContext: CoroutineContext,
        block: () -> Unit,
    ): Job = scope.launch(ioContext) {
        withContext(mainContext) { block() }
    }
}
