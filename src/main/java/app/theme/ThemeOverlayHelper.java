package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import wrapper.ThemeContext;

public abstract class ThemeOverlayHelper {
    // android:theme first, then a second theme attribute used as fallback
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969948};

    // Attribute that names the theme overlay to wrap the context with
    public static final int[] styleAttrs = {2130969435};

    /**
     * Wraps the given context in a themed context when the attributes name an overlay
     * the context does not already use; otherwise returns the context unchanged.
     */
    public static Context createThemedContext(Context src, AttributeSet attrs, int hint, int hint2) {
        TypedArray styleAttributes = src.obtainStyledAttributes(attrs, styleAttrs, hint, hint2);
        // True here means a new wrapper is still needed. It turns false only when src is already a
        // ThemeContext with this same overlay.
        boolean sameThemedContext = true;
        int themeResId = styleAttributes.getResourceId(0, 0);
        // Recycled before either return, so the TypedArray is released on every path.
        styleAttributes.recycle();
        if (src instanceof ThemeContext && ((ThemeContext) src).themeResId == themeResId) {
            sameThemedContext = false;
        }
        // A resource id of 0 means the attribute is unset, so there is nothing to wrap.
        if (themeResId == 0 || !sameThemedContext) {
            return src;
        }
        ThemeContext themeContext = new ThemeContext(src, themeResId);
        TypedArray a = src.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();

        // android:theme wins when both attributes are set. Applying with force true lets it
        // override values the overlay already set.
        int themeId = androidThemeId != 0 ? androidThemeId : appThemeId;
        if (themeId != 0) {
            themeContext.getTheme().applyStyle(themeId, true);
        }
        return themeContext;
    }

}
