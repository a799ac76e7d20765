/*
 * A single function type that dispatches on kind. Kind 0 casts its argument to a tab for
 * getTabView, and any other kind casts it to View for findTabTextView.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

import X6.k_2;

import android.view.View;

public final class SetupPageTextureFunction implements k_2 {
    public final int kind;

    public SetupPageTextureFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must match the kind, or the cast throws ClassCastException.
                return SetupPageTexture.SetupPageTextureViewHolder.getTabView((com.google.android.material.tabs.c_2) obj);
            default:
                return SetupPageTexture.SetupPageTextureViewHolder.findTabTextView((View) obj);
        }
    }
}
