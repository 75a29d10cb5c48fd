/*
 * Opens an article by its id, with its title passed alongside.
 */
package viewcontract

interface ArticleOpenListener {
    fun openArticle(articleId: String, articleTitle: String)
}
