/*
 * Reads a named string from either the Android secure or system settings table, with the table
 * fixed at construction; LockscreenSettings builds one of each.
 */
package lockscreen;

import settings.SettingsSource;

import android.content.Context;
import android.provider.Settings;

public final class SettingsLookup extends SettingsSource {

    @Override
    public final String getString(Context context, String key) {
        // 0: secure settings, anything else: system settings
        switch (storeType) {
            case 0:
                return Settings.Secure.getString(context.getContentResolver(), key);
            default:
                return Settings.System.getString(context.getContentResolver(), key);
        }
    }

    /**
     * Fixed after construction, so each instance always reads the same table.
     */
    public final int storeType;

    public SettingsLookup(int storeType) {
        super();
        this.storeType = storeType;
    }
}
