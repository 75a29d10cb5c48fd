/*
 * Gives the article fragment a themed activity with a single FrameLayout container. Each
 * openArticle and navigate call is kept in a list in call order, so tests can assert on what the
 * screen asked for.
 */
package com.jaltevio.article.ui.detail

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import navigation.FlowNavigator
import navigation.NavFlow
import viewcontract.ArticleOpenListener

/** A plain host for the article screen, recording what the screen asks of its host. */
class ArticleHostActivity : FragmentActivity(), ArticleOpenListener, FlowNavigator {
    val openedArticles = mutableListOf<Pair<String, String>>()
    val flows = mutableListOf<NavFlow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and before any view exists, so the fragment's
        // views are inflated with AppTheme.
        setTheme(app.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
    }

    override fun openArticle(articleId: String, articleTitle: String) {
        openedArticles += articleId to articleTitle
    }

    override fun navigate(flow: NavFlow) {
        flows += flow
    }

    companion object {
        /**
         * A fixed id given to the container in onCreate; tests add the fragment to that container
         * by this constant.
         */
        const val CONTAINER_ID = 0x7f0f0001
    }
}
