/*
 * Passes the builder and its node path to MapIteratorBase and adds nothing else.
 */
package app.persistent;

import builder.PersistentMapBuilder;

 public final class KeyIterator extends MapIteratorBase {
    public KeyIterator(PersistentMapBuilder map, NodeIterator[] path) {
        super(map, path);
    }
}
