/*
 * Setting whose stored text is returned unparsed; parse hands back the raw string, null included.
 */
package lockscreen;

import settings.SettingsSource;

public final class StringSetting extends ServiceHelperBase {

    @Override
    public final Object parse(String value) {
        return value;
    }

    public StringSetting(SettingsSource source, String name, Integer defaultValue) {
        super(source, name, defaultValue);
    }
}
