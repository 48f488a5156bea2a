/*
 * Keeps all media rows in one list shared by every provider call, with the synchronized methods
 * guarding it. Each row also carries a hidden "table" column taken from the insert URI's second
 * path segment, and ids come from a counter starting at 1. Query, update, delete and openFile all
 * pick their rows through matching, and openFile needs a URI that ends in a row id.
 */
package com.sytatec.picture.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the device's media store (authority "media") in Robolectric, which has no media
 * provider. It holds rows for content://media/external/{images,video,audio}/media in memory: queries
 * answer the projected columns (DATA, DISPLAY_NAME, DATE_ADDED, _ID, SIZE, ...) newest first, honouring
 * "column=?" selections; inserts add a row and stamp its DATE_ADDED (the store's own column); a row
 * inserted without DATA, as MediaStore.Images.Media.insertImage makes, gets a file of its own in the
 * external storage's Pictures, Movies or Music; update and delete change and remove rows (delete
 * removes the file too); openFile opens a row's file for reading or writing.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Pattern EQUALS = Pattern.compile("(\\w+)\\s*=\\s*\\?");
    private static final String TABLE = "table";
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE};
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The sortOrder argument is ignored here, unlike the platform's media store, which applies it;
     * rows always come back newest first, ties broken by higher id.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        found.sort((a, b) -> {
            int byDate = Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_ADDED),
                    a.getAsLong(MediaStore.MediaColumns.DATE_ADDED));
            return byDate != 0 ? byDate : Long.compare(b.getAsLong(MediaStore.MediaColumns._ID),
                    a.getAsLong(MediaStore.MediaColumns._ID));
        });
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = MediaStore.MediaColumns.SIZE.equals(columns[i]) && row.containsKey(MediaStore.MediaColumns.DATA)
                        ? new File(row.getAsString(MediaStore.MediaColumns.DATA)).length() : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        String table = uri.getPathSegments().get(1);
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(TABLE, table);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            String folder = table.equals("video") ? Environment.DIRECTORY_MOVIES
                    : table.equals("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
            String name = row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)
                    ? row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : table + "_" + id;
            File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
            row.put(MediaStore.MediaColumns.DATA, (file.exists() ? new File(file.getParent(), id + "_" + name) : file).getPath());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(row.getAsString(MediaStore.MediaColumns.DATA)).getName());
        }
        rows.add(row);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + table + "/media"), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        }
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found;
        synchronized (this) {
            found = matching(uri, null, null);
        }
        if (uri.getPathSegments().size() < 4 || found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        if (!mode.startsWith("r")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The rows of the uri's table (and id, if it names one) that meet every "column=?" of the selection. */
    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            boolean match = segments.size() > 1 && segments.get(1).equals(row.getAsString(TABLE))
                    && (segments.size() < 4 || segments.get(3).equals(row.getAsString(MediaStore.MediaColumns._ID)));
            // Only "column=?" terms count, matched in order against selectionArgs; AND, OR and
            // every other operator are skipped, whereas the platform's media store runs the
            // selection as an SQL WHERE clause.
            Matcher m = EQUALS.matcher(selection == null ? "" : selection);
            for (int i = 0; match && m.find(); i++) {
                match = selectionArgs[i].equals(row.getAsString(m.group(1)));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }
}
