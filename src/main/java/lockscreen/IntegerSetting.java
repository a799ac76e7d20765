/*
 * Integer-valued setting whose stored text is parsed with Integer.decode, so "16", "0x10" and
 * "#10" all read as 16.
 */
package lockscreen;

import settings.SettingsSource;

public final class IntegerSetting extends ServiceHelperBase {

    @Override
    public final Object parse(String value) {
        return Integer.decode(value);
    }

    public IntegerSetting(SettingsSource source, String name, Integer defaultValue) {
        super(source, name, defaultValue);
    }
}
