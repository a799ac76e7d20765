package metadata.flags;

/**
 * Reads a flag's presence, string value and name, each keyed by int.
 */
public interface FlagValueReader {
    boolean hasFlag(int flag);
    String getString(int flag);
    String getFlagName(int flag);
}
