package app.io;

import java.util.ArrayList;

/**
 * Mutable start/end pair with a raw item list; nothing here checks that start is at most end.
 */
public final class Range
{
    public int start;
    public int end;
    public ArrayList items;
}
