/*
 * A coroutine-context element that carries a density value. fold hands this element to the given
 * function, and plus, minusKey and get delegate to WallpaperUtils helpers with this element as the
 * receiver.
 */
package app.scene;

import app.wallpaper.util.WallpaperUtils;

import engine.core.DensityValue;

import ui.DensityScope;

import coroutines.CoroutineContext;
import coroutines.CoroutineContextKey;
import coroutines.CoroutineContextResult;

import functions.Function2;

public final class DensityHolder implements DensityScope {
    /**
     * Starts at 1.0f. getDensity reads the holder's current value on each call, so later changes
     * to this DensityValue show up there.
     */
    public final DensityValue density = new DensityValue(1.0f);

    @Override
    public final Object fold(Object obj, Function2 function2) {
        // Passes the accumulator and this element once, since this element is the whole context
        // being folded.
        return function2.invoke(obj, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return WallpaperUtils.plusElement(this, coroutineContext);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        return WallpaperUtils.removeKey(this, coroutineContextKey);
    }

    @Override
    public final CoroutineContextResult get(CoroutineContextKey coroutineContextKey) {
        return WallpaperUtils.getElement(this, coroutineContextKey);
    }

    @Override
    public final float getDensity() {
        return this.density.getValue();
    }
}
