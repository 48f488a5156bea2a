package com.sytatec.picture;

import com.facebook.soloader.SoLoader;
import com.sytatec.picture.global.BaseApplication;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The application the tests run in Robolectric: BaseApplication, with Fresco's SoLoader put in its
 * test mode first, since the host leaves ApplicationInfo.nativeLibraryDir null (SoLoader.init would
 * throw) and loads no native libraries. The host would give each test a storage folder of its own,
 * while StoragePaths and FileProvider keep the folders they first read: so all tests share one
 * storage folder, emptied before each test as on a new device.
 */
public class TestApplication extends BaseApplication {
    private static final Path STORAGE = createStorage();

    @Override
    public void onCreate() {
        File[] old = STORAGE.toFile().listFiles();
        for (File file : old == null ? new File[0] : old) {
            com.blankj.utilcode.util.FileUtils.delete(file);
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        SoLoader.setInTestMode();
        super.onCreate();
    }

    private static Path createStorage() {
        try {
            return Files.createTempDirectory("picture-storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
