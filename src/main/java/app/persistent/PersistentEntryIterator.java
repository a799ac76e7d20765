/*
 * Passes the root node and the path of node iterators to NodeIteratorBase unchanged.
 */
package app.persistent;

public final class PersistentEntryIterator extends NodeIteratorBase
{
    public PersistentEntryIterator(final Node root, final NodeIterator[] path) {
        super(root, path);
    }
}
