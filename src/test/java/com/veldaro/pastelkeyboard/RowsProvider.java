package com.veldaro.pastelkeyboard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media and contacts providers for the keyboard's gallery and contacts apps: rows
 * inserted under a URI come back from a query of that URI, in the asked columns, filtered by a
 * "column = ?" selection.
 */
public class RowsProvider extends ContentProvider {
    private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.computeIfAbsent(uri, key -> new ArrayList<>()).add(values);
        return ContentUris.withAppendedId(uri, rows.get(uri).size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows.getOrDefault(uri, Collections.emptyList())) {
            if (selection != null && !args[0].equals(row.getAsString(selection.split(" ")[0]))) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
