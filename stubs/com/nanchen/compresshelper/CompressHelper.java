/*
 * Stand-in for CompressHelper of the CompressHelper library (com.nanchen.compresshelper), written
 * from this project's caller (ImageCompressor): decodes a picture scaled to fit a given size.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CompressHelper {

    private final int maxWidth;
    private final int maxHeight;

    private CompressHelper(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    /**
     * Decodes the file scaled, up or down, to fit maxWidth x maxHeight, keeping its aspect ratio.
     * A bound that is not above 0 does not limit its side. Null when the file is no picture.
     */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        float scale = Float.MAX_VALUE;
        if (maxWidth > 0) {
            scale = (float) maxWidth / options.outWidth;
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / options.outHeight);
        }
        if (scale == Float.MAX_VALUE) {
            scale = 1;
        }
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        // Decode at the largest power-of-two reduction that still covers the target size.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        if (decoded == null || (decoded.getWidth() == width && decoded.getHeight() == height)) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        decoded.recycle();
        return scaled;
    }

    public static class Builder {
        private int maxWidth;
        private int maxHeight;

        public Builder(Context context) {
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /** compressToBitmap hands back the bitmap unencoded, so the format does not change it. */
        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
