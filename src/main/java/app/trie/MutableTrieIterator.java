package app.trie;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Iterates over a trie-backed {@link ListBuilder}. Supports {@link #add}, {@link #set}, and {@link #remove} for structural changes, using the {@link #list} builder.
 */
public final class MutableTrieIterator extends PersistentIteratorBase {
    public PersistentTrieIterator trieIterator;

    public final ListBuilder list;

    public int modCount;

    public int lastReturned;

    /**
     * Snapshots the builder's modCount. Any outside change afterwards makes the next access throw.
     */
    public MutableTrieIterator(ListBuilder builder, int index) {
        super(index, builder.size);
        list = builder;
        this.modCount = list.getModCount();

        lastReturned = -1;
        rebuildIterator();
    }

    /**
     * Throws if the builder was modified outside this iterator.<br>
     * Called by {@link #add}, {@link #remove}, {@link #set}, {@link #next}, and {@link #previous}.
     */
    public final void checkForComodification() {
        if (modCount != list.getModCount()) throw new ConcurrentModificationException();
    }

    /**
     * Inserts element into the underlying builder at the current position (before the upcoming element). The iterator's position moves forward (as per ListIterator contract).
     */
    @Override
    public final void add(Object value) {
        // The builder's add changes its modCount, so the iterator resyncs afterwards and its own
        // edit does not trip the check. Resetting lastReturned makes remove or set right after add
        // throw.
        checkForComodification();
        list.add(index, value);
        index++; // Move the cursor forward after the insertion, as per ListIterator contract
        size = list.getSize();

        modCount = list.getModCount();
        lastReturned = -1;
        rebuildIterator();
    }

    // --- Helper: rebuild the PersistentTrieIterator from current builder state ---

    public final void rebuildIterator() {
        // A null root means every element is in list.tail, and next and previous then read the
        // tail directly.
        final Object[] buffer = list.root;

        if (buffer == null)
        {
            trieIterator = null;
            return;
        }

        final int trieMask = 0xFFFFFFE0; // & -32
        // Same trie/tail split as TrieTailIterator. Here rootShift names the start index clamped
        // to the trie size, not list.rootShift.
        final int trieTail = (list.size - 1) & trieMask;
        final int rootShift = index > trieTail ? trieTail : index;
        // Each level consumes 5 bits, so list.rootShift 5 gives height 2.
        final int height = (list.rootShift / 5) + 1;

        if (trieIterator == null)
            trieIterator = new PersistentTrieIterator(buffer, rootShift, trieTail, height);
        else
        {
            // At the trie's end the path is filled for the last element, trieTail - 1. pendingEnd
            // marks the cursor as sitting past it.
            final int last = rootShift - (rootShift == trieTail ? 1 : 0);
            trieIterator.index = rootShift;
            trieIterator.size = trieTail;
            trieIterator.height = height;

            // to avoid allocate new array
            if(trieIterator.path.length < height)
                trieIterator.path = new Object[height];
            trieIterator.path[0] = buffer;
            trieIterator.pendingEnd = rootShift == trieTail;

            trieIterator.fillPath(last, 1);
        }
    }

    @Override
    public final Object next() {
        checkForComodification();
        if(!hasNext()) throw new NoSuchElementException();

        // Recorded before the cursor moves, so remove and set address the element just returned.
        lastReturned = index;
        if (trieIterator == null)
            return list.tail[index++];

        if (trieIterator.hasNext())
        {
            index++;
            return trieIterator.next();
        }
        else {
            // Once the trie is exhausted, the tail slot is the overall index minus the trie size.
            int tailIndex = index++ - trieIterator.size;
            return list.tail[tailIndex];
        }
    }

    @Override
    public final Object previous() {
        checkForComodification();
        if(!hasPrevious()) throw new NoSuchElementException();

        // After previous, index ends equal to lastReturned.
        lastReturned = index - 1;
        if (trieIterator == null)
            return list.tail[--index];

        if (index > trieIterator.size)
        {
            int tailIndex = (index - 1 - trieIterator.size);
            index--;
            return list.tail[tailIndex];
        }
        index--;
        return trieIterator.previous();
    }

    /**
     * Removes the element at the iterator's current position (the one returned by the most recent call to {@link #next} or {@link #previous}).
     */
    @Override
    public final void remove() {
        checkForComodification();
        if(lastReturned == -1) throw new IllegalStateException();

        list.removeAt(lastReturned);
        // Removing an element returned by next shifts the cursor back one. After previous the
        // cursor already equals lastReturned and stays.
        index = lastReturned < index ? lastReturned : index;
        size = list.getSize();

        modCount = list.getModCount();
        lastReturned = -1;
        rebuildIterator();
    }

  /**
     * Replaces the element at the current position with the specified element.
     */
    @Override
    public final void set(Object value) {
        checkForComodification();
        if (lastReturned == -1) throw new IllegalStateException();

        // Size is unchanged and lastReturned is kept, so set may repeat. modCount is resynced in
        // case the builder's set changes it.
        list.set(lastReturned, value);
        modCount = list.getModCount();
        rebuildIterator();
    }
}
