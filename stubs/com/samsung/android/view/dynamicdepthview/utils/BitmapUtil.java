// Stand-in for the vendor depth-view bitmap helper (com.samsung.android.view.dynamicdepthview.utils.BitmapUtil):
// opens image streams from files, raw resources, content/asset URIs and URLs, and does the small bitmap
// operations the depth-map reader needs (EXIF orientation and camera model, rotation, inversion, blur). The "Jpeg" variants return
// only the primary JPEG image (start of image to the first top-level end of image marker), dropping any
// trailer appended after it; the plain variants return the whole stream.
package com.samsung.android.view.dynamicdepthview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import app.io.StreamSupplier;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    public static InputStream openFileStream(File file) {
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (IOException e) {
            Log.e(TAG, "openFileStream: " + e.getMessage(), e);
            return null;
        }
    }

    public static InputStream openJpegFileStream(File file) {
        return primaryJpeg(openFileStream(file));
    }

    public static InputStream openResourceStream(Context context, int resId) {
        return context.getResources().openRawResource(resId);
    }

    public static InputStream openJpegResourceStream(Context context, int resId) {
        return primaryJpeg(openResourceStream(context, resId));
    }

    public static InputStream openUriStream(Context context, Uri uri) {
        try {
            String authority = uri.getAuthority();
            if (authority != null && authority.startsWith("android_asset")) {
                return context.getAssets().open(uri.getPath().substring(1));
            }
            return context.getContentResolver().openInputStream(uri);
        } catch (IOException e) {
            Log.e(TAG, "openUriStream: " + e.getMessage(), e);
            return null;
        }
    }

    public static InputStream openJpegUriStream(Context context, Uri uri) {
        return primaryJpeg(openUriStream(context, uri));
    }

    public static InputStream openUrlStream(Context context, String url) {
        try {
            if (url.contains("file://android_asset")) {
                return context.getAssets().open(Uri.parse(url).getPath().substring(1));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            return connection.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, "openUrlStream: " + e.getMessage(), e);
            return null;
        }
    }

    public static InputStream openJpegUrlStream(Context context, String url) {
        return primaryJpeg(openUrlStream(context, url));
    }

    /** True when the stream starts with a JPEG start-of-image marker. The stream is left reset. */
    public static boolean checkMimeType(InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            in.mark(3);
            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            in.reset();
            return b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF;
        } catch (IOException e) {
            Log.e(TAG, "checkMimeType: " + e.getMessage(), e);
            return false;
        }
    }

    /** Rotation in degrees (0, 90, 180, 270) from the image's EXIF orientation. */
    public static int getImageOrientation(StreamSupplier supplier) {
        try (InputStream in = supplier.openStream()) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "getImageOrientation: " + e.getMessage(), e);
            return 0;
        }
    }

    /** The camera model from EXIF, or an empty string. */
    public static String getDeviceModel(StreamSupplier supplier) {
        try (InputStream in = supplier.openStream()) {
            if (in == null) {
                return "";
            }
            String model = new ExifInterface(in).getAttribute(ExifInterface.TAG_MODEL);
            return model != null ? model : "";
        } catch (IOException e) {
            Log.e(TAG, "getDeviceModel: " + e.getMessage(), e);
            return "";
        }
    }

    public static Bitmap getBitmap(StreamSupplier supplier) {
        try (InputStream in = supplier.openStream()) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (IOException e) {
            Log.e(TAG, "getBitmap: " + e.getMessage(), e);
            return null;
        }
    }

    /** True when every sampled pixel has equal red, green and blue. */
    public static boolean isGrayScaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int stepX = Math.max(1, bitmap.getWidth() / 32);
        int stepY = Math.max(1, bitmap.getHeight() / 32);
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Inverts the colour channels, keeping alpha. */
    public static Bitmap convertInvertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box blur of the given radius on a copy scaled by scale. */
    public static Bitmap fastblur(Bitmap bitmap, float scale, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap src = Bitmap.createScaledBitmap(bitmap, w, h, false);
        if (radius < 1) {
            return src;
        }
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Cuts a JPEG stream after the end-of-image marker of its primary image (segments are skipped by length). */
    private static InputStream primaryJpeg(InputStream in) {
        if (in == null) {
            return null;
        }
        byte[] data;
        try (InputStream src = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "primaryJpeg: " + e.getMessage(), e);
            return null;
        }
        int end = findPrimaryEnd(data);
        return new ByteArrayInputStream(data, 0, end);
    }

    private static int findPrimaryEnd(byte[] d) {
        if (d.length < 4 || (d[0] & 0xFF) != 0xFF || (d[1] & 0xFF) != 0xD8) {
            return d.length;
        }
        int i = 2;
        while (i + 4 <= d.length) {
            if ((d[i] & 0xFF) != 0xFF) {
                return d.length;
            }
            int marker = d[i + 1] & 0xFF;
            if (marker == 0xD9) {
                return i + 2;
            }
            if (marker == 0xDA) {
                // entropy-coded data: scan for a marker that is not a stuffed byte or restart marker
                int j = i + 2 + (((d[i + 2] & 0xFF) << 8) | (d[i + 3] & 0xFF));
                while (j + 1 < d.length) {
                    if ((d[j] & 0xFF) == 0xFF) {
                        int m = d[j + 1] & 0xFF;
                        if (m == 0xD9) {
                            return j + 2;
                        }
                        if (m != 0x00 && (m < 0xD0 || m > 0xD7) && m != 0xFF) {
                            break;
                        }
                    }
                    j++;
                }
                i = j;
                continue;
            }
            if (marker >= 0xD0 && marker <= 0xD7 || marker == 0x01) {
                i += 2;
                continue;
            }
            i += 2 + (((d[i + 2] & 0xFF) << 8) | (d[i + 3] & 0xFF));
        }
        return d.length;
    }
}
