package consent

import java.util.concurrent.atomic.AtomicBoolean

/** Carries whether analytics tracking is on; the trackers read it at call time. */
interface TrackingInitializer {
    val trackingEnabled: AtomicBoolean
}
