/*
 * Wraps a no-argument function as a Lambda; construction throws ClassCastException otherwise.
 */
package app.wrap

import kotlin.jvm.internal.Lambda

class FunctionHolder(
	function: Function0<*>,
)
{
	val function: Lambda<*> = function as Lambda<*>
}
