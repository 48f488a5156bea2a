/*
 * Turns byte counts into short size labels and millisecond durations into mm:ss text, reading a
 * file's duration through MediaMetadataRetriever. getMediaDuration returns "" when the source
 * cannot be read or reports no duration. formatFileSize(File) relies on File.length, which is 0
 * for a missing file.
 */
package com.sytatec.picture.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaUtils {

        public static StringBuilder builder = new StringBuilder();

        //获取文件大小的方法
        public static String formatFileSize(File file) {
            return formatFileSize(file.length());
        }

        /**
         * 获取文件大小
         *
         * @param size 字节
         * @return 单位
         */
        public static String formatFileSize(long size) {
            String fileSizeString;
            // Thresholds are powers of 1024. For example, 1536 bytes gives "1.5KB", and 1048575
            // stays in KB as "1024.0KB". String.format uses the default locale, so the decimal
            // separator may be a comma.
            if (size < 1024) {
                fileSizeString = (size) + "B";
            } else if (size < 1048576) {
                fileSizeString = (String.format("%.1f", size / 1024.0)) + "KB";
            } else if (size < 1073741824) {
                fileSizeString = (String.format("%.1f", size / 1048576.0)) + "MB";
            } else {
                fileSizeString = (String.format("%.1f", size / 1073741824.0)) + "GB";
            }
            return fileSizeString;
        }


        // 获取多媒体时长
        public static String getMediaDuration(String path) {

            String duration = "";

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            try {

                mmr.setDataSource(path);

                // A null or non-numeric duration makes parseLong throw, which leaves duration as
                // "".
                duration = formatDuration(Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));//duration是ms为单位的时长

            } catch (Exception e) {

            }

            try {
                // Release runs in its own try, so the retriever is freed even after setDataSource
                // fails.
                mmr.release();
            } catch (Exception e) {
            }

            return duration;

        }

        // 转换时长
        public static String formatDuration(long duration){

            String durationString = "";

            // Minutes come from the same rounded seconds and are not capped at 59, so 3,725,000 ms
            // gives "62:05".
            long durationOfM = Math.round(duration / 1000.0) / 60;

            // Seconds are rounded, not truncated: 83,400 ms gives 1 minute and 23.4 s, which
            // becomes "01:23", and 59,600 ms carries into the minute as "01:00".
            long durationOfS = Math.round(duration / 1000.0) % 60;

            if (durationOfM < 10) {

                durationString += "0";

            }

            durationString += durationOfM + ":";

            if (durationOfS < 10) {

                durationString += "0";

            }

            durationString += durationOfS;

            return durationString;

        }

    }
