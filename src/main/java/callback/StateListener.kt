/*
 * Implementers receive hidden-state changes and reset requests through these two callbacks.
 */
package callback

interface StateListener {
    fun onStateChanged(isHidden :Boolean)
    fun reset()
}
