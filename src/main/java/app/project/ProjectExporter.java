/*
 * Packs a layer project into a zip archive. export clears the temp directory from the AssetCache
 * base and writes the LayerManager's global parallax settings and one config entry per layer into
 * wonderland.json there. It can also copy exported videos and images into the same directory.
 * Every file found in the temp directory then becomes a flat entry in the archive at filePath. The
 * archive is then passed to the media scanner and the temp directory is cleared again.
 */
package app.project;

import app.settings.panel.LayerManager;

import app.util2.WallpaperUtils;

import app.wallpaper.WallpaperException;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectExporter extends AssetCache {
    public Context context;
    public String filePath;
    public LayerManager project;

    /**
     * A name containing "/" is used as a full path unchanged. Otherwise the extension is appended
     * if missing and the name is placed in the export directory. For example, "scene" with a null
     * extension becomes exportDir/scene.wlf.
     */
    public ProjectExporter(Context context, LayerManager layerManager, String fileName, String extension) {
        super(context);
        this.context = context;
        this.project = layerManager;
        if (!fileName.contains("/")) {
            if (extension == null) {
                if (!fileName.endsWith(".wlf")) {
                    fileName = fileName.concat(".wlf");
                }
            } else if (!fileName.endsWith(extension)) {
                fileName = fileName.concat(extension);
            }
            fileName = new File(getExportDir(), fileName).getPath();
        }
        this.filePath = fileName;
    }

    /**
     * Copies each entry listed in dir into the temp directory under the same name. A failure on
     * one file is logged and the loop goes on with the rest, while a missing dir throws at once.
     */
    public final void copyFiles(File dir) throws WallpaperException {
        if (!dir.exists()) {
            throw new WallpaperException();
        }
        File tempDir = getTempDir();
        for (File file : dir.listFiles()) {
            try (InputStream newInputStream = Files.newInputStream(Paths.get(file.getAbsolutePath()));
                 OutputStream newOutputStream = Files.newOutputStream(Paths.get(new File(tempDir, file.getName()).getAbsolutePath()))) {
                FileUtils.copy(newInputStream, newOutputStream);
            } catch (IOException e) {
                WallpaperUtils.logError("Exporter", "Copy file error : " + e);
            }
        }
    }

    /**
     * Throws WallpaperException when there is no project or it has no layers, or when the JSON or
     * the archive cannot be written. When includeMedia is true, exported videos and images are
     * bundled too.
     */
    public final void export(boolean includeMedia) {
        if (this.project != null && this.project.layers.size() != 0) {
            File exportDir = getExportDir();
            if (!exportDir.exists() || !exportDir.isDirectory()) {
                exportDir.mkdir();
            }
            // The zip step takes every file in the temp directory, so clearing it first keeps
            // leftovers from an earlier run out of this archive.
            clearTempDir();
            int size = this.project.layers.size();
            JSONObject root = new JSONObject();
            JSONObject layersJson = new JSONObject();
            JSONArray configArray = new JSONArray();
            try {
                root.put("version", 2);
                root.put("layers", layersJson);
                layersJson.put("use_background_depth_effect", this.project.useBackgroundDepthEffect);
                layersJson.put("parallax_effect_enabled", this.project.parallaxEffectEnabled);
                layersJson.put("parallax_preset_index", this.project.parallaxPresetIndex);
                // Indices 0, 1 and 2 of parallaxFactors hold x amount, y amount and y scale, the
                // same positions the importer writes back.
                layersJson.put("parallax_tilt_amount_x", this.project.parallaxFactors.get(0));
                layersJson.put("parallax_tilt_amount_y", this.project.parallaxFactors.get(1));
                layersJson.put("parallax_tilt_scale_y", this.project.parallaxFactors.get(2));
                layersJson.put("config", configArray);
                for (int i = 0; i < size; i++) {
                    // Entries keep layer order, and the importer inserts layers in this same
                    // order.
                    configArray.put(this.project.layerToJson(i));
                }
            } catch (JSONException e) {
                // A JSONException is only logged, so export goes on with whatever keys were put
                // before the failure.
                WallpaperUtils.logError("Exporter", "Exporting error : " + e);
            }
            String json = root.toString();
            if (TextUtils.isEmpty(json)) {
                throw new WallpaperException();
            }
            WallpaperUtils.logDebug("Exporter", "Json = " + json);
            // This file name is the one the importer looks for after extraction.
            File jsonFile = new File(getTempDir(), "wonderland.json");
            try (OutputStream newOutputStream = Files.newOutputStream(Paths.get(jsonFile.getAbsolutePath()))) {
                newOutputStream.write(json.getBytes());
            } catch (IOException e) {
                WallpaperUtils.logError("Exporter", "Store file error : " + e);
                throw new WallpaperException();
            }
            // The media copies land in the temp directory before it is listed below, so they are
            // zipped alongside the JSON.
            if (includeMedia) {
                Context appContext = this.appContext;
                copyFiles(appContext.getDir("videos_export", Context.MODE_PRIVATE));
                copyFiles(appContext.getDir("images_export", Context.MODE_PRIVATE));
            }
            // The listing is taken once here, so it includes the JSON and any copied media.
            ArrayList files = new ArrayList<>(Arrays.asList(getTempDir().listFiles()));
            File archiveFile = new File(this.filePath);
            try (OutputStream newOutputStream2 = Files.newOutputStream(Paths.get(archiveFile.getAbsolutePath()));
                 ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(newOutputStream2))) {
                byte[] buffer = new byte[2048];
                Iterator it = files.iterator();
                // A file that cannot be read stops adding further entries and fails the export.
                try {
                    while (it.hasNext()) {
                        File file = (File) it.next();
                        try (InputStream newInputStream2 = Files.newInputStream(Paths.get(file.getAbsolutePath()));
                             BufferedInputStream bufferedInputStream = new BufferedInputStream(newInputStream2, 2048)) {
                            // The entry name is the text after the last "/", for example
                            // ".../temp/wonderland.json" becomes "wonderland.json", so the archive
                            // has no folders.
                            zipOutputStream.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1)));
                            while (true) {
                                // Copies in chunks of up to 2048 bytes, writing only the count
                                // actually read, until read returns -1 at end of file.
                                int read = bufferedInputStream.read(buffer, 0, 2048);
                                if (read == -1) {
                                    break;
                                }
                                zipOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                } catch (IOException e) {
                    WallpaperUtils.logError("ZipManager", "Zip error : " + e);
                    throw new WallpaperException();
                }
            } catch (IOException e) {
                // This outer catch handles failures in opening the archive file or in finishing
                // and closing the zip stream.
                WallpaperUtils.logError("ZipManager", "Zip error : " + e);
                throw new WallpaperException();
            }
            // Registers the archive with the media scanner so other apps can see it. This runs
            // only if zipping succeeded.
            MediaScannerConnection.scanFile(this.context, new String[]{archiveFile.getAbsolutePath()}, null, null);
            clearTempDir();
            return;
        }
        throw new WallpaperException();
    }

    /**
     * This constructor leaves project and filePath null, so export on such an instance throws
     * WallpaperException at the project check.
     */
    public ProjectExporter(Context context) {
        super(context);
    }
}
