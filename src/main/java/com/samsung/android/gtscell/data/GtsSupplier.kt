/*
 * Adapts a lambda into a GtsSupplier whose get forwards to it.
 */
package com.samsung.android.gtscell.data

inline fun <T1 : Any, T2 : Any> gtsSupplier(crossinline action: (T1) -> T2): GtsSupplier<T1, T2> = object : GtsSupplier<T1, T2> {
    override fun get(param: T1): T2 = action.invoke(param)
}
