/*
 * Stand-in for ZipManager of the zip helper library (com.leo618.zip), written from this
 * project's callers (ZipFileActivity, UnzipActivity). zip4j does the work on a worker thread;
 * the IZipCallback hears onStart, onProgress and onFinish on the main thread.
 */
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.ArrayList;

public final class ZipManager {

    private ZipManager() {
    }

    /** Zips the files, folders with their contents, into the archive at zipPath. */
    public static void zip(ArrayList<File> files, String zipPath, IZipCallback callback) {
        zip(files, zipPath, null, callback);
    }

    /** As zip above; a password that is not empty encrypts the entries (AES). */
    public static void zip(final ArrayList<File> files, final String zipPath, final String password,
                           IZipCallback callback) {
        new Job(callback) {
            @Override
            boolean work() throws Exception {
                File parent = new File(zipPath).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                boolean encrypt = password != null && !password.isEmpty();
                ZipParameters parameters = new ZipParameters();
                if (encrypt) {
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(EncryptionMethod.AES);
                }
                open(new ZipFile(zipPath, encrypt ? password.toCharArray() : null));
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    if (file.isDirectory()) {
                        zipFile.addFolder(file, parameters);
                    } else {
                        zipFile.addFile(file, parameters);
                    }
                    if (!await(i, files.size())) {
                        return false;
                    }
                }
                return true;
            }
        }.start();
    }

    /** Extracts the archive at archivePath into folder. */
    public static void unzip(final String archivePath, final String folder, IZipCallback callback) {
        new Job(callback) {
            @Override
            boolean work() throws Exception {
                open(new ZipFile(archivePath));
                if (!zipFile.isValidZipFile()) {
                    return false;
                }
                new File(folder).mkdirs();
                zipFile.extractAll(folder);
                return await(0, 1);
            }
        }.start();
    }

    /** One run: the work on its own thread, its reports posted to the main thread. */
    private abstract static class Job extends Thread {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final IZipCallback callback;
        private int reportedPercent = -1;
        ZipFile zipFile;

        Job(IZipCallback callback) {
            this.callback = callback;
        }

        /** Does the work with zipFile; true when it all succeeded. */
        abstract boolean work() throws Exception;

        /** zip4j runs each task on its own executor, which this thread watches. */
        void open(ZipFile zipFile) {
            this.zipFile = zipFile;
            zipFile.setRunInThread(true);
        }

        /** Waits for zipFile's task, the one after done of total, reporting the overall percent. */
        boolean await(int done, int total) throws InterruptedException {
            ProgressMonitor monitor = zipFile.getProgressMonitor();
            while (monitor.getState() == ProgressMonitor.State.BUSY) {
                report((done * 100 + monitor.getPercentDone()) / total);
                Thread.sleep(50);
            }
            zipFile.getExecutorService().shutdown();
            return monitor.getResult() == ProgressMonitor.Result.SUCCESS;
        }

        private void report(final int percent) {
            if (percent != reportedPercent) {
                reportedPercent = percent;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(percent);
                    }
                });
            }
        }

        @Override
        public synchronized void start() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
            super.start();
        }

        @Override
        public void run() {
            boolean success;
            try {
                success = work();
            } catch (Exception e) {
                success = false;
            } finally {
                // A task refused before it ran leaves its executor idle.
                if (zipFile != null && zipFile.getExecutorService() != null) {
                    zipFile.getExecutorService().shutdown();
                }
            }
            if (success) {
                report(100);
            }
            final boolean result = success;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(result);
                }
            });
        }
    }
}
