package app.project;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Storage places of projects: the export directory that holds saved .wlf / .wrf files and the
 * temporary directory a project is staged in while it is zipped or unzipped. Base of
 * ProjectImporter and ProjectExporter.
 */
public class AssetCache {
    /** Name prefixes a user's project name may not start with (hidden and staging names). */
    public static final String[] excludedPrefixes = {".", "_"};

    public final Context appContext;

    public AssetCache(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Directory saved projects live in; created when missing. */
    public File getExportDir() {
        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        File dir = new File(base, "projects");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDirectory() {
        return getExportDir();
    }

    public File getProjectDir() {
        return getExportDir();
    }

    /** Staging directory for the files of one project. */
    public File getTempDir() {
        File dir = new File(appContext.getCacheDir(), "project_temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void clearTempDir() {
        File[] files = getTempDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Finds a project by path or name: a bundled asset, a file path, or a file of the export
     * directory, with the given extension. Returns the path (or asset name) found, or null.
     */
    public String findFile(String path, String extension) {
        return findAsset(path, extension);
    }

    public String findAsset(String path, String extension) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A name given without its extension gets it.
        String name = path.endsWith(extension) ? path : path + extension;
        try {
            String[] assets = appContext.getAssets().list("");
            if (assets != null) {
                for (String asset : assets) {
                    if (asset.equals(name)) {
                        return name;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        File file = new File(name);
        if (file.isFile()) {
            return file.getPath();
        }
        File exported = new File(getExportDir(), name);
        return exported.isFile() ? exported.getPath() : null;
    }

    /**
     * Extracts every file entry of the zip stream flat (by base name) into destination, the
     * layout ProjectExporter writes. Returns false when the stream is not a readable zip.
     */
    public static boolean unzip(InputStream stream, String destination) {
        File dir = new File(destination);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean any = false;
        byte[] buffer = new byte[2048];
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = new File(entry.getName()).getName();
                try (OutputStream out = Files.newOutputStream(new File(dir, name).toPath())) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                any = true;
            }
        } catch (IOException e) {
            return false;
        }
        return any;
    }
}
