/*
 * Composable lambda that emits AboutContent for the stored view model unless its skip check
 * passes.
 */
package com.samsung.android.wonderland.wallpaper.settings.about;

import K6.r_2;

import W.l;
import W.p_2;

import X6.n_2;

public final class AboutContentLambda implements n_2 {
    public final AboutActivity.AboutViewModel viewModel;

    public AboutContentLambda(AboutActivity.AboutViewModel aboutViewModel) {
        this.viewModel = aboutViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l composer = (l) obj;
        // Takes the N() branch only when the low two bits of the second argument equal 2 and x()
        // returns true; every other case renders.
        if ((((Number) obj2).intValue() & 3) != 2 || !((p_2) composer).x()) {
            AboutScreenKt.AboutContent(this.viewModel, composer, 0);
        } else {
            ((p_2) composer).N();
        }
        return r_2.a;
    }
}
