package com.samsung.android.wonderland.wallpaper.settings.about;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AboutContentLambda implements Function2 {
    public final AboutActivity.AboutViewModel viewModel;

    public AboutContentLambda(AboutActivity.AboutViewModel aboutViewModel) {
        this.viewModel = aboutViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The content runs unless the low two flag bits equal 2 and the composer is skipping; only
        // then is the group skipped instead.
        if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            AboutScreenKt.AboutContent(this.viewModel, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
