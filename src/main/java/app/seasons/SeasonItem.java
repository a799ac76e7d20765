package app.seasons;

/**
 * Base for seasons. Only ordinal decides sort order, and resId is carried alongside.
 */
public abstract class SeasonItem {
    public final int ordinal;
    public final int resId;

    public SeasonItem(int i, int i2) {
        this.resId = i;
        this.ordinal = i2;
    }
}
