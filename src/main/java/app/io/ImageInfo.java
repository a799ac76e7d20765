/*
 * Mutable holder for an image's size, MIME type, orientation and bytes.
 */
package app.io;

public final class ImageInfo
{
    public int width;
    public int height;
    public String mimeType;
    public int orientation;
    public byte[] data;
}
