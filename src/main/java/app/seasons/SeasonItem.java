/*
 * Base for season entries, holding a string resource id and the ordinal that SeasonOrderComparator
 * sorts by.
 */
package app.seasons;

public abstract class SeasonItem {
    public final int ordinal;
    public final int resId;

    public SeasonItem(int resId, int ordinal) {
        this.resId = resId;
        this.ordinal = ordinal;
    }
}
