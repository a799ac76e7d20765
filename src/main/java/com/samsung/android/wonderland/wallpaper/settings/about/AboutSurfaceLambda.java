/*
 * Composable lambda that wraps a new AboutContentLambda for the same view model through h_2.d,
 * keyed by a fixed integer, and hands the result to f_2.b.
 */
package com.samsung.android.wonderland.wallpaper.settings.about;

import K6.r_2;

import W.l;
import W.p_2;

import X6.n_2;

import e0.h_2;

import app.ui.seekbar.f_2;

public final class AboutSurfaceLambda implements n_2 {
    public final AboutActivity.AboutViewModel viewModel;

    public AboutSurfaceLambda(AboutActivity.AboutViewModel aboutViewModel) {
        this.viewModel = aboutViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l composer = (l) obj;
        // Skips through N() on the same bit-and-x() test as the lambda it wraps.
        if ((((Number) obj2).intValue() & 3) != 2 || !((p_2) composer).x()) {
            f_2.b(h_2.d(-1469479990, new AboutContentLambda(this.viewModel), composer), composer, 6);
        } else {
            ((p_2) composer).N();
        }
        return r_2.a;
    }
}
