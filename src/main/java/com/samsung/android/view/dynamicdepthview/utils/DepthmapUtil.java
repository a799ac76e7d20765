package com.samsung.android.view.dynamicdepthview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import app.io.ImageInfo;
import app.io.IntTriple;
import app.io.IoUtils;
import app.io.Range;
import app.io.StreamSupplier;

import depth.stream.AssetPathStreamSource;
import depth.stream.FileStreamSource;
import depth.stream.ResourceStreamSource;
import depth.stream.UriStreamSource;

import app.input.BokehInfoBlock;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class DepthmapUtil {
    private static final boolean DEBUG = false;
    public static final boolean DEBUG_SPEED = false;
    private static final String TAG = "DepthmapUtil";

    private static byte[] END_MAGIC = { (byte) 0xFF, (byte) 0xD9 };
    /**
     * Found where one embedded section's end pattern runs straight into the next one's
     * START_MAGIC; decodeTrail keeps the first two bytes with the earlier section and begins the
     * later one right after them.
     */
    private static byte[] ENDSTART_MAGIC = { (byte) 0xFF, (byte) 0xD9, (byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
    /**
     * SEFH and SEFT are searched for only in the last 4096 bytes; the range table begins four
     * bytes after SEFH, and the int just before SEFT gives the distance back to that start.
     */
    private static byte[] SEFH = { (byte) 0x53, (byte) 0x45, (byte) 0x46, (byte) 0x48 };
    private static byte[] SEFT = { (byte) 0x53, (byte) 0x45, (byte) 0x46, (byte) 0x54 };
    /**
     * decodeTrail requires these three bytes at the very start of its stream, and they also make
     * up the tail of ENDSTART_MAGIC.
     */
    private static byte[] START_MAGIC = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF };

    // ADD DualShot
    public static int SEF_DUAL_SHOT_DEPTHMAP = 0xAB1; // 2737
    /**
     * Type codes compared with item.first of each tail-table entry in getDepthmap's fallback loop;
     * the extra-info code is matched but nothing is read for it.
     */
    public static int SEF_DUAL_SHOT_EXTRA_INFO = 0xAB3; // 2739

    // ADD SingleShot
    public static int SEF_SINGLE_SHOT_DEPTHMAP = 0xB41; // 2881
    public static int SEF_SINGLE_RELIGHT_BOKEH_INFO = 0xBC0; // 3008

    /**
     * Each public open* method only delegates to a private read* helper; the Estimation helpers
     * open streams exactly as the plain ones do, and the file, URL and URI helpers return null
     * when opening throws IOException.
     */
    public static InputStream openUriEstimationStream(Context context, Uri uri) {
        return readUriEstimationStream(uri, context);
    }

    public static InputStream openRawResourceEstimationStream(Context context, int resID) {
        return readRawResourceEstimation(context, resID);
    }

    public static InputStream openUrlEstimationStream(Context context, String url) {
        return readUrlEstimationStream(url, context);
    }

    public static InputStream openUriStream(Context context, Uri uri) {
        return readUriStream(uri, context);
    }

    /**
     * Reads one named record near the end of dis. The record's position is taken as item.second
     * bytes before startOffset, measured back from the end of what the stream reports as
     * available: e.g. available 500000, startOffset 1096 and item.second 20000 give pos 478904.
     * The record is item.third bytes long: a type short at offset 2, a little-endian name length
     * at 4, the name from 8, then the payload. The payload is returned only when the name equals
     * name; a bounds failure, mismatch or IOException returns null.
     */
    public static byte[] decodeSefData(DataInputStream dis, IntTriple item, int startOffset, String name) {
        try {
            // check name
            int pos = dis.available() - startOffset - item.second;
            int length = item.third;
            // A record needs at least its 8-byte header and must fit inside the bytes left after
            // skipping pos.
            if (pos < 0 || length < 8 || length > dis.available() - pos) {
                Log.w(TAG, "invalid item pos=" + pos + " length=" + length);
                return null;
            }
            dis.skip(pos);
            byte[] sefData = new byte[length];
            dis.readFully(sefData);
            int type = readShort(sefData, 2);
            int len = readInt(sefData, 4);
            // The name length is checked against the record minus its header, so new String and
            // the payload copy stay inside sefData.
            if (len < 0 || len > length - 8) {
                Log.w(TAG, "invalid name length=" + len + " length=" + length);
                return null;
            }
            String n = new String(sefData, 8, len);
            Log.v(TAG, "pos=" + pos + "(0x" + Integer.toHexString(pos) + ") type=" + type + " key=" + name + " name=" + n + "(" + len + ") length=" + length + "_" + (length - len - 8));
            if (name.equals(n)) {
                // The payload is what remains after the header and the name: e.g. length 100 with
                // the 19-character DualShot_DepthMap_1 name leaves 73 bytes.
                byte[] key = new byte[length - len - 8];
                System.arraycopy(sefData, 8 + len, key, 0, key.length);
                return key;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Parses the index table at the end of the stream into a Range: start is the distance of SEFH
     * from the end of the 4096-byte trail, end is the entry count, and items holds one IntTriple
     * per entry. Returns null for a null stream, missing or misordered tags, a table that does not
     * begin right after SEFH, a count that would run past the trail, or an IOException.
     */
    public static Range decodeTailInfo(InputStream ins) {
        if (ins == null) {
            return null;
        }

        try {
            Range range = new Range();

            //find SEFH, SEFT tag
            int offset = 4096;
            ins.skip(ins.available() - offset);
            byte[] trail = new byte[offset];
            ins.read(trail);

            int indexSEFH = IoUtils.indexOf(trail, SEFH);
            // E.g. SEFH found at index 3000 gives start 1096, the point from which decodeSefData
            // measures each item's offset backwards.
            range.start = trail.length - indexSEFH;
            int indexSEFT = IoUtils.indexOf(trail, SEFT);

            if (indexSEFT == -1
                || indexSEFH == -1
                || indexSEFH >= indexSEFT) {
                Log.w(TAG, "SEFT not exist indexSEFH=" + indexSEFH + " indexSEFT=" + indexSEFT);
                return null;
            }

            // SEFT needs four bytes before it for the int that gives the distance back to the
            // table start; e.g. SEFT at 4080 with a stored 1076 gives tableStart 3004, which is
            // accepted only if SEFH sits at 3000.
            if (indexSEFT < 4) {
                Log.w(TAG, "SEFT too close to start indexSEFT=" + indexSEFT);
                return null;
            }

            //range table start
            int tableStart = indexSEFT - readInt(trail, indexSEFT - 4);

            //check SEFH value with table start
            if (indexSEFH + 4 != tableStart) {
                Log.w(TAG, "start header mismatched");
                return null;
            }

            if (tableStart + 8 > trail.length) {
                Log.w(TAG, "range table out of bounds tableStart=" + tableStart);
                return null;
            }

            // The first int of the table is read and ignored; the second is the entry count, kept
            // in range.end.
            readInt(trail, tableStart);
            range.end = readInt(trail, tableStart + 4);
            tableStart += 8;

            // Each entry takes 12 bytes, so with tableStart 3012 at most (4096 - 3012) / 12 = 90
            // entries fit; a larger or negative count is rejected.
            if (range.end < 0 || range.end > (trail.length - tableStart) / 12) {
                Log.w(TAG, "invalid item count=" + range.end);
                return null;
            }

            range.items = new ArrayList<>();
            for (int n = 0; n < range.end; n++) {
                // Per entry, the type is the short at +2. The int at +4 becomes item.second, which
                // decodeSefData uses as the record's offset before start. The int at +8 becomes
                // item.third, the record's byte length.
                int pos = tableStart + (n * 12);

                int type = readShort(trail, pos + 2);
                int length = readInt(trail, pos + 4);
                int nameLen = readInt(trail, pos + 8);
                range.items.add(new IntTriple(type, length, nameLen));
            }

            return range;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Returns everything after the first embedded section boundary: bytes from the START_MAGIC
     * that follows the first end pattern through the end of the stream. Returns null when the
     * stream does not open with START_MAGIC or no boundary is found. getDepthmap calls it again on
     * its own result to peel nested embedded images one level at a time.
     */
    public static byte[] decodeTrail(InputStream ins) {
        byte[] buffer = new byte[65536];
        int len = 0;

        try {
            //check DualShot Foramt
            ins.read(buffer, 0, START_MAGIC.length);
            if (IoUtils.indexOf(buffer, START_MAGIC) != 0) {
                return null;
            }

            int sectionCount = 0;
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            baos1.write(START_MAGIC);

            // Reads in 64 KB chunks. The boundary is searched for per chunk only until the first
            // one is found; every later chunk is appended whole.
            while ((len = ins.read(buffer, 0, buffer.length)) != -1) {
                // A short final read is trimmed so indexOf and write never see leftover bytes from
                // the previous chunk.
                byte[] temp = (len < buffer.length ? Arrays.copyOf(buffer, len) : buffer);
                int idx = IoUtils.indexOf(temp, ENDSTART_MAGIC);
                if (sectionCount == 0) {
                    if (idx != -1) {
                        // idx + 2 keeps the end pattern with the first section; the bytes from the
                        // following START_MAGIC on begin the returned section.
                        baos1.write(temp, 0, idx + 2);
                        int startPos = idx + 2;
                        if (startPos != -1) {
                            baos2.write(temp, startPos, temp.length - startPos);
                        }
                        sectionCount++;
                    } else {
                        baos1.write(temp);
                    }
                } else {
                    baos2.write(temp);
                }
            }

            return (baos2.size() != 0 ? baos2.toByteArray() : null);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    public static InputStream openFileStream(File file) {
        return readFileStream(file);
    }

    public static InputStream openUrlStream(Context context, String url) {
        return readUrlStream(url, context);
    }

    public static InputStream openRawResourceStream(Context context, int resId) {
        return readRawResource(context, resId);
    }

    public static Bitmap getDepthmap(Context context, File file) {
        return getDepthmap(context, new FileStreamSource(file, 3));
    }

    public static Bitmap getDepthmapEstimation(Context context, File file) {
        return getDepthmapEstimation(context, new FileStreamSource(file, 2));
    }

    public static InputStream openFileEstimationStream(File file) {
        return readFileEstimationStream(file);
    }

    private static InputStream readFileStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    private static InputStream readRawResource(Context context, int resId) {
        return context.getResources().openRawResource(resId);
    }

    private static InputStream readUrlStream(String url, Context context) {
        try {
            if (url.contains("file://android_asset")) {
                Uri assetUri = Uri.parse(url);
                return context.getAssets().open(assetUri.getPath().substring(1));
            }

            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();

            return urlConnection.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * A URI whose authority starts with android_asset is opened from the assets with the leading
     * slash of its path dropped; any other URI goes to the content resolver.
     */
    private static InputStream readUriStream(Uri contentUri, Context context) {
        try {
            if (contentUri.getAuthority() != null && contentUri.getAuthority().startsWith("android_asset")) {
                return context.getAssets().open(contentUri.getPath().substring(1));
            }
            return context.getContentResolver().openInputStream(contentUri);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    private static InputStream readFileEstimationStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    private static InputStream readRawResourceEstimation(Context context, int resId) {
        return context.getResources().openRawResource(resId);
    }

    private static InputStream readUrlEstimationStream(String url, Context context) {
        try {
            if (url.contains("file://android_asset")) {
                Uri assetUri = Uri.parse(url);
                return context.getAssets().open(assetUri.getPath().substring(1));
            }

            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();

            return urlConnection.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    private static InputStream readUriEstimationStream(Uri contentUri, Context context) {
        try {
            if (contentUri.getAuthority() != null && contentUri.getAuthority().startsWith("android_asset")) {
                return context.getAssets().open(contentUri.getPath().substring(1));
            }
            return context.getContentResolver().openInputStream(contentUri);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Stretches unsigned byte values linearly so the smallest becomes 0 and the largest reaches
     * about 255. E.g. values spanning 0..51 give scale 5, so 10 becomes 50 and 51 becomes 255,
     * stored as the byte -1 and read back unsigned. A constant non-zero input uses divisor 1 and
     * maps to all zeros, and an empty array yields an empty array.
     */
    public static byte[] normlizeDepthmap(byte[] depthmap) {
        float MIN = Float.MAX_VALUE;
        float MAX = Float.MIN_VALUE;
        for (byte pix : depthmap) {
            int i = (int)(pix&0xFF);
            MAX = Math.max(MAX, i);
            MIN = Math.min(MIN, i);
        }

        Log.v(TAG, "MIN=" + MIN + " MAX=" + MAX);

        float scale = 255 / (MAX-MIN > 0 ? (MAX-MIN) : 1);
        byte[] dst = new byte[depthmap.length];
        for (int i = 0; i < depthmap.length; i++) {
            dst[i] = (byte) (((depthmap[i]&0xFF) - MIN) * scale);
        }

        return dst;
    }

    /**
     * Little-endian 32-bit read: bytes 01 00 00 00 give 1 and 00 01 00 00 give 256; callers must
     * keep offset + 3 inside buff.
     */
    private static int readInt(byte[] buff, int offset) {
        return 0Xff000000 & (buff[offset + 3] & 0Xff) << 24 |
                0x00ff0000 & (buff[offset + 2] & 0Xff) << 16 |
                0x0000ff00 & (buff[offset + 1] & 0Xff) << 8 |
                0x000000ff & (buff[offset] & 0Xff);
    }

    /**
     * Unsigned little-endian 16-bit read, so the result is always in 0..65535.
     */
    private static int readShort(byte[] buff, int offset) {
        return 0x0000ff00 & (buff[offset + 1] & 0Xff) << 8 |
               0x000000ff & (buff[offset] & 0Xff);
    }

    public static Bitmap getDepthmap(Context context, int resId) {
        return getDepthmap(context, new ResourceStreamSource(resId, 2, context));
    }

    public static Bitmap getDepthmapEstimation(Context context, int resId) {
        return getDepthmapEstimation(context, new ResourceStreamSource(resId, 3, context));
    }

    public static Bitmap getDepthmap(Context context, String path) {
        return getDepthmap(context, new AssetPathStreamSource(context, path, 3));
    }

    public static Bitmap getDepthmapEstimation(Context context, String path) {
        return getDepthmapEstimation(context, new AssetPathStreamSource(context, path, 2));
    }

    /**
     * A null URI returns null without opening anything.
     */
    public static Bitmap getDepthmap(Context context, Uri uri) {
        if (uri != null) {
            return getDepthmap(context, new UriStreamSource(2, context, uri));
        }
        return null;
    }

    public static Bitmap getDepthmapEstimation(Context context, Uri uri) {
        if (uri != null) {
            return getDepthmapEstimation(context, new UriStreamSource(3, context, uri));
        }
        return null;
    }

    /**
     * Each pass calls openStream again and reads from the start, so the supplier is expected to
     * hand out a fresh stream every time. A failed MIME check returns null at once. A tail table
     * leads to raw depth bytes whose size comes from scaling or bokeh info; without a table, the
     * embedded-image walk can produce the Bitmap directly. Raw bytes become a Bitmap only when
     * width times height fits in their count. Any Bitmap found is blurred before it is returned;
     * otherwise null is returned.
     */
    public static Bitmap getDepthmap(Context context, StreamSupplier streamSupplier) {
        int depthWidth = 0, depthHeight = 0;
        byte[] sefData = null;
        boolean isSingleShot = false;
        Bitmap bitmap = null;

        try (BufferedInputStream dis = new BufferedInputStream(streamSupplier.openStream())) {
            if (!BitmapUtil.checkMimeType(dis)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        int orientation = BitmapUtil.getImageOrientation(streamSupplier);

        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream is = streamSupplier.openStream()) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // dual-shot paths size the depth map from these.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        Range range = null;
        try (InputStream is = streamSupplier.openStream()) {
            range = decodeTailInfo(is);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        if (range != null) {
            // Defaults to the full image size and is replaced below when depth data is found.
            depthWidth = options.outWidth;
            depthHeight = options.outHeight;

            File tempFile = null;
            try (InputStream is = streamSupplier.openStream()) {
                tempFile = File.createTempFile("depthmap_", ".tmp");
                // The empty file made by createTempFile is removed because Files.copy without
                // options fails when the target already exists.
                tempFile.delete();
                tempFile.deleteOnExit();
                Files.copy(is, tempFile.toPath());
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            try {
                // If the class or a method is missing, the exception is logged and sefData stays
                // null, so the manual table parsing below runs instead.
                Class<?> SemExtendedFormatClass = Class.forName("com.samsung.android.media.SemExtendedFormat");
                Method m = SemExtendedFormatClass.getMethod("getKeyNameArray", File.class);
                String[] keyNames = (String[]) m.invoke(null, tempFile);
                String key = "DualShot_DepthMap_1";
                m = SemExtendedFormatClass.getMethod("hasData", File.class, String.class);
                Boolean isAvailable = (Boolean) m.invoke(null, tempFile, key);
                if (isAvailable) {
                    m = SemExtendedFormatClass.getMethod("getData", File.class, String.class);
                    sefData = (byte[]) m.invoke(null, tempFile, key);
                    // The scale treats the depth bytes as one per pixel at a uniform fraction of
                    // the image: e.g. a 4000x3000 image with 750000 bytes gives sqrt(0.0625) =
                    // 0.25, so 1000x750.
                    double scale = Math.sqrt(((float) sefData.length) / (options.outWidth * options.outHeight)); // define scale automatically
                    depthWidth = (int) Math.round((options.outWidth * scale));
                    depthHeight = (int) Math.round((options.outHeight * scale));
                }

                //check SingleShot Format
                Class<?> singleShotClass = SemExtendedFormatClass;
                m = singleShotClass.getMethod("hasData", File.class, String.class);
                boolean hasData = (Boolean) m.invoke(null, tempFile, "Single_Relighting_Bokeh_Info");

                // When single-shot bokeh info exists, its depth map replaces any dual-shot data.
                // Its size comes from the ImageInfo in the holder's second field rather than from
                // scaling.
                if (hasData) { // single shot case
                    m = singleShotClass.getMethod("getData", File.class, String.class);
                    byte[] data = (byte[]) m.invoke(null, tempFile, "Single_Relighting_Bokeh_Info");

                    BokehInfoBlock holder = new BokehInfoBlock(data);
                    m = singleShotClass.getMethod("hasData", File.class, String.class);
                    hasData = (Boolean) m.invoke(null, tempFile, "SingeShot_DepthMap_2");
                    if (hasData) {
                        m = singleShotClass.getMethod("getData", File.class, String.class);
                        sefData = (byte[]) m.invoke(null, tempFile, "SingeShot_DepthMap_2");

                        ImageInfo info = (ImageInfo) holder.second;
                        depthWidth = info.width;
                        depthHeight = info.height;
                        isSingleShot = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                if (tempFile != null) {
                    // The temp copy is removed whether the reflective calls succeed or fail.
                    tempFile.delete();
                }
            }

            // Fallback parsing: entries are handled in table order on one open stream, and each is
            // wrapped in a new DataInputStream.
            if (sefData == null) {
                try (InputStream is = streamSupplier.openStream()) {
                    BokehInfoBlock holder = null;
                    for (IntTriple item : range.items) {
                        if (item.first == SEF_DUAL_SHOT_DEPTHMAP) {
                            // dual shot image
                            byte[] val = decodeSefData(new DataInputStream(is), item, range.start, "DualShot_DepthMap_1");
                            if (val != null) {
                                sefData = val;
                                double scale = Math.sqrt(((float) sefData.length) / (options.outWidth * options.outHeight)); // define scale automatically
                                depthWidth =  (int) Math.round((options.outWidth * scale));
                                depthHeight = (int) Math.round((options.outHeight * scale));
                            }
                        } else if (item.first == SEF_DUAL_SHOT_EXTRA_INFO) {
                            // dual shot extra info is not used
                        } else if (item.first == SEF_SINGLE_RELIGHT_BOKEH_INFO) {
                            byte[] val = decodeSefData(new DataInputStream(is), item, range.start, "Single_Relighting_Bokeh_Info");
                            holder = new BokehInfoBlock(val);
                        } else if (item.first == SEF_SINGLE_SHOT_DEPTHMAP) {
                            // the depth map size comes from the preceding bokeh info
                            byte[] val = decodeSefData(new DataInputStream(is), item, range.start, "SingeShot_DepthMap_2");
                            // Single-shot data is kept only when a bokeh-info entry earlier in the
                            // table has built a holder; otherwise the entry is ignored.
                            if (val != null && holder != null) {
                                ImageInfo info = (ImageInfo) holder.second;
                                depthWidth = info.width;
                                depthHeight = info.height;
                                sefData = val;
                                isSingleShot = true;
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        // Without a tail table, the stream is treated as a chain of embedded images, and the model
        // string obtained through BitmapUtil chooses how gray values are handled.
        if (range == null) {
            //Xiaomi/Pixel check
            String model = BitmapUtil.getDeviceModel(streamSupplier);
            try (InputStream ins = streamSupplier.openStream()) {
                if (ins != null) {
                    byte[] trail = decodeTrail(ins);
                    // Each pass decodes the current trailing section. If it is not grayscale, the
                    // next embedded section is peeled off it, and the loop ends at the first
                    // grayscale image or when decodeTrail returns null.
                    while (trail != null) {
                        Bitmap subPicture = BitmapFactory.decodeByteArray(trail, 0, trail.length);
                        if (BitmapUtil.isGrayScaleBitmap(subPicture)) {
                            // Only a model containing the first checked string keeps the gray
                            // values as they are; every other model gets them inverted after
                            // rotation.
                            if (model.contains("Pixel")) {
                                //Pixel depth map
                                bitmap = BitmapUtil.rotateBitmap(subPicture, orientation);
                            } else if (model.contains("iPhone")) {
                                //iPhone depth map
                                Bitmap rotatedPicture = BitmapUtil.rotateBitmap(subPicture, orientation);
                                bitmap = BitmapUtil.convertInvertBitmap(rotatedPicture);
                            } else {
                                //Xiaomi depth map
                                Bitmap rotatedPicture = BitmapUtil.rotateBitmap(subPicture, orientation);
                                bitmap = BitmapUtil.convertInvertBitmap(rotatedPicture);
                            }
                            break;
                        }

                        //Recursively find depth map
                        trail = decodeTrail(new ByteArrayInputStream(trail));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // Guards the pixel copy. copyPixelsFromBuffer needs at least width*height*4 bytes and pix
        // holds sefData.length*4, so width*height must not exceed the byte count; the long product
        // keeps the comparison from overflowing.
        if (sefData != null
            && depthWidth > 0
            && depthHeight > 0
            && (long) depthWidth * depthHeight <= sefData.length) {
            byte[] pix = new byte[sefData.length * 4];

            byte[] nData = normlizeDepthmap(sefData);
            Bitmap dstBmp = Bitmap.createBitmap(depthWidth, depthHeight, Bitmap.Config.ARGB_8888);
            // Each depth byte becomes one opaque RGBA pixel with equal color channels; for single
            // shot the value is bit-inverted first, so 0 becomes 255.
            for (int i = 0; i < nData.length; i++) {
                byte pixValue = nData[i];
                if (isSingleShot) {
                    pixValue = (byte)(~pixValue);
                }

                pix[(i * 4)] = pixValue;
                pix[(i * 4) + 1] = pixValue;
                pix[(i * 4) + 2] = pixValue;
                pix[(i * 4) + 3] = (byte)0xFF;
            }
            dstBmp.copyPixelsFromBuffer(ByteBuffer.wrap(pix));
            bitmap = BitmapUtil.rotateBitmap(dstBmp, orientation);
        }

        return (bitmap != null ? BitmapUtil.fastblur(bitmap, 1.0f, 4) : bitmap);
    }

    /**
     * Loads the monocular estimation class by name and calls its static getDepthMap(Context,
     * Bitmap) with the decoded source image, returning the inverted result. A missing class is
     * logged at info level and other reflective failures as errors; both return null.
     */
    public static Bitmap getDepthmapEstimation(Context context, StreamSupplier streamSupplier) {
        Bitmap bmpTmp = null;

        try {
            Class<?> classEstimationDepth = Class.forName("com.samsung.android.view.dynamicdepthview.depthestimation.MonocularDepthEstimation");
            Method methodGetEstimatedDepth = classEstimationDepth.getDeclaredMethod("getDepthMap", Context.class, Bitmap.class);
            Object objDepthMap = methodGetEstimatedDepth.invoke(null, context, BitmapUtil.getBitmap(streamSupplier));

            // invert the estimated depth map
            bmpTmp = (Bitmap) objDepthMap;
            return BitmapUtil.convertInvertBitmap(bmpTmp);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "Monocular depth estimation library not found");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }
}
