/*
 * Walks a list that is split into a trie of full 32-element blocks plus a tail array. It delegates
 * to a PersistentTrieIterator until that iterator is exhausted, then indexes into the tail.
 */
package app.trie;

import java.util.NoSuchElementException;

/**
 * Iterates over the trie part first, then over the tail array.
 */
public final class TrieTailIterator extends PersistentIteratorBase {
    public final Object[] tail;
    public final PersistentTrieIterator trieIterator;

    public TrieTailIterator(Object[] buffer, Object[] tail, int index, int size, int height) {
        super(index, size);
        this.tail = tail;

        // Rounds size - 1 down to a multiple of 32. For size 70 this gives 64, and the start index
        // is clamped to that boundary.
        final int trieSize = ((size - 1) & -32);
        final int trieIndex = index > trieSize ? trieSize : index;
        trieIterator = new PersistentTrieIterator(buffer, trieIndex, trieSize, height);
    }

    @Override
    public final Object next() {
        if(!hasNext()) throw new NoSuchElementException();

        if(trieIterator.hasNext())
        {
            index++;
            return trieIterator.next();
        }

        // Tail slots are offset by the trie size: at index 65 with trie size 64, the call reads
        // tail[1].
        int cnt = (index++ - trieIterator.size);
        return tail[cnt];
    }

    @Override
    public final Object previous() {
        if(!hasPrevious()) throw new NoSuchElementException();

        if(index > trieIterator.size) {
            int count = (index - 1 - trieIterator.size);
            index--;
            return tail[count];
        }

        index--;
        return trieIterator.previous();
    }

}
