package wallpaper.settings.glow;

import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

public interface GlowRangeListener {
    /**
     * Reports both range ends at once, with a values array and the ProgressType involved.
     */
    void onRangeChanged(GlowRangeSeekBar glowRangeSeekBar, float low, float high, Float[] values, ProgressType progressType);

    void onDragStart(GlowRangeSeekBar glowRangeSeekBar);

    void onDragEnd(GlowRangeSeekBar glowRangeSeekBar);
}
