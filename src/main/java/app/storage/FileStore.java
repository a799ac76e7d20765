/*
 * Declares how a download request maps to a local file, and how that file is written or removed.
 */
package app.storage;

import engine.core.ActionContext;

import download.DownloadRequest;

import java.io.File;

// local file persistence
public interface FileStore {
    File resolveFile(DownloadRequest request);

    void remove(DownloadRequest request);

    void write(DownloadRequest request, ActionContext context);
}
