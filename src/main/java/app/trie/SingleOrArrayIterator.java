/*
 * Bidirectional iterator over either an array or a single value, chosen by which constructor runs.
 * The kind field selects the branch in next and previous. Bounds come from the base class's
 * hasNext and hasPrevious against size, which the single-value constructor fixes at 1.
 */
package app.trie;

import java.util.NoSuchElementException;

/**
 * Iterates over an array or over a single element.
 */
public final class SingleOrArrayIterator extends PersistentIteratorBase {
    public final int kind; // 0=array, 1=single
    public final Object source;

    public SingleOrArrayIterator(Object[] buffer, int index, int size) {
        super(index, size);
        kind = 0;
        source = buffer;
    }

    public SingleOrArrayIterator(int index, Object single) {
        super(index, 1);
        kind = 1;
        source = single;
    }

    @Override
    public final Object next() {
        switch (kind)
        {
            case 0: {
                if(!hasNext()) throw new NoSuchElementException();
                // Reads the current slot, then advances: from index 2 it returns element 2 and
                // leaves index at 3.
                return ((Object[]) source)[index++];
            }
            default: {
                if(!hasNext()) throw new NoSuchElementException();
                index = index + 1;
                return source;
            }
        }
    }

    @Override
    public final Object previous() {
        switch (kind)
        {
            case 0: {
                if(!hasPrevious()) throw new NoSuchElementException();
                // Steps back first, so right after next() returned element 2, previous() returns
                // element 2 again.
                return ((Object[]) source)[--index];
            }
            default: {
                if(!hasPrevious()) throw new NoSuchElementException();
                index = index - 1;
                return source;
            }
        }
    }
}
