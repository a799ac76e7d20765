/*
 * Holds two independent OpBuffers, both empty when created.
 */
package engine.layout;

public final class DualOpHolder extends base.OpListBase {
    public final OpBuffer ops = new OpBuffer();
    public final OpBuffer otherOps = new OpBuffer();
}
