/*
 * Builds the decoding and encoding parts for a resource that is either a bitmap or a gif, from two
 * DecoderSets and a bitmap pool, and hands them out through the DecoderProvider getters. The first
 * set supplies the byte decoder, its encoder and the file encoder. The second set supplies the
 * stream decoder and its encoder, and each is paired with its counterpart from the first set.
 */
package app.decode;

import app.feedback.RenderHolder;
import load.Encoder;
import load.ResourceDecoder;
import load.SourceEncoder;
import cache.BitmapPool;
import encode.ModelEncoder;
import model.FileEncoder;
import bitmap.ByteDecoder;
import bitmap.DecoderSet;
import file.ResourceDecoderWrapper;
import gif.StreamDecoder;
import gif.StreamEncoder;
import provider.DecoderProvider;

public final class DecoderFactory implements DecoderProvider {

    public final ResourceDecoderWrapper decoder;
    public final ImageDecoder2 streamDecoder;
    public final ModelEncoder encoder;
    public final SourceEncoder sourceEncoder;

    public DecoderFactory(DecoderSet decoderSet, DecoderSet decoderSet2, BitmapPool bitmapPool) {
        // These casts assume each DecoderSet holds these concrete types; any other type fails with
        // ClassCastException while the factory is being built.
        ByteDecoder byteDecoder = (ByteDecoder) decoderSet.byteDecoder;
        StreamDecoder streamDecoder = (StreamDecoder) decoderSet2.streamDecoder;
        // One ImageDecoder2 instance serves both getters: getDecoder returns it wrapped, and
        // getStreamDecoder returns it directly, so both share the same decoders and the same
        // cached id.
        ImageDecoder2 imageDecoder = new ImageDecoder2(byteDecoder, streamDecoder, bitmapPool);
        this.decoder = new ResourceDecoderWrapper(new RenderHolder(9, imageDecoder));
        this.streamDecoder = imageDecoder;
        this.encoder = new ModelEncoder(decoderSet.encoder, (StreamEncoder) decoderSet2.encoder);
        this.sourceEncoder = (FileEncoder) decoderSet.fileEncoder;
    }

    @Override
    public final ResourceDecoder getDecoder() {
        return this.decoder;
    }

    @Override
    public final SourceEncoder getSourceEncoder() {
        return this.sourceEncoder;
    }

    @Override
    public final Encoder getEncoder() {
        return this.encoder;
    }

    @Override
    public final ResourceDecoder getStreamDecoder() {
        return this.streamDecoder;
    }
}
