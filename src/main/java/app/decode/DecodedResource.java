/*
 * Wraps a DecodedResult so it can travel as a single DecodeResult. The size comes from whichever
 * of its two resources is set, recycling releases each non-null one, and get returns the wrapped
 * result itself.
 */
package app.decode;

import resource.DecodeResult;

public final class DecodedResource implements DecodeResult {

    public final DecodedResult decodedResult;

    public DecodedResource(DecodedResult decodedResult) {
        this.decodedResult = decodedResult;
    }

    @Override
    public final int getSize() {
        DecodedResult decodedResult = this.decodedResult;
        DecodeResult decodeResult = decodedResult.bitmapResource;
        // DecodedResult guarantees that exactly one side is non-null, so falling back to the gif
        // resource when the bitmap one is null never dereferences null.
        return decodeResult != null ? decodeResult.getSize() : decodedResult.gifResource.getSize();
    }

    @Override
    public final void recycle() {
        DecodeResult decodeResult = this.decodedResult.bitmapResource;
        if (decodeResult != null) {
            decodeResult.recycle();
        }
        DecodeResult decodeResult2 = this.decodedResult.gifResource;
        if (decodeResult2 != null) {
            decodeResult2.recycle();
        }
    }

    @Override
    public final Object get() {
        return this.decodedResult;
    }
}
