/*
 * Stand-in for the vendor platform's carrier (CSC) feature table (not on any registry): the
 * values are read from the system properties of the same names; an unset feature is empty.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return SystemProperties.get(key, "");
    }
}
