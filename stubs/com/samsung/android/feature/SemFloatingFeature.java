/*
 * Stand-in for the vendor platform's floating-feature table (not on any registry): a device's
 * fixed feature values, read here from the system properties of the same names; an unset feature
 * is false or empty.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        return SystemProperties.get(key, "");
    }
}
