package host

import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.main.ui.main.MainEvent
import observer.EventObserver
import observer.Subscription

/**
 * What the main screen's host offers its fragments and its view model.
 */
interface MainHost {
    /**
     * The pool that the feed lists share; null once the host is destroyed.
     */
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool?

    fun hideTextToSpeechPlayer()

    fun subscribe(observer: EventObserver<MainEvent>): Subscription
}
