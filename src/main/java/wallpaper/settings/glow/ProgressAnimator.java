/*
 * Animates one thumb of a GlowRangeSeekBar from its current value to a target. The animator always
 * runs 0 to 1 over 200 ms on a custom curve. `animateTo` stores `startValue`, `delta` and
 * `targetValue` for the update listener, which is given both this animator and the bar.
 */
package wallpaper.settings.glow;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import app.dradalia.AnimationUpdateHandler;

import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar;

import kotlin.NoWhenBranchMatchedException;

public final class ProgressAnimator extends ValueAnimator {
    public float delta;
    public final GlowRangeSeekBar seekBar;
    public float startValue;
    public float targetValue;
    public final ProgressType mode;

    public ProgressAnimator(final GlowRangeSeekBar seekBar, ProgressType mode) {
        this.seekBar = seekBar;
        this.mode = mode;
        setFloatValues(0.0f, 1.0f);
        setDuration(200L);
        setInterpolator(new PathInterpolator(0.42f, 0.02f, 0.34f, 1.05f));
        addUpdateListener(new AnimationUpdateHandler(7, this, seekBar));
    }

    public final void animateTo(float targetValue) {
        if (isRunning()) {
            cancel();
        }
        // Mode ordinal 0 reads the progress, 1 reads the secondary progress, and any other ordinal
        // throws. Example: progress 30 and target 80 give `startValue` 30 and `delta` 50.
        int ordinal = this.mode.ordinal();
        float progress;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            progress = seekBar.getSecondaryProgress();
        } else {
            progress = seekBar.getProgress();
        }
        this.startValue = progress;
        this.delta = targetValue - progress;
        this.targetValue = targetValue;
        start();
    }
}
