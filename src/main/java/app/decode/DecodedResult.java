/*
 * Holds the outcome of one decode as either a bitmap resource or a gif resource. The constructor
 * rejects the case where both are set and the case where both are null, so every instance has
 * exactly one non-null field.
 */
package app.decode;

import resource.DecodeResult;

public final class DecodedResult {

    public final DecodeResult bitmapResource;
    public final DecodeResult gifResource;

    public DecodedResult(DecodeResult decodeResult, DecodeResult decodeResult2) {
        if (decodeResult != null && decodeResult2 != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }
        if (decodeResult == null && decodeResult2 == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }
        this.bitmapResource = decodeResult;
        this.gifResource = decodeResult2;
    }
}
