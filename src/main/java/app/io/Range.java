package app.io;

import java.util.ArrayList;

/**
 * Mutable start/end pair with its list of items; nothing here checks that start is at most end.
 */
public final class Range
{
    public int start;
    public int end;
    public ArrayList<IntTriple> items;
}
