/*
 * Callback for a changed model; the model is untyped, so receivers must cast it.
 */
package listener

interface ModelListener {
    fun onModelChanged(model: Any)
}
