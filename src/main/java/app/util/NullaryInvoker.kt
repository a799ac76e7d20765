package app.util

import kotlin.jvm.internal.Lambda

// No-op lambdas that return null when invoked; kind selects which one runs.
class NullaryInvoker(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> null
        else -> null
    }

    /**
     * Invoking either instance always yields null; the two differ only in kind.
     */
    companion object {
        @JvmField
        val NULL_NULLARY = NullaryInvoker(0, 0)

        @JvmField
        val NULL_UNARY = NullaryInvoker(0, 1)
    }
}
