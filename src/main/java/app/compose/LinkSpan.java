/*
 * Clickable text span tied to a text style; a click does nothing with the style beyond touching
 * it, which throws if the style is null.
 */
package app.compose;

import android.text.style.ClickableSpan;
import android.view.View;

import app.textstyle.TextStyle;

public final class LinkSpan extends ClickableSpan {

    public final TextStyle target;

    public LinkSpan(TextStyle ts) {
        this.target = ts;
    }

    @Override
    public final void onClick(View widget) {
        target.getClass();
    }
}
