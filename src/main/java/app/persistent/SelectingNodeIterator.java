/*
 * Node iterator whose kind picks what next returns. Kind 0 builds a new entry object from a pair,
 * kind 1 returns the key, and any other kind returns the value. Every call moves index forward two
 * slots, so index stays on a key slot; for buffer [k0, v0, k1, v1] at index 0, kind 2 returns v0
 * and moves index to 2.
 */
package app.persistent;

import base.ImmersiveScrollUpdateListener;

public final class SelectingNodeIterator extends NodeIterator
{
    public final int kind;

    public SelectingNodeIterator(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public Object next() {
        switch (kind) {
            case 0: {
                final int index = this.index;
                this.index += 2;
                return new ImmersiveScrollUpdateListener(1, buffer[index], buffer[index + 1]);
            }
            case 1: {
                final int index = this.index;
                this.index += 2;
                return buffer[index];
            }
            default: {
                final int index = this.index;
                this.index += 2;
                return buffer[index + 1];
            }
        }
    }
}
