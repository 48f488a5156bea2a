/*
 * Loads every image path from MediaStore through a support LoaderManager, newest first, and passes
 * the list to a PhotoLoadedCallback. The constructor registers loader id 0. From then on,
 * onCreateLoader builds the CursorLoader and onLoadFinished hands the cursor to processCursor. The
 * callback must be set before results arrive, because processCursor calls it without a null check.
 */
package com.sytatec.picture.util;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Index 0 (DATA) is the path that gets read back, and index 2 (DATE_ADDED) is the sort key.
     */
    private final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
    };

    public FragmentActivity activity;
    private PhotoLoadedCallback callback;

    public PhotoLoader(FragmentActivity activity) {
        this.activity = activity;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // If loader 0 already exists and has data while the activity is started, onLoadFinished
        // runs inside this call, before setCallback can be called.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(activity,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                projection[2] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        processCursor(loader, cursor);
    }


    /**
     * 解析cursor得到图片路径，并回调给调用方
     *
     * @param loader
     * @param cursor
     */
    public void processCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            List<String> imageUris = new ArrayList<>();
            // Rows are read from first to last. An empty cursor still triggers the callback with
            // an empty list; a null cursor triggers none.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    final String uri = cursor.getString(
                            cursor.getColumnIndexOrThrow(projection[0]));
                    imageUris.add(uri);
                } while (cursor.moveToNext());
            }
            // The cursor is not closed here; its lifecycle belongs to the CursorLoader.
            callback.onPhotosLoaded(imageUris);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    /**
     * set Callback
     *
     * @param callback
     */
    public void setCallback(PhotoLoadedCallback callback) {
        this.callback = callback;
    }

    /**
     * 数据加载成功的回调
     */
    public interface PhotoLoadedCallback {
        void onPhotosLoaded(List<String> images);
    }

}
