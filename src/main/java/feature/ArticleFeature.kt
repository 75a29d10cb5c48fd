/*
 * Article features that can be switched on; text-to-speech is the only one.
 */
package feature

enum class ArticleFeature {
    TEXT_TO_SPEECH
}
