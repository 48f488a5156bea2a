package com.sytatec.picture.global;

import android.os.Environment;

/**
 * The app's folders under the external storage: results in imageDir (My lists everything under it),
 * compressed uploads in uploadDir, outside imageDir.
 */
public class StoragePaths {
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SytaPicture";
    public static final String imageDir = rootDir + "/image";
    public static final String uploadDir = rootDir + "/upload";
}
