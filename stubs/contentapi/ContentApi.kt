// Stands in for the publisher's content API (the content server): serves the articles it is
// given, one JSON document per article, kept as <id>.json files in a folder.
package contentapi

import java.io.File

class ContentApi(private val folder: File) {
    /**
     * Gives the server an article document (see ArticleDto for its fields).
     */
    fun publish(articleId: String, json: String) {
        folder.mkdirs()
        File(folder, "$articleId.json").writeText(json)
    }

    fun articleIds(): List<String> =
        folder.listFiles { file -> file.name.endsWith(SUFFIX) }
            ?.map { it.name.removeSuffix(SUFFIX) }
            ?.sorted()
            .orEmpty()

    /**
     * The article's document; throws FileNotFoundException (the server's 404) for an article it
     * doesn't have.
     */
    fun getArticle(articleId: String): String = File(folder, articleId + SUFFIX).readText()

    private companion object {
        const val SUFFIX = ".json"
    }
}
