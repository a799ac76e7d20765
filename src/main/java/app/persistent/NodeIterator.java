/*
 * Base iterator over one node's flat buffer, where even slots hold keys and odd slots hold values.
 * It yields items while index is below limit, and subclasses decide what next returns. reset moves
 * it onto another buffer, and remove always throws.
 */
package app.persistent;

import java.util.Iterator;

public abstract class NodeIterator implements Iterator, Y6.a_2
{
    /**
     * The items of this node in {@code key, value } format.
     */
    public Object[] buffer = Node.EMPTY.entries;
    /**
     * Exclusive bound on index; hasNext is false once index reaches it.
     */
    public int limit;
    public int index;

    @Override
    public boolean hasNext() {
        return index < limit;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Repositions the iterator; index should point at a key slot, because next reads key then
     * value.
     */
    public final void reset(final Object[] buffer, final int limit, final int index) {
        this.buffer = buffer;
        this.limit  = limit;
        this.index  = index;
    }
}
