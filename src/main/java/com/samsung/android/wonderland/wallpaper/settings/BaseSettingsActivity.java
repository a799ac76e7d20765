package com.samsung.android.wonderland.wallpaper.settings;

/** The settings screens' name for the app's common activity base (a Java base class, so a subclass). */
public class BaseSettingsActivity extends base.BaseActivity {
    public BaseSettingsActivity() {
        super();
    }

    /** Inflates the given layout as content view in onCreate. */
    public BaseSettingsActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
