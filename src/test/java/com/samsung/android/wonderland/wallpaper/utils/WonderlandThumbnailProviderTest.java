/*
 * Saves a bitmap as a scheme's thumbnail through WonderlandThumbnailProvider and reads it back
 * through the thumbnail content uri, whose last path segment is the scheme key. For a scheme whose
 * thumbnail was cleared, openInputStream throws FileNotFoundException. NATIVE graphics mode gives
 * real bitmap pixels through encoding and decoding, so the pixel check has something to compare.
 */
package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WonderlandThumbnailProviderTest {
    @Test
    public void theSavedThumbnailIsServedAsABitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap thumbnail = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        // The red fill lets the pixel check at (10, 10) show that the content survived, not just
        // the 36 by 64 size.
        thumbnail.eraseColor(Color.RED);
        // The scheme key passed here is the same string that ends the uri read below.
        WonderlandThumbnailProvider.saveThumbnail(context, thumbnail, "RELOADED_MAIN_SCREEN");

        Uri uri = Uri.parse("content://com.samsung.android.wonderland.wallpaper.thumbnail/RELOADED_MAIN_SCREEN");
        Bitmap served;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(36, served.getWidth());
        assertEquals(64, served.getHeight());
        assertEquals(Color.RED, served.getPixel(10, 10));
    }

    @Test(expected = FileNotFoundException.class)
    public void aSchemeWithoutThumbnailIsNotFound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing first means no thumbnail saved earlier remains for DEFAULT; close is never
        // reached when the open throws as expected.
        WonderlandThumbnailProvider.clearThumbnail(context, "DEFAULT");
        context.getContentResolver().openInputStream(Uri.parse("content://com.samsung.android.wonderland.wallpaper.thumbnail/DEFAULT")).close();
    }
}
