/*
 * Node iterator whose next reads a key and value from adjacent buffer slots and advances two
 * slots. It wraps them in a PersistentMapEntry tied to the owning MutableMapIterator.
 */
package app.persistent;

public final class EntryNodeIterator extends NodeIterator
{
    public final MutableMapIterator owner;

    public EntryNodeIterator(final MutableMapIterator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object next() {
        final int index = this.index;
        this.index += 2;
        final Object[] buffer = this.buffer;
        final Object key = buffer[index];
        final Object value = buffer[index + 1];
        final MutableMapIterator owner = this.owner;
        // The entry keeps the owner, so its setValue can write through to the builder this
        // iterator walks.
        return new PersistentMapEntry(owner, key, value);
    }
}
