/*
 * Immutable map made of a root node and an entry count. Lookups hash the key, treating null as 0,
 * and start at the root with shift 0. remove asks the root for a change and either keeps this
 * instance or wraps the new root with an adjusted size.
 */
package app.persistent;

import app.ui.common.ResourceHolder;
import mutation.MutationOwner;

public class PersistentMap extends L6.g_2
{
    /**
     * Shared empty map, pairing Node.EMPTY with size 0.
     */
    public static final PersistentMap EMPTY = new PersistentMap(Node.EMPTY, 0);

    /**
     * The root node of this persistent map.
     */
    public final Node root;

    /**
     * The number of elements in this map.
     */
    public final int size;

    public PersistentMap(final Node root, final int size) {
        this.root = root;
        this.size = size;
    }

    @Override
    public boolean containsKey(final Object key) {
        final int hash = key != null ? key.hashCode() : 0;
        return root.containsKey(hash, 0, key);
    }

    @Override
    public Object get(final Object key) {
        final int hash = key != null ? key.hashCode() : 0;
        return root.get(hash, 0, key);
    }

    public final PersistentMap remove(final Object key,
                                      final MutationOwner mutator)
    {
        final int hash = key != null ? key.hashCode() : 0;
        final ResourceHolder holder = root.modify(hash, 0, key, mutator);
        // A null holder means the root reported no change, so this instance is returned; otherwise
        // size grows by holder.state.
        return holder == null ? this : new PersistentMap((Node)holder.data, size + holder.state);
    }
}
