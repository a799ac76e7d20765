package wallpaper.settings.glow;

import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

public interface GlowRangeListener {
    /**
     * Reports the bar's minimum and maximum (low, high), the thumbs' values (values[0] the
     * progress, values[1] the secondary progress) and the ProgressType involved.
     */
    void onRangeChanged(GlowRangeSeekBar glowRangeSeekBar, float low, float high, Float[] values, ProgressType progressType);

    void onDragStart(GlowRangeSeekBar glowRangeSeekBar);

    void onDragEnd(GlowRangeSeekBar glowRangeSeekBar);
}
