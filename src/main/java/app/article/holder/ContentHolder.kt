package app.article.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.article.content.ArticleContentCache
import app.article.content.PlayerFactory
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import events.ClickSubject

/**
 * A holder of the article screen's list. The adapter binds it with the screen's click subject
 * (events()) and content cache (playerFactory()); it appears on screen while attached.
 */
abstract class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private lateinit var clicks: ClickSubject<ArticleEvent>
    private lateinit var contentCache: ArticleContentCache

    fun bind(clicks: ClickSubject<ArticleEvent>, contentCache: ArticleContentCache, articleUi: ArticleUi, content: Content) {
        this.clicks = clicks
        this.contentCache = contentCache
        bind(articleUi, content)
    }

    abstract fun bind(articleUi: ArticleUi, content: Content)

    fun events(): ClickSubject<ArticleEvent> = clicks

    fun playerFactory(): PlayerFactory = contentCache

    open fun onAppear() {}

    open fun onDisappear() {}

    open fun onAttached() {
        onAppear()
    }

    open fun onDetached() {
        onDisappear()
    }

    open fun onRecycled() {}
}
