package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

public abstract class JpegDetector
{
    // In a signature, -1 matches any byte and -2 ends the signature.
    public static final LinkedHashSet<int[]> JPEG_SIGNATURES;

    static {
        // SOI followed by an APP0 (JFIF) marker
        final int[] jpeg1 =  new int[]{ 0xFF, 0xD8, 0xFF, 0xE0, -2 };
        // SOI followed by an APP14 (Adobe) marker
        final int[] jpeg2 =  new int[]{ 0xFF, 0xD8, 0xFF, 0xEE, -2 };
        // SOI, APP1 marker, any segment length, then "Exif" and a zero byte
        final int[] jpeg3 =  new int[]{ 0xFF, 0xD8, 0xFF, 0xE1, -1, -1, 0x45, 0x78, 0x69, 0x66, 0x00, -2 };
        // LinkedHashSet keeps insertion order, so signatures are tried as JFIF, Adobe, then Exif.
        JPEG_SIGNATURES = new LinkedHashSet<>();
        JPEG_SIGNATURES.add(jpeg1);
        JPEG_SIGNATURES.add(jpeg2);
        JPEG_SIGNATURES.add(jpeg3);
    }

    /**
     * Checks whether this stream has a specific JPEG signature.
     *
     * @return true if the stream matched the JPEG signature, or false
     * @throws IOException if an error occurs
     */
    public static boolean isJpeg(final InputStream stream) throws IOException {
        // 11 bytes covers the longest signature, the Exif one, without its -2 terminator.
        final byte[] data = new byte[11];
        final int len = stream.read(data, 0, data.length);
        // A single read may return fewer bytes than asked for; -1 (end of stream) and a single
        // byte both fail here.
        if (len <= 1) {
            return false;
        }
        final byte[] bytes = new byte[len];
        System.arraycopy(data, 0, bytes, 0, len);
        // Slots past len stay 0xFF, so a short read can only match where the remaining signature
        // bytes are 0xFF or -1.
        final int[] ubytes = new int[] { 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF };
        for (int i = 0; i < len; ++i) {
            ubytes[i] = bytes[i] & 0xFF;
        }
        for (final int[] jpeg : JPEG_SIGNATURES) {
            boolean match = true;
            for (int j = 0; j < data.length; ++j) {
                if (jpeg[j] == -2) {
                    break;
                }

                // After the first mismatch the loop runs on to the terminator but no longer
                // changes match.
                if (!match) {
                    continue;
                }

                if (jpeg[j] == ubytes[j] || jpeg[j] == -1) {
                    match = true;
                } else {
                    match = false;
                }
            }
            if (match) {
                return true;
            }
        }
        return false;
    }
}
