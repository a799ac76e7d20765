/*
 * ImageDecoder header callback that logs the MIME type, size and color space of a lock screen or
 * AOD preview, labelled by the type given at construction; it sets no decoder options.
 */
package lockscreen;

import android.graphics.ImageDecoder;

import app.util2.Logger;

public final class PreviewHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    // 0: lock screen preview, anything else: AOD preview
    public final int type;

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        String str = "onHeaderDecoded: loadAodPreviewBitmap ";
        if (type == 0) {
            str = "onHeaderDecoded: loadLockPreviewBitmap ";
        }
        Logger.debug("ImageLoadTask", str + imageInfo.getMimeType() + " " + imageInfo.getSize() + " " + imageInfo.getColorSpace());
    }

    public PreviewHeaderListener(int type) {
        this.type = type;
    }
}
