/*
 * Combines three actions in one Function2, chosen by switching_field. Kinds 0 and 1 replay
 * composable calls, AppIconList and threeSlots, with the three captured objects. Kind 2 is a drag
 * handler that adds each drag amount to a running offset and reports the offset's clamped fraction
 * of a limit to a callback held in state.
 */
package app.seasons;

import engine.core.Composer;
import engine.core.ComposerHelper;
import engine.core.DensityValue;
import engine.core.LimitValue;
import engine.core.MutableState;
import engine.core.MutableState2;

import ui.Modifier2;
import app.input.DragEvent;
import util.MathUtil;
import lang.Unit;
import functions.Function1;
import functions.Function2;
import blocks.ComposeBlock;
import icons.IconSource;
import layouts.SlotLayouts;

import java.util.List;

import com.samsung.android.wonderland.wallpaper.settings.about.AboutScreenKt;

public final class SettingsAboutLambdaT implements Function2 {
    public final int switching_field;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final Object invoke(Object composer, Object i) {
        int kind = this.switching_field;
        Object obj = this.first;
        Object obj2 = this.second;
        Object obj3 = this.third;
        return switch (kind) {
            case 0 -> {
                Composer $composer = (Composer) composer;
                ((Integer) i).intValue();
                AboutScreenKt.AppIconList((List) obj, (IconSource) obj2, (Modifier2) obj3, $composer, ComposerHelper.changedFlags(1));
                yield Unit.INSTANCE;
            }
            case 1 -> {
                Composer $composer = (Composer) composer;
                ((Integer) i).intValue();
                SlotLayouts.threeSlots((ComposeBlock) obj, (ComposeBlock) obj2, (ComposeBlock) obj3, $composer, ComposerHelper.changedFlags(439));
                yield Unit.INSTANCE;
            }
            default -> {
                DensityValue maxScroll = (DensityValue) obj;
                LimitValue maxTranslation = (LimitValue) obj2;
                // The state holds a Function1 that takes the fraction, and its current value is
                // read again on each drag.
                MutableState scrollProgress = (MutableState2) obj3;
                // In this branch the arguments are a drag event and a Float amount, not a composer
                // and an Integer. The event itself is not read.
                DragEvent event = (DragEvent) composer;
                float dragAmount = (Float) i;
                // The running offset is not clamped itself, so dragging past the limit keeps
                // growing it. Dragging back must undo that overshoot before the fraction drops.
                maxScroll.setFloat(maxScroll.getFloat() + dragAmount);
                // A zero or negative limit skips the callback, which avoids dividing by zero.
                if (maxTranslation.get() > 0) {
                    // With a limit of 100, an offset of 150 clamps to 100 and gives 1.0, an offset
                    // of 40 gives 0.4, and an offset of -20 gives 0.
                    float fraction = MathUtil.clamp(maxScroll.getFloat(), 0.0f, maxTranslation.get()) / maxTranslation.get();
                    ((Function1) scrollProgress.getValue()).invoke(fraction);
                }
                yield Unit.INSTANCE;
            }
        };
    }

    /**
     * i is ignored and i2 picks the kind, so callers pass 0 or 1 with matching object types.
     */
    public SettingsAboutLambdaT(Object first, Object second, Object third, int i, int i2) {
        this.switching_field = i2;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public SettingsAboutLambdaT(DensityValue maxScroll, LimitValue maxTranslation, MutableState2 scrollProgress) {
        this.switching_field = 2;
        this.first = maxScroll;
        this.second = maxTranslation;
        this.third = scrollProgress;
    }
}
