/*
 * Handles a text style result for the layer setup activity. When the result is accepted, it writes
 * the text, four style flags and font into the activity's layer intent, sets layer type 6 and
 * calls finishWithResult(false).
 */
package com.samsung.android.wonderland.wallpaper.settings.setup;

import android.content.Intent;

import app.fonts.TextStyleListener;

public final class TextStyleCallback implements TextStyleListener {
    public final LayerSetupActivity activity;
    public final int pageIndex;

    public TextStyleCallback(LayerSetupActivity layerSetupActivity, int pageIndex) {
        this.pageIndex = pageIndex;
        this.activity = layerSetupActivity;
    }

    @Override
    public void onTextStyleChanged(boolean accepted, String text, boolean bold, boolean italic, boolean underline, boolean strikethrough, String font) {
        Intent intent = this.activity.getLayerIntent();
        // A rejected result returns before any extra is written, though getLayerIntent has already
        // been called.
        if (!accepted) {
            return;
        }
        intent.putExtra("text", text);
        intent.putExtra("text_bold", bold);
        intent.putExtra("text_italic", italic);
        intent.putExtra("text_underline", underline);
        intent.putExtra("text_strikethrough", strikethrough);
        intent.putExtra("text_font", font);
        // Type 6 is stored both on the activity and as the intent's "type" extra, so the two
        // agree.
        this.activity.setLayerType(6);
        intent.putExtra("type", 6);
        this.activity.finishWithResult(false);
    }
}
