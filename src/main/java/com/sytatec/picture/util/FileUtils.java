/*
 * Holds shared storage path strings and file helpers: saving a Bitmap to the camera folder,
 * classifying file names by extension, and listing directory contents. The String-path overloads
 * convert through toFile, which yields null for a blank path. The File overloads then do all null
 * and existence checks, so blank or missing paths give false or null instead of throwing.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    /**
     * These paths are computed once, when the class loads, from the external storage root. They
     * are non-final, so any caller can reassign them.
     */
    public static String takePhotoDir = Environment.getExternalStorageDirectory() + "/com.sytatec.picture/takePhoto/";
    public static String updatePhotoDir = Environment.getExternalStorageDirectory() + "/com.sytatec.picture/updatePhoto/";
    public static String idPhotoDir = Environment.getExternalStorageDirectory() + "/证件照/";
    /**
     * Unlike the fields above, this is relative text and does not start at the storage root.
     */
    public static String compressDir = "手机存储/DCIM/Compression/";


    /**
     * Writes bm as a quality-100 JPEG named by the current millis into DCIM/Camera, then asks the
     * media scanner to index it. Returns the path if compress reports success and "" if it does
     * not or writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bm) {
        //指定我们想要存储文件的地址
        String targetPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        Log.i("storePath", targetPath);
        //判断指定文件夹的路径是否存在
        File targetFileDir = new File(targetPath);
        // mkdir creates only the final Camera level, and its result is not checked. If creation
        // fails, it surfaces as an IOException when the stream opens, and the method returns "".
        if (!targetFileDir.exists()) {
        //如果文件路径不存在的处理逻辑
            targetFileDir.mkdir();
        }
        //指定文件夹下的某文件名字
        String fileName = System.currentTimeMillis()+".jpg";
        //进行写入的文件
        File file = new File(targetFileDir, fileName);
        String path;
        try {
            FileOutputStream fout = new FileOutputStream(file);
            boolean isSuccess = bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent before isSuccess is checked, so it goes out even when
            // compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                //文件成功被存储了
                path = file.getPath();
            } else {
                //文件存储失败后需要进行的处理流程
                path = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("storePath", file.getPath());
            path = "";
        }
        return path;
    }


    /**
     * Matching is a case-sensitive suffix test with no dot. "a.jpg" gives 0, "b.mp4" gives 1, and
     * "c.avi" gives -1 because only uppercase "AVI" is listed. A null name throws on endsWith.
     */
    public static int getFileType(String fileName) {    //获取文件类型
        int fileType = -1;

        if (fileName.endsWith("jpg") || fileName.endsWith("png")
                || fileName.endsWith("webp") || fileName.endsWith("jpeg")
                || fileName.endsWith("gif")) {
            fileType = 0;
        } else if (fileName.endsWith("mp4") || fileName.endsWith("rmvb")
                || fileName.endsWith("AVI") || fileName.endsWith("3GP")
                || fileName.endsWith("FLV")) {
            fileType = 1;
        }
        return fileType;
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(toFile(filePath));
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return {@code true}: 存在<br>{@code false}: 不存在
     */
    public static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }

    public static File toFile(String filePath) {
        // A path that StringUtils.isSpace judges blank maps to null rather than to a File, and the
        // callers below treat that null as "does not exist".
        return StringUtils.isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 判断是否是目录
     *
     * @param dirPath 目录
     * @return {@code true}: 是目录<br>{@code false}: 不是目录
     */
    public static boolean isExistingDirectory(final File dirPath) {
        return isFileExists(dirPath) && dirPath.isDirectory();
    }


    public static List<File> listFiles(String dirPath, boolean isRecursive) {
        return listFiles(toFile(dirPath), isRecursive);
    }

    public static List<File> listFiles(final File dir, boolean isRecursive) {
        // The recursive branch returns before any check here and relies on listFilesRecursive,
        // which also returns null for a null, missing or non-directory dir.
        if (isRecursive) return listFilesRecursive(dir);
        if (dir == null || !isExistingDirectory(dir)) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        // File.listFiles returns null on an I/O error; in that case this returns an empty list
        // instead of null.
        if (files != null) Collections.addAll(list, files);
        return list;
    }


    public static List<File> listFilesRecursive(String dirPath) {
        return listFilesRecursive(toFile(dirPath));
    }

    public static List<File> listFilesRecursive(final File dir) {
        if (dir == null || !isExistingDirectory(dir)) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return list;
        for (File file : files) {
            list.add(file);
            // Each directory is added before its own contents, giving a pre-order listing: for
            // dir/b/c.txt the result is b, then b/c.txt.
            if (file.isDirectory()) {
                list.addAll(listFilesRecursive(file));
            }
        }
        return list;
    }

}
