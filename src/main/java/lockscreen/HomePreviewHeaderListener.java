/*
 * ImageDecoder header callback that only logs the home preview's MIME type, size and color space;
 * it sets no decoder options, so decoding goes ahead with the defaults.
 */
package lockscreen;

import android.graphics.ImageDecoder;

import app.util2.Logger;

public final class HomePreviewHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        Logger.debug("ImageLoadTask", "onHeaderDecoded: loadHomePreviewBitmap " + imageInfo.getMimeType() + " " + imageInfo.getSize() + " " + imageInfo.getColorSpace());
    }
}
