/*
 * Holds the scene's two images as a mutable pair. getFirst and getSecond read the same fields as
 * getBitmapA and getBitmapB. Copying and equality both work on the Bitmap references, not on pixel
 * content.
 */
package app.scene2;

import android.graphics.Bitmap;

/**
 * The two images of a transition scene: bitmapA for the home screen (also read as first) and
 * bitmapB for the always-on display (also read as second).
 */
public final class BitmapPair implements CopyableModel {

    public Bitmap bitmapA;
    public Bitmap bitmapB;

    public BitmapPair(Bitmap bitmapA, Bitmap bitmapB) {
        this.bitmapA = bitmapA;
        this.bitmapB = bitmapB;
    }

    public Bitmap getBitmapA() {
        return bitmapA;
    }

    public void setBitmapA(Bitmap bitmap) {
        this.bitmapA = bitmap;
    }

    public Bitmap getBitmapB() {
        return bitmapB;
    }

    public void setBitmapB(Bitmap bitmap) {
        this.bitmapB = bitmap;
    }

    public Bitmap getFirst() {
        return bitmapA;
    }

    public Bitmap getSecond() {
        return bitmapB;
    }

    @Override
    public final Object clone() {
        // The copy points to the same two Bitmap objects, so no pixels are duplicated.
        return new BitmapPair(this.bitmapA, this.bitmapB);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BitmapPair)) {
            return false;
        }
        BitmapPair other = (BitmapPair) obj;
        // Two pairs are equal only when they hold the very same Bitmap instances in the same
        // slots, so swapped or separately decoded images compare unequal.
        return this.bitmapA == other.bitmapA && this.bitmapB == other.bitmapB;
    }

    @Override
    public final int hashCode() {
        // A null image counts as 0, so (null, b) hashes to b's own hash code.
        return (this.bitmapA == null ? 0 : this.bitmapA.hashCode()) * 31
                + (this.bitmapB == null ? 0 : this.bitmapB.hashCode());
    }

    @Override
    public final String toString() {
        return "BitmapPair(bitmapA=" + this.bitmapA + ", bitmapB=" + this.bitmapB + ")";
    }
}
