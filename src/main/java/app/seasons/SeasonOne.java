/*
 * Season entry with ordinal 0. Equality is by type, so every SeasonOne equals every other. The
 * fixed hash code keeps hashing consistent with that equality.
 */
package app.seasons;

import com.samsung.android.wonderland.wallpaper.R;

public final class SeasonOne extends SeasonItem {
    public static final SeasonOne SEASON_ONE = new SeasonOne(R.string.about_season_one, 0);

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeasonOne)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1853439444;
    }

    @Override
    public final String toString() {
        return "Season1";
    }

    /**
     * The constructor is public, so more instances can exist, but they all compare equal to
     * SEASON_ONE.
     */
    public SeasonOne(int resId, int ordinal) {
        super(resId, ordinal);
    }
}
