package com.sytatec.picture;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.sytatec.picture.stub.ImagingServer;
import com.sytatec.picture.stub.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server and media store, test photos, and waiting for background work. */
public final class TestEnv {
    private static ImagingServer server;

    private TestEnv() {
    }

    /**
     * For @Before: starts the imaging server stand-in (once per class loader, left running, as PictureApi
     * keeps the host it first read) and points PictureApi at it, registers a new empty media store and
     * grants the storage permissions.
     */
    public static MediaStoreProvider setUp() throws IOException {
        if (server == null) {
            server = new ImagingServer(0);
            System.setProperty("picture.api.host", server.baseUrl());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a w x h gradient JPEG as DCIM/name and adds it to the media store (as the newest photo). */
    public static File photo(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 128);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (e.g. an OkHttp callback arrived, a file was written) or timeoutMs passed. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Puts a plain file where the folder dir is, so that writing into it fails as on full or missing storage. */
    public static void block(String dir) throws IOException {
        com.blankj.utilcode.util.FileUtils.delete(dir);
        new File(dir).createNewFile();
    }

    /** Puts the folder back in place of block's file. */
    public static void unblock(String dir) {
        new File(dir).delete();
        new File(dir).mkdirs();
    }

    /** Writes a file under DCIM that holds no image, as a broken photo the user picks. */
    public static File brokenPhoto() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/broken.jpg");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "not an image".getBytes());
        return file;
    }
}
