package consent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the user's tracking consent; false until the user has answered.
 */
class ConsentRepository {
    private val state = MutableStateFlow(false)

    val consent: StateFlow<Boolean> = state

    fun trackingConsent(): Flow<Boolean> = state

    fun setConsent(given: Boolean) {
        state.value = given
    }
}
