/*
 * Stand-in for IZipCallback of the zip helper library (com.leo618.zip), written from this
 * project's callers: what ZipManager reports, always on the main thread.
 */
package com.leo618.zip;

public interface IZipCallback {

    void onStart();

    /** Overall progress, 0 to 100. */
    void onProgress(int percentDone);

    void onFinish(boolean success);
}
