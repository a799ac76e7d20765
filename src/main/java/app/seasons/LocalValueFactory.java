/*
 * Supplies default values through one Function0 whose switching_field picks what invoke returns;
 * ColorTokens.lazyInterpolator uses kind 0. Kinds 0, 6 and 7 build a fresh object on each call.
 * Kinds 1 and 2 return a feedback alpha, 3 returns Unit, 4 and 8 return false, and 5 returns null.
 * Any other kind reports a missing local.
 */
package app.seasons;

import engine.core.CompositionLocal;
import engine.core.ProvidedLocal;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateInterpolator;

import app.feedback.FeedbackAlpha;
import app.feedback.FeedbackCurves;
import app.feedback.FeedbackDefaults;

import com.samsung.sesl.compose.foundation.SeslRecoilModifierElement;

import effects.EffectDefaults;
import effects.EffectLocals;
import errors.LocalErrors;
import functions.Function0;
import lang.Unit;

public final class LocalValueFactory implements Function0 {
    public final int switching_field;

    @Override
    public final Object invoke() {
        int i = this.switching_field;
        FeedbackAlpha alpha = FeedbackAlpha.DEFAULT;
        switch (i) {
            case 0 -> { return new AccelerateInterpolator(); }
            case 1 -> {
                // FeedbackAlpha.DEFAULT equals itself, so alpha becomes null and
                // FeedbackCurves.defaultFeedbackAlpha is returned.
                if (alpha.equals(alpha)) {
                    alpha = null;
                }
                return alpha == null ? FeedbackCurves.defaultFeedbackAlpha : alpha;
            }
            case 2 -> {
                if (alpha.equals(alpha)) {
                    alpha = null;
                }
                return alpha == null ? FeedbackCurves.defaultFeedbackAlpha : alpha;
            }
            case 3 -> { return Unit.INSTANCE; }
            case 4 -> {
                CompositionLocal local = FeedbackDefaults.local;
                return Boolean.FALSE;
            }
            case 5 -> {
                ProvidedLocal local = com.samsung.sesl.compose.foundation.a_2.a;
                return null;
            }
            // The Handler posts to the main thread's looper, whichever thread calls invoke.
            case 6 -> { return new Handler(Looper.getMainLooper()); }
            case 7 -> { return EffectDefaults.create(); }
            case 8 -> {
                CompositionLocal local = EffectLocals.flagLocal;
                return Boolean.FALSE;
            }
            // If missingLocal returns, throw null raises a NullPointerException, so this branch
            // never yields a value.
            default -> { LocalErrors.missingLocal("LocalSeslSoundEffect"); throw null; }
        }
    }

    public LocalValueFactory(int i) {
        this.switching_field = i;
    }

    /**
     * The element argument is not stored; only the kind is kept.
     */
    public LocalValueFactory(SeslRecoilModifierElement element, int i) {
        this.switching_field = i;
    }
}
