/*
 * Keeps a single-table SQLite record of resumable file uploads, keyed by file path or by a
 * caller-supplied GUID. startUpload looks a file up through queryCache, which checks that the file
 * still exists and that its length and both BaseEncrypt digests still match the stored ones; on a
 * mismatch it deletes the row and throws. When no row matches, startUpload inserts one.
 * updateUploadProcess later records the server URL and the bytes sent, and the setSuccess and
 * setFailed variants delete the row or mark it FAIL. Each operation opens the writable database
 * itself and closes it again at the end.
 */
package com.jh.common.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.exception.JHException;
import com.jh.net.JHFileNotFoundException;
import com.jh.util.BaseEncrypt;
import com.pelmedor.commonlib.R;

import java.io.File;

public class UploadDBCache extends SQLiteOpenHelper {
    /**
     * Single shared helper, created lazily by getInstance and kept for the process, so every
     * caller uses the same database file and the same monitor for the synchronized methods.
     */
    private static UploadDBCache mInstance = null;

    private static final String DB_NAME = "uploadcache.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every cached upload
     * row.
     */
    private static final int VersionCode = 2;

    /**
     * Values for the Status column. Of these, only FAIL is written by the methods here, and
     * insertFile leaves Status unset.
     */
    public static final int RUNNING = 0;
    public static final int FAIL = 1;

    /**
     * Context from the first getInstance call, used to open the database and to look up the error
     * message strings in queryCache.
     */
    private Context context;
    private UploadDBCache(Context context) {
        super(context, DB_NAME, null, VersionCode);
        this.context = context;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two helpers. Later calls
     * ignore their context argument.
     */
    public static UploadDBCache getInstance(Context context) {
        if ( mInstance == null ) {
            synchronized (UploadDBCache.class) {
                if ( mInstance == null )
                    mInstance = new UploadDBCache(context);
            }
        }

        return mInstance;
    }

    /**
     * Column names shared by the CREATE statement and every query, update and delete in this
     * class, so a name changed here changes everywhere.
     */
    public static class UploadTable {
        public static final String TABLENAME = "UploadCache";
        public static final String FilePath = "FilePath";
        public static final String UploadedSize = "UploadedSize";
        public static final String Md5Key = "Md5Key";
        public static final String GUID = "GUID";
        public static final String HttpUrl = "HttpUrl";
        public static final String Status = "Status";
        public static final String FileLength = "FileLength";
        public static final String Sha1Key = "Sha1Key";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the UploadCache table with an autoincrement _id plus the eight UploadTable
        // columns. IF NOT EXISTS makes a repeat call harmless.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE  IF NOT EXISTS ");
        sql.append(UploadTable.TABLENAME);
        sql.append("(_id Integer PRIMARY KEY autoincrement,");
        sql.append(UploadTable.FilePath);
        sql.append(" varchar(200),").append(UploadTable.UploadedSize);
        sql.append(" long,").append(UploadTable.Md5Key);
        sql.append("  varchar(100),").append(UploadTable.GUID);
        sql.append("  varchar(100),").append(UploadTable.HttpUrl);
        sql.append("  varchar(100),").append(UploadTable.Status);
        sql.append("  Integer,").append(UploadTable.FileLength);
        sql.append("  long,").append(UploadTable.Sha1Key);
        sql.append("  varchar(100))");
        // Failures are printed and swallowed rather than passed back to the caller that opened the
        // database.
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Plain DROP TABLE followed by onCreate, so on a version change all cached rows are lost,
        // including partial progress.
        db.execSQL("DROP TABLE " + UploadTable.TABLENAME);
        onCreate(db);
    }

    /**
     * Adds a row holding the path, the GUID as given (possibly empty), and the length and digests
     * that queryCache later compares. UploadedSize, HttpUrl and Status stay unset until
     * updateUploadProcess or setFailed writes them.
     */
    private void insertFile(String FilePath, String guid) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UploadTable.FilePath, FilePath);
        values.put(UploadTable.GUID, guid);
        // If hashing or reading the length throws, the exception is printed and the row is still
        // inserted with whatever values were put before the failure.
        try {
            values.put(UploadTable.Md5Key, BaseEncrypt.encryptMD5(FilePath));
            values.put(UploadTable.Sha1Key, BaseEncrypt.encryptSHA1(FilePath));
            File file = new File(FilePath);
            values.put(UploadTable.FileLength, file.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.insert(UploadTable.TABLENAME, null, values);
        db.close();
    }

    /**
     * Lookup result. hasCache is true only when a matching row was found and the file still
     * matches it; httpUrl, uploadedLen and allLen then carry the stored URL, the bytes already
     * sent and the recorded file length.
     */
    public static class QueryResult {
        public boolean hasCache = false;
        public String httpUrl;
        public long uploadedLen;
        public long allLen;
    }

    private boolean isValid() {
        return false;
    }

    /**
     * Looks a file up by GUID, or by path when GUID is empty, and validates the first matching row
     * against the file on disk.
     */
    public synchronized QueryResult queryCache(String FilePath, String GUID) throws JHException {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;

        boolean byPath = TextUtils.isEmpty(GUID);
        if (byPath) {
            cursor = db.query(UploadTable.TABLENAME, null, UploadTable.FilePath + " =?",
                    new String[]{FilePath}, null, null, null);
            // This generated GUID stays local. It is never used by the delete below, returned or
            // stored.
            GUID = com.jh.util.GUID.getGUID();
        } else {
            cursor = db.query(UploadTable.TABLENAME, null, UploadTable.GUID + " =?",
                    new String[]{GUID}, null, null, null);
        }

        String old_Md5Key = null;
        String old_Sha1Key = null;
        long old_FileLength = 0;

        QueryResult queryResult = new QueryResult();

        boolean hasCache = false;
        // Only the first matching row is read. If duplicates exist for the key, the delete below
        // removes all of them together.
        if (cursor != null) {
            hasCache = cursor.moveToNext();

            if (hasCache) {
                old_Md5Key = cursor.getString(cursor.getColumnIndex(UploadTable.Md5Key));
                old_Sha1Key = cursor.getString(cursor.getColumnIndex(UploadTable.Sha1Key));
                old_FileLength = cursor.getLong(cursor.getColumnIndex(UploadTable.FileLength));
                String httpUrl = cursor.getString(cursor.getColumnIndex(UploadTable.HttpUrl));
                long uploadedLen = cursor.getLong(cursor.getColumnIndex(UploadTable.UploadedSize));
                queryResult.httpUrl = httpUrl;
                queryResult.uploadedLen = uploadedLen;
                queryResult.allLen = old_FileLength;
            }
        }
        cursor.close();

        // The existence check runs whether or not a row was found, so a missing file always ends
        // in JHFileNotFoundException with the source_file_not_exist message.
        File file = new File(FilePath);
        if ( ! file.exists() ) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            throw new JHFileNotFoundException(context.getString(R.string.source_file_not_exist));
        }

        long new_FileLength = file.length();
        String new_Md5Key;
        String new_Sha1Key;

        // Without a row there is nothing to compare, so the digests are not computed.
        if (hasCache) {
            try {
                new_Md5Key = BaseEncrypt.encryptMD5(FilePath);
                new_Sha1Key = BaseEncrypt.encryptSHA1(FilePath);
            } catch (Exception e) {
                if (db != null && db.isOpen()) {
                    db.close();
                }
                throw new JHFileNotFoundException();
            }
            // A change in length or in either digest (compared case-insensitively) deletes the
            // rows under the key the lookup used. It then throws with the source_file_changed
            // message, so a later call for the same key finds no row.
            if (old_FileLength != new_FileLength || ! old_Md5Key.equalsIgnoreCase(new_Md5Key) || ! old_Sha1Key.equalsIgnoreCase(new_Sha1Key)) {
                if (byPath)
                    db.delete(UploadTable.TABLENAME, UploadTable.FilePath + " =?", new String[]{FilePath});
                else
                    db.delete(UploadTable.TABLENAME, UploadTable.GUID + " =?", new String[]{GUID});

                if (db != null && db.isOpen()) {
                    db.close();
                }
                throw new JHFileNotFoundException(context.getString(R.string.source_file_changed));
            }
        }

        if (db != null && db.isOpen()) {
            db.close();
        }

        // hasCache is set only here, after validation passed, so no exception path hands back a
        // result that claims a cache.
        queryResult.hasCache = hasCache;

        return queryResult;
    }

