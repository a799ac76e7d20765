/*
 * Entry handed out during builder iteration that writes a new value through to the
 * PersistentMapBuilder. When the key is still present, the entry updates the map and then
 * resynchronises the iterator's position and root.
 */
package app.persistent;

import base.ImmersiveScrollUpdateListener;
import builder.PersistentMapBuilder;

import java.util.NoSuchElementException;

public final class PersistentMapEntry extends ImmersiveScrollUpdateListener
{
    public final MutableMapIterator owner;
    /**
     * Local copy that getValue returns; setValue updates it even when the key is gone.
     */
    public Object value;

    public PersistentMapEntry(final MutableMapIterator owner,
                              final Object key, final Object value)
    {
        super(1, key, value);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(final Object newValue) {
        final Object oldValue = this.value;
        this.value = newValue;
        final MapIteratorBase base = (MapIteratorBase) owner.base;
        final PersistentMapBuilder map = base.map;
        final Object key = this.key;
        // If the key was removed, only the local value changes and the builder is left untouched.
        if (!map.containsKey(key)) {
            return oldValue;
        }
        if (base.hasCurrent) {
            if (!base.hasCurrent) {
                throw new NoSuchElementException();
            }
            // Reads the key at the iterator's current slot before the put, so the path can be
            // realigned after the builder changes.
            final NodeIterator nodeIterator = base.path[base.pathIndex];
            final Object k = nodeIterator.buffer[nodeIterator.index];
            map.put(key, newValue);
            // Hashes the key the same way PersistentMap does, with null mapped to 0.
            base.updateNode(k != null ? k.hashCode() : 0, map.owner, k, 0);
        } else {
            map.put(key, newValue);
        }
        // Keeps the iterator's root in step with the builder after the put.
        base.root = map.root;
        return oldValue;
    }
}
