/*
 * Stand-in for the vendor platform's SemSystemProperties (not on any registry): reads the
 * device's system properties through the framework's SystemProperties.
 */
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
