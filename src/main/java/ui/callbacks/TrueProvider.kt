/*
 * A provider that returns true on every call.
 */
package ui.callbacks

object TrueProvider : () -> Boolean {
    override fun invoke(): Boolean = true
}
