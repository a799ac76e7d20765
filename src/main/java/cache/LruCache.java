/*
 * Holds one LinkedHashMap, built either from a Parameters object's entries through
 * LayoutNodeHolder.toLinkedMap or from a mode number. Of the mode-built maps, only the default one
 * keeps access order.
 */
package cache;

import util.LayoutNodeHolder;

import app.lifecycle.Parameters;

import java.util.LinkedHashMap;

public final class LruCache
{
    public final LinkedHashMap map;

    public LruCache(Parameters request)
    {
        this.map = LayoutNodeHolder.toLinkedMap(request.entries);
    }

    public LruCache(int mode)
    {
        switch(mode)
        {
            case 1:
                this.map = new LinkedHashMap();
                return;
            case 2:
                this.map = new LinkedHashMap();
                return;
            // Every mode other than 1 or 2, including 0 and negatives, ends up here.
            default:
                // access order: iteration runs from least to most recently used
                this.map = new LinkedHashMap(0, 0.75F, true);
                return;
        }
    }
}
