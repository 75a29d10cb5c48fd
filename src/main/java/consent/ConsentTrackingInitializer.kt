package consent

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Keeps trackingEnabled equal to the user's tracking consent, starting from its current value.
 * Each later value is copied in by a collector in the given scope.
 */
class ConsentTrackingInitializer(
    consentRepository: ConsentRepository,
    scope: CoroutineScope
) : TrackingInitializer {
    override val trackingEnabled = AtomicBoolean(consentRepository.consent.value)

    init {
        consentRepository.trackingConsent()
            .onEach { trackingEnabled.set(it) }
            .launchIn(scope)
    }
}
