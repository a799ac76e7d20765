/*
 * No-op page action: execute only rejects a null page and ignores the arguments, so a rule using
 * it does nothing.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

final class EmptyPageAction implements ICCLayerSetupActivity.PageAction {
    EmptyPageAction() {
    }

    @Override
    public void execute(SetupPage page, Bundle args) {
        Intrinsics.checkNotNullParameter(page, "page");
    }
}