    /**
     * Called before an upload: returns stored progress when the file still matches, otherwise
     * registers a new row. If queryCache throws, because the file is gone or because it changed
     * and its row was deleted, no row is inserted and a fresh QueryResult with hasCache false and
     * zero lengths is returned.
     */
    public synchronized QueryResult startUpload(String FilePath, String GUID) throws JHException {
        QueryResult queryResult = new QueryResult();
        try {
            queryResult = queryCache(FilePath, GUID);
            if (! queryResult.hasCache) {
                // The row is stored with the caller's GUID argument, so later updates and
                // setSuccess must use that same GUID, or the path when it was empty.
                insertFile(FilePath, GUID);
            }
        } catch ( JHException e) {
            // 出错时返回空的查询结果
        }

        return queryResult;
    }

    /**
     * Removes every row for the path, so the next startUpload for it finds no cache and inserts a
     * fresh row.
     */
    public synchronized void setSuccessByPath(String uploadPath) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(UploadTable.TABLENAME, UploadTable.FilePath + " =?", new String[]{uploadPath});
        db.close();
    }

    /**
     * Records progress on the row matched by GUID, or by path when GUID is empty, the same key
     * choice queryCache makes. queryCache hands these two values back as httpUrl and uploadedLen.
     */
    public synchronized void updateUploadProcess(String GUID, String FilePath, String httpUrl, long uploadedLen) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UploadTable.UploadedSize, uploadedLen);
        values.put(UploadTable.HttpUrl, httpUrl);
        if (TextUtils.isEmpty(GUID))
            db.update(UploadTable.TABLENAME, values, UploadTable.FilePath + " =? ", new String[]{FilePath});
        else
            db.update(UploadTable.TABLENAME, values, UploadTable.GUID + " =? ", new String[]{GUID});
        db.close();
    }

    /**
     * Deletes by GUID only; rows inserted with an empty GUID are reached through setSuccessByPath.
     */
    public synchronized void setSuccess(String GUID) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(UploadTable.TABLENAME, UploadTable.GUID + " =?", new String[]{GUID});
        db.close();
    }

    /**
     * Marks the row FAIL but keeps its progress. queryCache does not read Status, so a later
     * startUpload still returns the stored offset.
     */
    public synchronized void setFailed(String GUID) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UploadTable.Status, FAIL);
        db.update(UploadTable.TABLENAME, values, UploadTable.GUID + " =?", new String[]{GUID});
        db.close();
    }

    /**
     * Path-keyed counterpart of setFailed.
     */
    public synchronized void setFailedByPath(String uploadPath) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UploadTable.Status, FAIL);
        db.update(UploadTable.TABLENAME, values, UploadTable.FilePath + " =?", new String[]{uploadPath});
        db.close();
    }
}
