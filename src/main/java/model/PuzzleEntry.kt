/*
 * Records one puzzle key loaded from a URL and the time it was loaded.
 */
package model

data class PuzzleEntry(val key: String, val url: String, val loadedAt: Long)
