package com.samsung.android.wonderland.wallpaper.settings;

import android.media.ExifInterface;
import java.io.FileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: ExifInterface(FileDescriptor) dups the descriptor with Os.dup, which the host
 * cannot do; here a picked image reads as having no EXIF tags (upright).
 */
@Implements(ExifInterface.class)
public class PlainExifInterface {
    @Implementation
    protected void __constructor__(FileDescriptor fileDescriptor) {
    }

    @Implementation
    protected int getAttributeInt(String tag, int defaultValue) {
        return defaultValue;
    }
}
