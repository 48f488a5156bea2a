/*
 * Lists the files MediaStore knows about for one media type, newest first, turning each row's DATA
 * path into a File. All three methods have the same shape. They return an empty list when the
 * resolver gives no cursor. They swallow any exception and return the rows read before it. The
 * returned Files are not checked for existence.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * Description: 获得文件
 */

public class MediaFileQuery {
    /**
     * Each query projects only the DATA column, which holds the file's absolute path.
     */
    private static final String[] audioProjection = {MediaStore.Audio.Media.DATA};
    private static final String[] videoProjection = {MediaStore.Video.Media.DATA};
    private static final String[] imageProjection = {MediaStore.Images.Media.DATA};

    /**
     * 从媒体库中获取视频文件列表
     */
    public static List<File> queryVideoFiles(Context context) {
        List<File> videoList = new ArrayList<>();
        try {
            // Null selection and null arguments select every row in the external collection.
            // Sorting by DATE_ADDED desc puts the most recently added files first.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_ADDED + " desc");
            if (cursor == null) {
                return videoList;
            }
            while (cursor.moveToNext()) {
                // A row whose DATA is null makes new File throw, and the catch then returns the
                // list as built so far.
                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                videoList.add(file);
            }
            cursor.close();

        } catch (Exception e) {
        }
        return videoList;
    }

    /**
     * 从媒体库中获取图像文件列表
     */
    public static List<File> queryImageFiles(Context context) {
        List<File> imageList = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageProjection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_ADDED + " desc");
            if (cursor == null) {
                return imageList;
            }
            while (cursor.moveToNext()) {
                // Same handling as the video query; a null path truncates the image list.
                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                imageList.add(file);
            }
            cursor.close();

        } catch (Exception e) {
        }
        return imageList;
    }


    /**
     * 从媒体库中获取音频文件列表
     */
    public static List<File> queryAudioFiles(Context context) {
        List<File> audioList = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audioProjection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_ADDED + " desc");
            if (cursor == null) {
                return audioList;
            }
            while (cursor.moveToNext()) {
                // Same handling again; audio rows after a null path are not read.
                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                audioList.add(file);
            }
            cursor.close();

        } catch (Exception e) {
        }
        return audioList;
    }

}
