package com.alibaba.wireless.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
    
    /**
     * ensure table already created.
     * 
     * @param cr    the content resolver
     * @param table the table name
     * @param sql   the statement creating the table
     */
    public synchronized static void checkTableCreated(ContentResolver cr, String table, String sql) {

        // The class-level lock keeps two callers from both seeing the table missing and both
        // running the create statement.
        ContentProviderClient cpc = cr.acquireContentProviderClient(DBProvider.DB_PROVIDER_AUTHORITY);
        if (cpc == null) {
            return;
        }

        try {
            // This works only when the provider runs in this process. Otherwise the local provider
            // is null, and the resulting exception is printed and swallowed like any other
            // failure.
            DBProvider provider = (DBProvider) cpc.getLocalContentProvider();
            SQLiteDatabase db = provider.getmDbHelper().getWritableDatabase();
            if (!isTableExist(db, table)) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released on every path, including failures.
            cpc.release();
        }

    }

    /**
     * Check the table existing in the SQLiteDatabase
     *
     * @param db        the given SQLiteDatabase
     * @param tableName the table name
     * @return return true if the table exists
     */
    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return false;
        }

        boolean isExist = false;
        int count = 0;
        String query = "select count(*) from sqlite_master where type='table' and name=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tableName)});
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        }

        if (c != null) {
            c.close();
        }

        // sqlite_master holds one row per table name, so a count of exactly 1 means the table
        // exists.
        if (count == 1) {
            isExist = true;
        }

        return isExist;
    }

}
