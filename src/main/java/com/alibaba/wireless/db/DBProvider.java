/*
 * Every read and write resolves its URI to a table name through DBRegistry, then runs against the
 * database opened by DBHelper. Reads use the readable database and writes use the writable one.
 * The first such call opens the file, which is when DBHelper creates the registered tables. An
 * unknown URI makes query, insert, update and delete throw IllegalArgumentException, while getType
 * answers null.
 */
package com.alibaba.wireless.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Content provider over the app database. Each table registered in DBRegistry is reached as
 * content://authority/tableName; the tables known at open time are created then, later ones by
 * DBUtil.checkTableCreated.
 */
public class DBProvider extends ContentProvider {

    public static final String DB_PROVIDER_AUTHORITY = "com.alibaba.lite.db";
    static final String DB_NAME = "alibaba_app.db";
    static final int DB_VERSION = 1;

    /**
     * Set in onCreate(); constructing the helper does not open the file, which happens on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper mDbHelper;

    /** Opens the database, creating every table registered so far. */
    static final class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            List<TableDefinition> tables = DBRegistry.getTableDefinitions();
            // With no registry list the database opens with no tables at all.
            if (tables == null) {
                return;
            }
            for (TableDefinition table : tables) {
                // Skipping definitions without SQL and tables that already exist makes this loop
                // safe to run on an existing database, which onUpgrade relies on.
                if (table.getmCreateSql() != null && !DBUtil.isTableExist(db, table.getmTableName())) {
                    db.execSQL(table.getmCreateSql());
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade only adds tables that are missing; existing tables keep their columns and
            // rows.
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DBHelper(getContext());
        return true;
    }

    public SQLiteOpenHelper getmDbHelper() {
        return mDbHelper;
    }

    private String tableOf(Uri uri) {
        TableDefinition table = DBRegistry.getTableDefinition(uri);
        // The URI must match a registered table; this guards query, insert, update and delete.
        if (table == null) {
            throw new IllegalArgumentException("Unknown table uri: " + uri);
        }
        return table.getmTableName();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDbHelper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        TableDefinition table = DBRegistry.getTableDefinition(uri);
        // Unlike the other operations, an unknown URI here yields null instead of an exception.
        return table == null ? null : "vnd.android.cursor.dir/" + table.getmTableName();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
    }
}
