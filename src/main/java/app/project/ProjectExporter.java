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

/**
 * Writes a project as a flat zip containing wonderland.json plus any copied media, stored at
 * filePath.
 */
public final class ProjectExporter extends AssetCache {
    public Context context;
    public String filePath;
    public LayerManager project;

    public ProjectExporter(Context context2, LayerManager layerManager, String str, String str2) {
        super(context2);
        this.context = context2;
        this.project = layerManager;
        // A name without "/" is treated as a bare file name: it gets an extension if missing and
        // is placed in the export directory. For example, "city" with a null extension becomes
        // exportDir/city.wlf, and "city" with ".zip" becomes exportDir/city.zip. Anything
        // containing "/" is used as given.
        if (!str.contains("/")) {
            if (str2 == null) {
                if (!str.endsWith(".wlf")) {
                    str = str.concat(".wlf");
                }
            } else if (!str.endsWith(str2)) {
                str = str.concat(str2);
            }
            str = new File(getExportDir(), str).getPath();
        }
        this.filePath = str;
    }

    public final void copyFiles(File file) throws WallpaperException {
        if (!file.exists()) {
            throw new WallpaperException();
        }
        File tempDir = getTempDir();
        // Files are copied flat by name, so an equal name overwrites. A failed copy is only
        // logged, and the loop moves on to the next file.
        for (File file2 : file.listFiles()) {
            try (InputStream newInputStream = Files.newInputStream(Paths.get(file2.getAbsolutePath()));
                 OutputStream newOutputStream = Files.newOutputStream(Paths.get(new File(tempDir, file2.getName()).getAbsolutePath()))) {
                FileUtils.copy(newInputStream, newOutputStream);
            } catch (IOException e) {
                WallpaperUtils.logError("Exporter", "Copy file error : " + e);
            }
        }
    }

    /**
     * Throws WallpaperException when there is no project or it has no layers, or when the JSON or
     * the archive cannot be written. When z is true, exported videos and images are bundled too.
     */
    public final void export(boolean z) {
        if (this.project != null && this.project.layers.size() != 0) {
            File exportDir = getExportDir();
            if (!exportDir.exists() || !exportDir.isDirectory()) {
                exportDir.mkdir();
            }
            // Cleared first so that files left from an earlier run are not zipped.
            clearTempDir();
            int size = this.project.layers.size();
            JSONObject jSONObject = new JSONObject();
            JSONObject jSONObject2 = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            try {
                jSONObject.put("version", 2);
                jSONObject.put("layers", jSONObject2);
                jSONObject2.put("use_background_depth_effect", this.project.useBackgroundDepthEffect);
                jSONObject2.put("parallax_effect_enabled", this.project.parallaxEffectEnabled);
                jSONObject2.put("parallax_preset_index", this.project.parallaxPresetIndex);
                // Indices 0, 1 and 2 map to tilt x, tilt y and scale y. The importer reads the
                // same keys back into the same indices.
                jSONObject2.put("parallax_tilt_amount_x", this.project.parallaxFactors.get(0));
                jSONObject2.put("parallax_tilt_amount_y", this.project.parallaxFactors.get(1));
                jSONObject2.put("parallax_tilt_scale_y", this.project.parallaxFactors.get(2));
                jSONObject2.put("config", jSONArray);
                for (int i = 0; i < size; i++) {
                    jSONArray.put(this.project.layerToJson(i));
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and the partly filled object is still written out.
                WallpaperUtils.logError("Exporter", "Exporting error : " + e);
            }
            String jSONObject3 = jSONObject.toString();
            if (TextUtils.isEmpty(jSONObject3)) {
                throw new WallpaperException();
            }
            WallpaperUtils.logDebug("Exporter", "Json = " + jSONObject3);
            // The name must match the file the importer looks for.
            File file = new File(getTempDir(), "wonderland.json");
            try (OutputStream newOutputStream = Files.newOutputStream(Paths.get(file.getAbsolutePath()))) {
                // Android's default charset is UTF-8, which matches the importer's decoding.
                newOutputStream.write(jSONObject3.getBytes());
            } catch (IOException e2) {
                WallpaperUtils.logError("Exporter", "Store file error : " + e2);
                throw new WallpaperException();
            }
            if (z) {
                Context appContext = this.appContext;
                copyFiles(appContext.getDir("videos_export", 0));
                copyFiles(appContext.getDir("images_export", 0));
            }
            // Listed only after the JSON and media are written, so all of them end up in the
            // archive.
            ArrayList asList = new ArrayList<>(Arrays.asList(getTempDir().listFiles()));
            File file2 = new File(this.filePath);
            try (OutputStream newOutputStream2 = Files.newOutputStream(Paths.get(file2.getAbsolutePath()));
                 ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(newOutputStream2))) {
                byte[] bArr = new byte[2048];
                Iterator it = asList.iterator();
                // A file that cannot be read stops adding further entries and fails the export.
                try {
                    while (it.hasNext()) {
                        File file3 = (File) it.next();
                        try (InputStream newInputStream2 = Files.newInputStream(Paths.get(file3.getAbsolutePath()));
                             BufferedInputStream bufferedInputStream = new BufferedInputStream(newInputStream2, 2048)) {
                            // The entry name is the file's base name, keeping the archive flat to
                            // match the flat extraction the importer reads from.
                            zipOutputStream.putNextEntry(new ZipEntry(file3.getAbsolutePath().substring(file3.getAbsolutePath().lastIndexOf("/") + 1)));
                            while (true) {
                                int read = bufferedInputStream.read(bArr, 0, 2048);
                                if (read == -1) {
                                    break;
                                }
                                zipOutputStream.write(bArr, 0, read);
                            }
                        }
                    }
                } catch (IOException e3) {
                    WallpaperUtils.logError("ZipManager", "Zip error : " + e3);
                    throw new WallpaperException();
                }
            } catch (IOException e4) {
                WallpaperUtils.logError("ZipManager", "Zip error : " + e4);
                throw new WallpaperException();
            }
            // Registers the archive with the media scanner so other apps can see it. This runs
            // only if zipping succeeded.
            MediaScannerConnection.scanFile(this.context, new String[]{file2.getAbsolutePath()}, null, null);
            // Removes staged copies so they do not linger in app storage.
            clearTempDir();
            return;
        }
        throw new WallpaperException();
    }

    /**
     * Leaves project and filePath null, so export throws WallpaperException until they are set.
     */
    public ProjectExporter(Context context) {
        super(context);
    }
}
