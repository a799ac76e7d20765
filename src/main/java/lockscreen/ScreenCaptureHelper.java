/*
 * Supplies preview bitmaps of the home and lock screens. getPreviewBitmap maps a type to a cached
 * capture PNG under the current user's external storage, chosen by orientation and, for the home
 * screen, by lid state, and decodes it. When that file is missing or decoding runs out of memory,
 * it falls back to createDummyPreview, which loads a placeholder image from another package's
 * resources, chosen by region, carrier settings, voice capability and installed browser. Type 1 is
 * the home screen, 2 and 3 share the lock screen paths, and any other type yields null.
 */
package lockscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.samsung.android.feature.SemCscFeature;

import app.util2.DeviceUtil;
import app.util2.DisplayUtils;
import app.util2.FoldType;

import app.util2.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ScreenCaptureHelper {

    /**
     * Builds a placeholder for the given type; orientation matters only for types 2 and 3, where
     * anything other than ORIENTATION_LANDSCAPE selects a portrait image. Returns null for unknown
     * types or when the lock placeholder fails to load.
     */
    public static Bitmap createDummyPreview(Context context, int type, int orientation) {
        Bitmap dummy = null;
        switch (type) {
            case 1:
                try {
                    // Default home placeholder; when the CSC country code is CHINA it is swapped
                    // for a region drawable, e.g. sales code CTC picks the _ctc variant and any
                    // other sales code the _chn one.
                    String dummyPreviewFilePath = "android.resource://com.sec.android.app.wallpaperchooser/drawable/default_home_dummy";
                    if ("CHINA".equalsIgnoreCase(SemSystemProperties.get("ro.csc.country_code"))) {
                        if ("CTC".equalsIgnoreCase(SemSystemProperties.get("ro.csc.sales_code"))) {
                            dummyPreviewFilePath = "android.resource://com.sec.android.app.wallpaperchooser/drawable/default_home_dummy_ctc";
                        } else {
                            dummyPreviewFilePath = "android.resource://com.sec.android.app.wallpaperchooser/drawable/default_home_dummy_chn";
                        }
                    }
                    Logger.info("ScreenCaptureHelper", "Dummy Preview = " + dummyPreviewFilePath);
                    // A load failure is only logged, leaving dummy null so the bundled fallback
                    // below takes over.
                    dummy = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(dummyPreviewFilePath));
                } catch (FileNotFoundException e) {
                    Logger.error("ScreenCaptureHelper", "Exception : " + e.toString());
                } catch (IOException e) {
                    Logger.error("ScreenCaptureHelper", "Exception : " + e.toString());
                }

                // In the fallback, when getBnrMode() reports FOLD the drawable depends on
                // DisplayUtils.isMainDisplay(); every other device uses a single drawable.
                if (dummy == null) {
                    // bundled default wallpaper drawables
                    int defaultWallpaperResId;
                    if (DeviceUtil.Companion.getBnrMode() == FoldType.FOLD) {
                        defaultWallpaperResId = DisplayUtils.isMainDisplay().booleanValue() ? 2131230844 : 2131230843;
                    } else {
                        defaultWallpaperResId = 2131230845;
                    }

                    dummy = BitmapFactory.decodeResource(context.getResources(), defaultWallpaperResId);
                }
                return dummy;
            // Both lock screen types share one placeholder selection.
            case 2:
            case 3:
                try {
                    String dummyPreviewFilePath;
                    String cscExtraShortcutString = SemCscFeature.getInstance().getString("CscFeature_Setting_ConfigDefAppShortcutForLockScreen");
                    Logger.info("ScreenCaptureHelper", "Default Apps Shortcut : " + cscExtraShortcutString);

                    boolean supportVoiceCall = false;
                    // A CSC shortcut list mentioning directv selects the DIRECTV placeholders and
                    // skips the voice and browser checks, e.g. landscape gives
                    // lockscreen_capture_dummy_land_directv.
                    if (!cscExtraShortcutString.isEmpty() && cscExtraShortcutString.contains("directv")) {
                        Logger.info("ScreenCaptureHelper", "Use DIRECT TV icon");

                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_land_directv";
                        } else {
                            dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_port_directv";
                        }
                    } else {
                        Logger.info("ScreenCaptureHelper", "USE SNOTE ICON : false");

                        // Product names containing any of these substrings, including any name
                        // with wifi, are treated as lacking voice calls without asking
                        // TelephonyManager.
                        if (WallpaperUtils.productName.contains("wifi") || WallpaperUtils.productName.contains("gts210ltevzw") || WallpaperUtils.productName.contains("gts210lteusc") || WallpaperUtils.productName.contains("gts210veltevzw") || WallpaperUtils.productName.contains("gtesqlteusc") || WallpaperUtils.productName.contains("gtesltevzw") || WallpaperUtils.productName.contains("gts210ltejv")) {
                            supportVoiceCall = false;
                        } else {
                            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                            // A missing TelephonyManager also counts as no voice support.
                            supportVoiceCall = tm != null && tm.isVoiceCapable();
                            Logger.info("Utils", "Support Voice Call = " + supportVoiceCall);
                        }

                        // Voice-capable devices get the plain placeholder; the rest choose the
                        // sbrowser variant when that browser package is installed and the wifi
                        // variant otherwise. Example: portrait, no voice, browser absent gives
                        // lockscreen_capture_dummy_port_wifi.
                        if (supportVoiceCall) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_land";
                            } else {
                                dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_port";
                            }
                        } else {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (WallpaperUtils.isPackageInstalled(context, "com.sec.android.app.sbrowser")) {
                                    dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_land_sbrowser";
                                } else {
                                    dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_land_wifi";
                                }
                            } else {
                                if (WallpaperUtils.isPackageInstalled(context, "com.sec.android.app.sbrowser")) {
                                    dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_port_sbrowser";
                                } else {
                                    dummyPreviewFilePath = "android.resource://com.android.systemui/drawable/lockscreen_capture_dummy_port_wifi";
                                }
                            }
                        }
                    }
                    Logger.info("ScreenCaptureHelper", "Dummy Preview = ".concat(dummyPreviewFilePath));
                    // Load failures and OutOfMemoryError are logged and turn into a null result.
                    return MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(dummyPreviewFilePath));
                } catch (OutOfMemoryError | IOException e) {
                    Logger.error("ScreenCaptureHelper", e.toString());
                    return null;
                }
            default:
                return null;
        }
    }

    /**
     * Loads the cached capture for type 1 (home) or types 2 and 3 (lock); other types return null
     * without touching storage. The file is picked from the current configuration's orientation.
     */
    public static Bitmap getPreviewBitmap(Context context, int type) {
        String filePath = null;
        Configuration configuration = context.getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        switch (type) {
            case 1:
                // On lid-wallpaper devices, lid state 0 selects the _Sub captures, the same lid
                // test isAdaptiveColorMode uses for its sub settings; a failed lid read (-1) falls
                // through to the main captures.
                if (WallpaperUtils.lidWallpaperSupported && WallpaperUtils.getLidState(context) == 0) {
                    if (landscape) {
                        filePath = "/Android/data/com.sec.android.app.launcher/cache/homescreenPreviewLand_Sub.png";
                    } else {
                        filePath = "/Android/data/com.sec.android.app.launcher/cache/homescreenPreview_Sub.png";
                    }
                } else {
                    if (landscape) {
                        filePath = "/Android/data/com.sec.android.app.launcher/cache/homescreenPreviewLand.png";
                    } else {
                        filePath = "/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png";
                    }
                }
                break;
            case 2:
            case 3:
                if (landscape) {
                    filePath = "/Android/data/com.android.systemui/cache/lockscreen_capture_land.png";
                } else {
                    filePath = "/Android/data/com.android.systemui/cache/lockscreen_capture_port.png";
                }
                break;
            default:
                break;
        }

        if (filePath != null) {
            // Paths are relative to the user's external storage root; for user 0 a portrait lock
            // capture resolves to
            // /storage/emulated/0/Android/data/com.android.systemui/cache/lockscreen_capture_port.png.
            filePath = "/storage/emulated/" + Integer.toString(UserHandle.myUserId()) + filePath;
            Logger.info("ScreenCaptureHelper", "Home|Lock|SView Preview = " + filePath);
            // The placeholder only distinguishes landscape from portrait, so every other
            // orientation value, such as ORIENTATION_UNDEFINED, is folded into portrait.
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }

            File file = new File(filePath);
            // A missing file is treated as a preview not yet ready, and the placeholder is
            // returned instead.
            if (file.exists()) {
                try {
                    return BitmapFactory.decodeFile(filePath);
                } catch (OutOfMemoryError e) {
                    Logger.error("ScreenCaptureHelper", e.toString());
                    return createDummyPreview(context, type, orientation);
                }
            }
            Logger.error("ScreenCaptureHelper", "preview not ready for " + type);
            return createDummyPreview(context, type, orientation);
        }
        // Reached only for types other than 1, 2 and 3.
        return null;
    }
}
