/*
 * Season entry with ordinal 1. Equality is by type, so every SeasonTwo equals every other, and the
 * fixed hash code matches that equality.
 */
package app.seasons;

import com.samsung.android.wonderland.wallpaper.R;

public final class SeasonTwo extends SeasonItem {
    public static final SeasonTwo SEASON_TWO = new SeasonTwo(R.string.about_season_two, 1);

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeasonTwo)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1853439445;
    }

    @Override
    public final String toString() {
        return "Season2";
    }

    /**
     * The constructor is public, so other instances may exist, but each compares equal to
     * SEASON_TWO.
     */
    public SeasonTwo(int resId, int ordinal) {
        super(resId, ordinal);
    }
}
