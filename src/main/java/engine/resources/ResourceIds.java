package engine.resources;

public abstract class ResourceIds {
    /**
     * A single-entry array, so 0 is the only valid index.
     */
    public static final int[] ATTRS = {2130969043}; // attribute resource id
}
