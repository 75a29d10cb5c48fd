package h1

import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import kotlin.coroutines.CoroutineContext

/**
 * A store executor on the main context: actions reach onAction and intents onIntent; scope and
 * dispatch come from CoroutineExecutor.
 */
abstract class BaseExecutor<Action : Any, Intent : Any, State : Any, Message : Any>(
    mainContext: CoroutineContext,
) : CoroutineExecutor<Intent, Action, State, Message, Nothing>(mainContext) {

    protected abstract fun onAction(action: Action, getState: () -> State)

    protected abstract fun onIntent(intent: Intent, getState: () -> State)

    final override fun executeAction(action: Action, getState: () -> State) = onAction(action, getState)

    final override fun executeIntent(intent: Intent, getState: () -> State) = onIntent(intent, getState)
}
