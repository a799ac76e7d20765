package lockscreen;

import settings.MathUtil;

public final class StringSetting extends ServiceHelperBase {

    @Override
    public final Object parse(String value) {
        // The raw string is the value; parsing never converts it or fails.
        return value;
    }

    public StringSetting(MathUtil mathUtil, String name, Integer defaultValue) {
        super(mathUtil, name, defaultValue);
    }
}
