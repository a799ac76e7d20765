package metadata.flags;

/**
 * Reads a flag's presence, string value and name, each keyed by int.
 */
public interface FlagValueReader {
    boolean hasFlag(int i);
    String getString(int i);
    String getFlagName(int flag);
}
