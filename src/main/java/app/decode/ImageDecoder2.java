/*
 * Decodes an ImageSource into a DecodedResult that holds either a still bitmap or an animated gif.
 * decode borrows a scratch buffer from the shared ByteArrayPool, passes it to decodeSource, and
 * returns the buffer even when decoding throws. decodeSource checks the stream's image type, tries
 * the gif decoder first for gif data, and otherwise uses the bitmap decoder. A source without a
 * stream goes straight to the bitmap decoder, and a null from the bitmap decoder ends as a null
 * result.
 */
package app.decode;

import resource.DecodeResult;
import cache.BitmapPool;
import model.ImageSource;
import bitmap.DrawableResult;
import bitmap.ImageOrientationReader;
import bitmap.ImageType;
import bitmap.StreamWrapper;
import util.ByteArrayPool;
import load.ResourceDecoder;
import gif.AnimatedDrawable;

import java.io.IOException;
import java.io.InputStream;

public final class ImageDecoder2 implements ResourceDecoder {

    /**
     * Built lazily by getId from both decoders' ids; it stays null until the first call.
     */
    public String cachedId;
    public final ResourceDecoder bitmapDecoder;
    public final ResourceDecoder gifDecoder;
    public final BitmapPool bitmapPool;

    public ImageDecoder2(ResourceDecoder resourceDecoder, ResourceDecoder resourceDecoder2, BitmapPool bitmapPool) {
        this.bitmapDecoder = resourceDecoder;
        this.gifDecoder = resourceDecoder2;
        this.bitmapPool = bitmapPool;
    }

    public final DecodedResult decodeSource(ImageSource imageSource, int i, int i2, byte[] bArr) throws IOException {
        InputStream inputStream = imageSource.stream;
        ResourceDecoder resourceDecoder = this.bitmapDecoder;
        DecodedResult decodedResult = null;
        // A source with no stream is decoded by the bitmap decoder as given, with no type check.
        if (inputStream != null) {
            StreamWrapper streamWrapper = new StreamWrapper(inputStream, bArr);
            // Marking before the type is read lets reset rewind the stream, so the chosen decoder
            // reads from the start. The header read must stay within the 2048-byte mark limit.
            streamWrapper.mark(2048);
            ImageType type = new ImageOrientationReader(streamWrapper).getType();
            streamWrapper.reset();
            // Only gif data reaches the gif decoder. If that decoder returns null, or the type is
            // not gif, control falls through to the bitmap decoder. The bitmap decoder gets the
            // same rewound stream in a new ImageSource that keeps the original key.
            DecodeResult decode = type == ImageType.GIF ? this.gifDecoder.decode(i, i2, streamWrapper) : null;
            if (decode == null) {
                DecodeResult decode2 = resourceDecoder.decode(i, i2, new ImageSource(streamWrapper, imageSource.key));
                if (decode2 != null) {
                    decodedResult = new DecodedResult(decode2, null);
                }
            } else {
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) decode.get();
                // The frame count comes from the animation header of the decoded drawable. Results
                // with several frames are returned at once and skip the shared null-check path at
                // the end.
                if (animatedDrawable.animationState.animationHeader.frameCount > 1) {
                    return new DecodedResult(null, decode);
                }
                // A GIF with a single frame is kept as a plain bitmap resource.
                DrawableResult drawableResult = new DrawableResult(animatedDrawable.drawableState.frameSource, this.bitmapPool);
                return new DecodedResult(drawableResult, null);
            }
        } else {
            DecodeResult decode3 = resourceDecoder.decode(i, i2, imageSource);
            if (decode3 != null) {
                decodedResult = new DecodedResult(decode3, null);
            }
        }
        return decodedResult;
    }

    @Override
    public final DecodeResult decode(int i, int i2, Object obj) throws IOException {
        DecodedResult decodedResult;
        ImageSource imageSource = (ImageSource) obj;
        ByteArrayPool byteArrayPool = ByteArrayPool.instance;
        byte[] bArr = byteArrayPool.get();
        try {
            decodedResult = decodeSource(imageSource, i, i2, bArr);
        } finally {
            // The buffer goes back to the pool in finally, so an IOException from decodeSource
            // still returns it.
            byteArrayPool.put(bArr);
        }
        // decodedResult is null only when the bitmap decoder returned null. That null is passed on
        // rather than wrapped.
        if (decodedResult != null) {
            return new DecodedResource(decodedResult);
        }
        return null;
    }

    @Override
    public final String getId() {
        if (this.cachedId == null) {
            // The gif id comes first, then the bitmap id; for example, ids "G" and "B" give "GB".
            this.cachedId = this.gifDecoder.getId() + this.bitmapDecoder.getId();
        }
        return this.cachedId;
    }
}
