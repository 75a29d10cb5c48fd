/*
 * Wires the article's action buttons to the holder's event stream and keeps the save label in step
 * with ActionBarController. Clicks post ArticleDetailEvent values through events(); bind pushes
 * the article's saved flag into the controller, and the controller's saved flow, collected in the
 * given lifecycle scope, sets the button text.
 */
package holder

import android.view.View
import android.widget.Button
import androidx.lifecycle.LifecycleCoroutineScope
import actionbar.ActionBarController
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The article's actions: share and save (unless the article's actions are off) and listen (when
 * text-to-speech is on). The save button follows the controller's saved state.
 */
class ActionBarHolder(
    view: View,
    teadsEnabled: Boolean,
    private val actionBarController: ActionBarController,
    actionsEnabled: Boolean,
    subscriptionEnabled: Boolean,
    textToSpeechEnabled: Boolean,
    lifecycleScope: LifecycleCoroutineScope
) : ContentHolder(view) {
    private val saveButton = view.findViewById<Button>(R.id.btnArticleSave)

    init {
        val shareButton = view.findViewById<View>(R.id.btnArticleShare)
        val listenButton = view.findViewById<View>(R.id.btnArticleListen)
        shareButton.setOnClickListener { events().onNext(ArticleDetailEvent.ShareClicked) }
        saveButton.setOnClickListener { events().onNext(ArticleDetailEvent.SaveClicked) }
        listenButton.setOnClickListener { events().onNext(ArticleDetailEvent.TextToSpeechClicked) }
        // Save copies share's visibility; listen needs both flags, so actions on with
        // text-to-speech off hides only listen.
        shareButton.visibility = if (actionsEnabled) View.VISIBLE else View.GONE
        saveButton.visibility = shareButton.visibility
        listenButton.visibility = if (actionsEnabled && textToSpeechEnabled) View.VISIBLE else View.GONE
        // The collector runs until lifecycleScope is cancelled, whichever article the holder is
        // bound to.
        lifecycleScope.launch {
            actionBarController.saved.collect { saved ->
                saveButton.setText(if (saved) R.string.article_saved else R.string.article_save)
            }
        }
    }

    /**
     * Only updates the controller; the label changes when the saved flow emits the new value.
     */
    override fun bind(articleUi: ArticleUi, content: Content) {
        actionBarController.setSaved(articleUi.isSaved)
    }
}
