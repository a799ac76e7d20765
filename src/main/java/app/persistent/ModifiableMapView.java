/*
 * One class serves as two live views of a mutable PersistentMapBuilder, chosen by kind. Kind 0
 * treats elements as Map.Entry, and any other kind treats them as keys. Size, clear, lookups and
 * removals all go straight to the builder, so changes made through the view show up in the map.
 * Adding always throws. The kind 0 iterator is a MutableMapIterator; the other kind walks keys
 * through a KeyIterator.
 */
package app.persistent;

import builder.PersistentMapBuilder;

import java.util.Iterator;
import java.util.Map;

public final class ModifiableMapView extends L6.i_2
{
    public final PersistentMapBuilder map;
    /**
     * 0 selects the entry view; any other value selects the key view.
     */
    public final int kind;

    public ModifiableMapView(final int kind, final PersistentMapBuilder map) {
        super(0);
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final int a() {
        // Both views report the builder's entry count; getClass throws NullPointerException if map
        // is null.
        switch (kind) {
            case 0: {
                final PersistentMapBuilder map = this.map;
                map.getClass();
                return map.size;
            }
            default: {
                final PersistentMapBuilder map2 = this.map;
                map2.getClass();
                return map2.size;
            }
        }
    }

    @Override
    public boolean add(final Object obj) {
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException for a non-entry before the
                // UnsupportedOperationException is reached.
                final Map.Entry entry = (Map.Entry)obj;
                throw new UnsupportedOperationException();
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public void clear() {
        switch (kind) {
            case 0: {
                map.clear();
                return;
            }
            default: {
                map.clear();
                return;
            }
        }
    }

    @Override
    public boolean contains(final Object value) {
        switch (kind) {
            case 0: {
                if (value instanceof Map.Entry) {
                    final Map.Entry entry = (Map.Entry)value;
                    final Object key = entry.getKey();
                    final Object actual = map.get(key);

                    // A null lookup is ambiguous, so containsKey separates a key mapped to null
                    // from an absent key; with {k=null}, the entry (k, null) is contained but (x,
                    // null) is not.
                    if (actual != null) {
                        return actual.equals(entry.getValue());
                    } else {
                        return entry.getValue() == null && map.containsKey(entry.getKey());
                    }
                } else {
                    return false;
                }
            }
            default: {
                return this.map.containsKey(value);
            }
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0: {
                final PersistentMapBuilder map3 = this.map;
                return new MutableMapIterator(map3);
            }
            default: {
                // Each of the eight path slots uses kind 1, which makes next return only the key
                // slot of each pair.
                final NodeIterator[] path = new NodeIterator[8];
                for (int i = 0; i < 8; ++i) {
                    path[i] = new SelectingNodeIterator(1);
                }
                final PersistentMapBuilder map4 = this.map;
                return new KeyIterator(map4, path);
            }
        }
    }

    @Override
    public boolean remove(final Object element) {
        switch (kind) {
            case 0: {
                if (!(element instanceof Map.Entry)) {
                    return false;
                } else {
                    final Map.Entry entry = (Map.Entry)element;
                    final Object key = entry.getKey();
                    final Object value = entry.getValue();
                    // An entry is removed only when its key currently maps to its value.
                    return map.remove(key, value);
                }
            }
            default: {
                final PersistentMapBuilder map2 = this.map;
                // The presence check gives the boolean result, since the value that remove returns
                // is not used.
                if (map2.containsKey(element)) {
                    map2.remove(element);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
