/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function. Two
 * adapters around the same function are therefore the same observer to any lookup based on equals.
 */
package app.model.action

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

public class ObserverFunctionAdapter(public val type: Int, public val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    public override fun onChanged(value: Any?) {
        function(value)
    }

    public override fun getFunctionDelegate(): Function<*> {
        return function
    }

    public override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false
        return function == other.getFunctionDelegate()
    }

    public override fun hashCode(): Int {
        return function.hashCode()
    }
}
