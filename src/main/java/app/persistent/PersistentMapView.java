/*
 * Read-only view of an immutable PersistentMap. Kind 0 presents the map as entries and any other
 * kind presents it as keys. Size and lookups read the map directly. The iterator starts at the
 * map's root with a path of eight SelectingNodeIterators, whose kind matches the view, inside a
 * PersistentEntryIterator.
 */
package app.persistent;

import java.util.Iterator;
import java.util.Map;

public final class PersistentMapView extends L6.j_2
{
    public final PersistentMap map;
    /**
     * 0 selects the entry view; any other value selects the key view.
     */
    public final int kind;

    public PersistentMapView(final PersistentMap map, final int kind) {
        super();
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final int a() {
        // Both views report map.size; getClass throws NullPointerException if map is null.
        switch (kind) {
            case 0: {
                final PersistentMap map = this.map;
                map.getClass();
                return map.size;
            }
            default: {
                final PersistentMap map2 = this.map;
                map2.getClass();
                return map2.size;
            }
        }
    }

    @Override
    public boolean contains(final Object element) {
        switch (kind) {
            case 0: {
                if (element instanceof Map.Entry) {
                    final Map.Entry entry = (Map.Entry)element;
                    final Object key = entry.getKey();
                    final Object actual = map.get(key);

                    // A null lookup is ambiguous, so containsKey separates a key mapped to null
                    // from an absent key.
                    if (actual != null) {
                        return actual.equals(entry.getValue());
                    } else {
                        return entry.getValue() == null && map.containsKey(entry.getKey());
                    }
                } else {
                    return false;
                }
            }
            default:
                return map.containsKey(element);
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0: {
                final Node root = this.map.root;
                final NodeIterator[] path = new NodeIterator[8];
                for (int i = 0; i < 8; ++i) {
                    // Kind 0 makes each path iterator return a fresh entry built from the key and
                    // value pair.
                    path[i] = new SelectingNodeIterator(0);
                }
                return new PersistentEntryIterator(root, path);
            }
            default: {
                final Node root = this.map.root;
                final NodeIterator[] path = new NodeIterator[8];
                for (int i = 0; i < 8; ++i) {
                    // Kind 1 makes each path iterator return only the key slot.
                    path[i] = new SelectingNodeIterator(1);
                }
                return new PersistentEntryIterator(root, path);
            }
        }
    }
}
