// Stand-in for com.samsung.android.gtscell.data.GtsSupplier (the cell-sharing SDK's supplier type, not on any
// registry; the tree holds only its factory function): a supplier turns a builder into the value it builds.
package com.samsung.android.gtscell.data;

public interface GtsSupplier<T1, T2> {
    T2 get(T1 param);
}
