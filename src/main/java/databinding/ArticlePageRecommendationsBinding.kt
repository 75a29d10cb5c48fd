/*
 * Binds the recommendations layout: the root LinearLayout and the inner llRecommendations found by
 * id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import article.R

/** The views of layout article_page_recommendations. */
class ArticlePageRecommendationsBinding private constructor(
    val root: LinearLayout,
    val llRecommendations: LinearLayout
) {
    companion object {
        /**
         * Inflated with no parent, so the root gets no parent layout params until it is added
         * somewhere.
         */
        fun inflate(inflater: LayoutInflater) =
            bind(inflater.inflate(R.layout.article_page_recommendations, null, false))

        fun bind(view: View) = ArticlePageRecommendationsBinding(
            view as LinearLayout,
            view.findViewById(R.id.llRecommendations)
        )
    }
}
