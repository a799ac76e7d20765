/*
 * Base for lists whose modifying operations return an AbstractPersistentList instead of changing
 * in place. Bulk addition fills a mutable builder and builds the result from it. Membership is
 * derived from indexOf, and both iterators are derived from listIterator(int). Subclasses supply
 * the element operations and the builder.
 */
package app.trie;

import collections.ListBase;
import list.SubListView;
import markers.ListMarker;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractPersistentList extends ListBase implements List, Collection, ListMarker {

    abstract public AbstractPersistentList replaceAt(int index, Object element);

    abstract public AbstractPersistentList append(Object value);

    abstract public AbstractPersistentList insertAt(int index, Object element);

    abstract public AbstractPersistentList removeAt(int index);

    abstract public AbstractPersistentList removeIf(Selector predicate);

    abstract public ListBuilder builder();

    // 빌더에 모든 요소를 추가한 뒤 새 리스트로 빌드한다.
    public AbstractPersistentList plusAll(Collection<?> elements) {
            AbstractPersistentList persistentList;
            // A fresh builder seeded from this list collects every element, and build() turns it
            // into the returned list.
            ListBuilder mutable = builder();
            mutable.addAll(elements);
            persistentList = mutable.build();

        return persistentList;
    }

    @Override
    public final boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    @Override
    public final boolean containsAll(Collection elements) {
        // An empty argument returns true without iterating, even when this list is empty.
        if(elements instanceof Collection && ((Collection) elements).isEmpty()) return true;

        Iterator iterator = ((Iterable)elements).iterator();
        // Each element costs one indexOf lookup through contains, and the loop stops at the first
        // element that is missing.
        while(iterator.hasNext()) {
            Object it = iterator.next();
            if(!this.contains(it)) return false;
        }
        return true;
    }

    @Override
    public final Iterator iterator() {
        // Both plain iterators start at index 0 through listIterator(int).
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return new SubListView(this, fromIndex, toIndex);
    }

    public AbstractPersistentList() {
        super(0);
    }
}
