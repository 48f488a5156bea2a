/*
 * Builds a Fresco ImagePipelineConfig with four settings: progressive JPEG decoding that skips
 * scans, a size-capped main disk cache, RGB_565 bitmaps and downsampling. The single eagerly
 * created instance holds no state, so each call builds a new config from the given Context.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

public class ImagePipelineConfigProvider {
    private static final ImagePipelineConfigProvider instance = new ImagePipelineConfigProvider();
    public static ImagePipelineConfigProvider getInstance() {
        return instance;
    }

    public  ImagePipelineConfig buildImagePipelineConfig(Context context) {
        ProgressiveJpegConfig pjpegConfig = new ProgressiveJpegConfig() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                // From scan n, the next decode waits for scan n+2, so every other intermediate
                // scan is skipped.
                return scanNumber + 2;
            }
            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                // Scan 5 and later count as good enough. The false third argument means no
                // progressive result is ever marked as full quality.
                boolean isGoodEnough = (scanNumber >= 5);
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }
        };

        /*
         * 创建磁盘缓存配置（50MB、20MB、8MB）
         * */
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setMaxCacheSize(50L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(20L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(8L * 1024 * 1024)
                .build();
        // RGB_565 uses 2 bytes per pixel, compared with 4 for ARGB_8888. That halves decoded
        // bitmap memory but drops alpha.
        return ImagePipelineConfig.newBuilder(context)
                .setProgressiveJpegConfig(pjpegConfig)//设置渐进式JPEG配置
                .setMainDiskCacheConfig(diskCacheConfig)/*设置主磁盘缓存配置*/
                .setBitmapsConfig(Bitmap.Config.RGB_565)//设置bitmap解码配置
                .setDownsampleEnabled(true)/*图片缩放*/
                .build();
    }
}
