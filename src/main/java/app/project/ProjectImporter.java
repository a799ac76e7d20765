package app.project;

import app.feedback.RenderHolder;

import app.importer.ImportException;

import app.model.LayerContainer;
import app.model.LayerState;

import app.settings.panel.LayerManager;

import app.util2.DisplayUtils;
import app.util2.WallpaperScheme;
import app.util2.WallpaperUtils;

import app.wallpaper.WallpaperException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a project zip written by ProjectExporter into the given LayerManager.
 */
public final class ProjectImporter extends AssetCache {
    public final LayerManager project;
    public WallpaperScheme scheme;

    public ProjectImporter(Context context, LayerManager layerManager) {
        super(context);
        this.project = layerManager;
    }

    /**
     * Returns false when extraction or JSON loading fails. Throws WallpaperException for an
     * unknown version, and ImportException for a missing or unparsable JSON file. z forces
     * insertLayer's flag to false, and runnable fires after every layer has been reported.
     */
    public final boolean importProject(boolean z, Runnable runnable) throws JSONException {
        boolean unzipped;
        clearTempDir();
        File tempDir = getTempDir();
        WallpaperUtils.logDebug("Importer", "internalUnzipPath = " + tempDir.getAbsolutePath());
        String valueOf = String.valueOf(this.scheme);
        LayerManager layerManager = this.project;
        WallpaperUtils.logInfo("Importer", "imports: requestedScheme=" + valueOf + ", importFilePath=" + layerManager.projectId);
        String str = "ZipManager";
        String str2 = "Importer";
        // loaded means projectId names a bundled asset. Otherwise it is a file path.
        if (layerManager.loaded) {
            try {
                unzipped = unzip(appContext.getAssets().open(layerManager.projectId), tempDir.getAbsolutePath());
            } catch (IOException e) {
                WallpaperUtils.logError(str2, "Import error : " + e);
                unzipped = false;
            }
        } else {
            try (InputStream stream = Files.newInputStream(Paths.get(layerManager.projectId))) {
                unzipped = unzip(stream, tempDir.getAbsolutePath());
            } catch (IOException e) {
                WallpaperUtils.logError(str, "Unzip error : " + e);
                unzipped = false;
            }
        }
        if (!unzipped) {
            // Leaves no partial extraction behind.
            clearTempDir();
            return false;
        }
        File file2 = new File(tempDir, "wonderland.json");
        if (file2.exists()) {
            WallpaperUtils.logDebug(str2, "Load json from " + file2.getAbsolutePath());
            JSONObject jSONObject = null;
            String json = null;
            try (InputStream newInputStream = Files.newInputStream(Paths.get(file2.getAbsolutePath()))) {
                byte[] bArr = new byte[newInputStream.available()];
                newInputStream.read(bArr);
                newInputStream.close();
                json = new String(bArr, StandardCharsets.UTF_8);
            } catch (IOException e2) {
                WallpaperUtils.logError(str2, "Load xml file error : " + e2);
            }
            if (json != null) {
                try {
                    jSONObject = new JSONObject(json);
                } catch (JSONException e3) {
                    WallpaperUtils.logError(str2, "Load xml file error : " + e3);
                }
            }
            if (jSONObject == null) {
                WallpaperUtils.logError(str2, "FAIL : load json file");
                return false;
            }
            try {
                int version = jSONObject.getInt("version");
                // Version 1 files lack use_background_depth_effect, so it is forced off. Every
                // other key is required in both versions, and a missing one surfaces as
                // ImportException.
                if (version == 1 || version == 2) {
                    JSONObject jSONObject2 = (JSONObject) jSONObject.get("layers");
                    if (version == 1) {
                        layerManager.useBackgroundDepthEffect = false;
                    } else {
                        layerManager.useBackgroundDepthEffect = jSONObject2.getBoolean("use_background_depth_effect");
                    }
                    layerManager.parallaxEffectEnabled = jSONObject2.getBoolean("parallax_effect_enabled");
                    layerManager.parallaxPresetIndex = jSONObject2.getInt("parallax_preset_index");
                    // getInt truncates stored doubles, so 1.7 is read back as 1.
                    int i = jSONObject2.getInt("parallax_tilt_amount_x");
                    int i2 = jSONObject2.getInt("parallax_tilt_amount_y");
                    int i3 = jSONObject2.getInt("parallax_tilt_scale_y");
                    layerManager.parallaxFactors.set(0, i);
                    layerManager.parallaxFactors.set(1, i2);
                    layerManager.parallaxFactors.set(2, i3);
                    RenderHolder renderHolder = layerManager.renderHolder;
                    // Configuration is refreshed before any layer is inserted.
                    if (renderHolder != null) {
                        ((LayerContainer) renderHolder.getContainer()).refreshConfig();
                    }
                    // The insert flag is true only off the main thread, and only when z is false.
                    boolean z2 = !Looper.getMainLooper().isCurrentThread();
                    if (z) {
                        z2 = false;
                    }
                    JSONArray jSONArray = (JSONArray) jSONObject2.get("config");
                    if (runnable != null) {
                        // Installed before the loop so that every insertion can be counted toward
                        // the config length.
                        layerManager.renderView = new CompletionCounter(jSONArray, runnable);
                    }
                    for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                        LayerState layerFromJson = layerManager.layerFromJson((JSONObject) jSONArray.get(i4));
                        // Every layer with mediaType 5 takes its video from the same shared
                        // video_data file.
                        if (layerFromJson.getMediaType() == 5) {
                            File file3 = new File(tempDir, "video_data");
                            if (file3.exists()) {
                                WallpaperUtils.logDebug(str2, "loadJson video uri = " + file3.getPath());
                                layerFromJson.setUri(loadVideo(file3));
                            }
                        }
                        // Bitmaps are optional: a missing file leaves the field unchanged, and an
                        // undecodable one yields null.
                        File file4 = new File(tempDir, layerFromJson.getImageFileName());
                        if (file4.exists()) {
                            String path = file4.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            layerFromJson.setCachedBitmap(BitmapFactory.decodeFile(path, options));
                        }
                        File file5 = new File(tempDir, "depth_" + layerFromJson.getId());
                        if (file5.exists()) {
                            String path2 = file5.getPath();
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            layerFromJson.setDepthBitmap(BitmapFactory.decodeFile(path2, options2));
                        }
                        layerManager.insertLayer(layerFromJson, z2);
                    }
                    return true;
                }
                throw new WallpaperException("version =" + version, 0);
            } catch (JSONException e4) {
                WallpaperUtils.logError(str2, "Import error : " + e4);
                throw new ImportException("Failed to parse JSON");
            }
        } else {
            throw new ImportException("No Json File");
        }
    }

    public final Uri loadVideo(File file) {
        String str = "videos";
        // An explicit scheme decides the directory. Without one, the current display does.
        if (this.scheme != null ? this.scheme.usesSubDisplay() : DisplayUtils.isSubDisplay().booleanValue()) {
            str = "videos_sub_display";
        }
        WallpaperUtils.logInfo("Importer", "loadVideo: requestedScheme=" + this.scheme + ", targetVideoDir=" + str + ", source=" + file.getAbsolutePath());
        // Copies the video into app storage as video_data. The returned uri replaces the layer's
        // own.
        return WallpaperUtils.saveVideoToStorage(appContext, Uri.fromFile(file), str, "video_data");
    }

    /**
     * The scheme given here steers which directory imported videos go to.
     */
    public ProjectImporter(Context context, LayerManager layerManager, WallpaperScheme wallpaperScheme) {
        super(context);
        this.project = layerManager;
        this.scheme = wallpaperScheme;
    }
}
