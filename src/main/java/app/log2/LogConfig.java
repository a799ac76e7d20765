/*
 * Declares logging settings: only the tag is required, while prefix, version label and debug flag
 * have defaults.
 */
package app.log2;

public interface LogConfig {
    default String getPrefix() {
        return "";
    }

    default String getVersion() {
        return "[sesl8-material:2.0.83]";
    }

    default boolean isDebugVersion() {
        return true;
    }

    String getLogTag();
}
