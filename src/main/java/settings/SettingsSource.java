package settings;

import android.content.Context;

/**
 * Source of raw setting strings by key; subclasses pick the settings table to read.
 */
public abstract class SettingsSource {

    public abstract String getString(Context context, String key);
}
