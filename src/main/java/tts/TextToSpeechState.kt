/*
 * The states that the text-to-speech control moves between.
 */
package tts

enum class TextToSpeechState {
    Init,
    Requested,
    Cancel,
    Hide
}
