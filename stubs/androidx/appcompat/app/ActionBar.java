// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat): the support action bar,
// here a thin wrapper over the framework action bar of the activity's window or toolbar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Unlike AppCompat, where ActionBar is abstract and implemented over AppCompat's own decor views,
 * this stub is a concrete pass-through to android.app.ActionBar, so every call behaves as the
 * framework bar does, and any null framework bar fails on first use.
 */
public class ActionBar {
    public static final int DISPLAY_USE_LOGO = android.app.ActionBar.DISPLAY_USE_LOGO;
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_HOME_AS_UP = android.app.ActionBar.DISPLAY_HOME_AS_UP;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mFrameworkBar;

    ActionBar(android.app.ActionBar frameworkBar) {
        mFrameworkBar = frameworkBar;
    }

    public void setBackgroundDrawable(Drawable d) {
        mFrameworkBar.setBackgroundDrawable(d);
    }

    public void setTitle(CharSequence title) {
        mFrameworkBar.setTitle(title);
    }

    public void setTitle(int resId) {
        mFrameworkBar.setTitle(resId);
    }

    public CharSequence getTitle() {
        return mFrameworkBar.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        mFrameworkBar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mFrameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mFrameworkBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mFrameworkBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mFrameworkBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayOptions(int options) {
        mFrameworkBar.setDisplayOptions(options);
    }

    public int getDisplayOptions() {
        return mFrameworkBar.getDisplayOptions();
    }

    public void setCustomView(View view) {
        mFrameworkBar.setCustomView(view);
    }

    public View getCustomView() {
        return mFrameworkBar.getCustomView();
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        mFrameworkBar.setHomeAsUpIndicator(indicator);
    }

    public void setElevation(float elevation) {
        mFrameworkBar.setElevation(elevation);
    }

    public int getHeight() {
        return mFrameworkBar.getHeight();
    }

    public boolean isShowing() {
        return mFrameworkBar.isShowing();
    }

    public void show() {
        mFrameworkBar.show();
    }

    public void hide() {
        mFrameworkBar.hide();
    }
}
