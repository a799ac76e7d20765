/*
 * Restores a layer project from an archive. The archive is named by the LayerManager's projectId
 * and read from the app's assets when loaded is true, or from the file system otherwise. It is
 * extracted into the AssetCache temp directory and wonderland.json is parsed. The global parallax
 * settings are applied before any layer is built. Each config entry then becomes a LayerState with
 * any extracted video, image and depth files attached, and is inserted in order. The optional
 * scheme only decides which storage folder loadVideo uses.
 */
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

public final class ProjectImporter extends AssetCache {
    public final LayerManager project;
    /**
     * May be null, in which case loadVideo asks DisplayUtils whether this is a sub display. Only
     * the three-argument constructor sets it.
     */
    public WallpaperScheme scheme;

    public ProjectImporter(Context context, LayerManager layerManager) {
        super(context);
        this.project = layerManager;
    }

    /**
     * Returns false when extraction or JSON loading fails. Throws WallpaperException for an
     * unknown version, and ImportException for a missing or unparsable JSON file. forceSync
     * forces insertLayer's flag to false, and runnable fires after every layer has been reported.
     */
    public final boolean importProject(boolean forceSync, Runnable runnable) throws JSONException {
        boolean unzipped;
        // Clearing first means that any files found below, such as video_data or depth images,
        // come from this archive.
        clearTempDir();
        File tempDir = getTempDir();
        WallpaperUtils.logDebug("Importer", "internalUnzipPath = " + tempDir.getAbsolutePath());
        String requestedScheme = String.valueOf(this.scheme);
        LayerManager layerManager = this.project;
        WallpaperUtils.logInfo("Importer", "imports: requestedScheme=" + requestedScheme + ", importFilePath=" + layerManager.projectId);
        String zipTag = "ZipManager";
        String tag = "Importer";
        // When loaded is true, projectId is an asset path opened through the AssetManager;
        // otherwise it is a file-system path.
        if (layerManager.loaded) {
            try {
                unzipped = unzip(appContext.getAssets().open(layerManager.projectId), tempDir.getAbsolutePath());
            } catch (IOException e) {
                WallpaperUtils.logError(tag, "Import error : " + e);
                unzipped = false;
            }
        } else {
            try (InputStream stream = Files.newInputStream(Paths.get(layerManager.projectId))) {
                unzipped = unzip(stream, tempDir.getAbsolutePath());
            } catch (IOException e) {
                WallpaperUtils.logError(zipTag, "Unzip error : " + e);
                unzipped = false;
            }
        }
        // A failed extraction clears any partial output and returns false instead of throwing.
        if (!unzipped) {
            clearTempDir();
            return false;
        }
        File jsonFile = new File(tempDir, "wonderland.json");
        if (jsonFile.exists()) {
            WallpaperUtils.logDebug(tag, "Load json from " + jsonFile.getAbsolutePath());
            JSONObject jSONObject = null;
            String json = null;
            try (InputStream newInputStream = Files.newInputStream(Paths.get(jsonFile.getAbsolutePath()))) {
                byte[] bytes = new byte[newInputStream.available()];
                newInputStream.read(bytes);
                newInputStream.close();
                // The bytes are decoded as UTF-8.
                json = new String(bytes, StandardCharsets.UTF_8);
            } catch (IOException e) {
                WallpaperUtils.logError(tag, "Load xml file error : " + e);
            }
            // A read or parse failure here leaves jSONObject null and returns false just below.
            // ImportException comes only from a missing file or from a JSONException while reading
            // the fields further down.
            if (json != null) {
                try {
                    jSONObject = new JSONObject(json);
                } catch (JSONException e) {
                    WallpaperUtils.logError(tag, "Load xml file error : " + e);
                }
            }
            if (jSONObject == null) {
                WallpaperUtils.logError(tag, "FAIL : load json file");
                return false;
            }
            try {
                // A missing or non-integer version raises JSONException, which the catch below
                // turns into ImportException.
                int version = jSONObject.getInt("version");
                // Version 1 files lack use_background_depth_effect, so it is forced off. Every
                // other key is required in both versions, and a missing one surfaces as
                // ImportException.
                if (version == 1 || version == 2) {
                    JSONObject layersJson = (JSONObject) jSONObject.get("layers");
                    if (version == 1) {
                        layerManager.useBackgroundDepthEffect = false;
                    } else {
                        layerManager.useBackgroundDepthEffect = layersJson.getBoolean("use_background_depth_effect");
                    }
                    layerManager.parallaxEffectEnabled = layersJson.getBoolean("parallax_effect_enabled");
                    layerManager.parallaxPresetIndex = layersJson.getInt("parallax_preset_index");
                    int tiltAmountX = layersJson.getInt("parallax_tilt_amount_x");
                    int tiltAmountY = layersJson.getInt("parallax_tilt_amount_y");
                    int tiltScaleY = layersJson.getInt("parallax_tilt_scale_y");
                    // Written to the same indices 0, 1 and 2 that the exporter reads from.
                    layerManager.parallaxFactors.set(0, tiltAmountX);
                    layerManager.parallaxFactors.set(1, tiltAmountY);
                    layerManager.parallaxFactors.set(2, tiltScaleY);
                    RenderHolder renderHolder = layerManager.renderHolder;
                    // refreshConfig runs after the global settings are set and before any layer is
                    // inserted.
                    if (renderHolder != null) {
                        ((LayerContainer) renderHolder.getContainer()).refreshConfig();
                    }
                    // The insert flag is true only off the main thread, and only without forceSync.
                    boolean async = !Looper.getMainLooper().isCurrentThread();
                    if (forceSync) {
                        async = false;
                    }
                    JSONArray configArray = (JSONArray) layersJson.get("config");
                    if (runnable != null) {
                        // The counter's total is the number of config entries, so with four layers
                        // runnable runs on the fourth invoke. Without a runnable, renderView is
                        // left unchanged.
                        layerManager.renderView = new CompletionCounter(configArray, runnable);
                    }
                    for (int index = 0; index < configArray.length(); index++) {
                        LayerState layerFromJson = layerManager.layerFromJson((JSONObject) configArray.get(index));
                        // Every layer of media type 5 uses the one shared video_data file, and
                        // each call to loadVideo saves it again and returns a Uri for it.
                        if (layerFromJson.getMediaType() == 5) {
                            File videoFile = new File(tempDir, "video_data");
                            if (videoFile.exists()) {
                                WallpaperUtils.logDebug(tag, "loadJson video uri = " + videoFile.getPath());
                                layerFromJson.setUri(loadVideo(videoFile));
                            }
                        }
                        // The image name comes from the layer itself. A missing file leaves the
                        // cached bitmap unset, and the bitmap is decoded as ARGB_8888.
                        File imageFile = new File(tempDir, layerFromJson.getImageFileName());
                        if (imageFile.exists()) {
                            String path = imageFile.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            layerFromJson.setCachedBitmap(BitmapFactory.decodeFile(path, options));
                        }
                        // Depth images are looked up as "depth_" plus the layer id, for example id
                        // 7 gives depth_7.
                        File depthFile = new File(tempDir, "depth_" + layerFromJson.getId());
                        if (depthFile.exists()) {
                            String depthPath = depthFile.getPath();
                            BitmapFactory.Options depthOptions = new BitmapFactory.Options();
                            depthOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            layerFromJson.setDepthBitmap(BitmapFactory.decodeFile(depthPath, depthOptions));
                        }
                        // Layers are inserted in config order, each with the same async flag
                        // computed above.
                        layerManager.insertLayer(layerFromJson, async);
                    }
                    return true;
                }
                throw new WallpaperException("version =" + version, 0);
            } catch (JSONException e) {
                WallpaperUtils.logError(tag, "Import error : " + e);
                throw new ImportException("Failed to parse JSON");
            }
        } else {
            throw new ImportException("No Json File");
        }
    }

    /**
     * Chooses the "videos_sub_display" folder when the scheme reports a sub display, or, with no
     * scheme, when DisplayUtils does. Otherwise it uses "videos". The file is then stored as
     * video_data in that folder, and the Uri comes from saveVideoToStorage.
     */
    public final Uri loadVideo(File file) {
        String videoDir = "videos";
        if (this.scheme != null ? this.scheme.usesSubDisplay() : DisplayUtils.isSubDisplay().booleanValue()) {
            videoDir = "videos_sub_display";
        }
        WallpaperUtils.logInfo("Importer", "loadVideo: requestedScheme=" + this.scheme + ", targetVideoDir=" + videoDir + ", source=" + file.getAbsolutePath());
        return WallpaperUtils.saveVideoToStorage(appContext, Uri.fromFile(file), videoDir, "video_data");
    }

    public ProjectImporter(Context context, LayerManager layerManager, WallpaperScheme wallpaperScheme) {
        super(context);
        this.project = layerManager;
        this.scheme = wallpaperScheme;
    }
}
