/*
 * Stores settings as key/data rows in the SQLite table dzh_table of the database DAZHIHUIGPAD,
 * through one shared instance returned by getInstance. Each put method first updates the rows that
 * have the key, and inserts a new row only when that update changed none, so a key normally maps
 * to one row. Each get method closes the previous cursor, queries by key and reads the data column
 * of the first row. It falls back to a fixed default when no row matches or the read throws. The
 * last cursor and database handle stay in fields until the next read or close().
 */
package com.melnero.gpad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnero.gpad.util.TextBuffer;

public final class SettingsDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static SettingsDatabase instance;

    private SQLiteDatabase database;

    /**
     * Cursor of the most recent get call; each get closes it before opening a new one, and close()
     * releases the last one.
     */
    private Cursor cursor;

    private SettingsDatabase(Context context) {
        // Schema version 1; when an existing database has a lower version, onUpgrade drops and
        // recreates the table.
        super(context, "DAZHIHUIGPAD", null, 1);
    }

    public static SettingsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsDatabase(context);
        }
        return instance;
    }

    public final String getString(String s) {
        String s1 = null;
        try {
            if (this.cursor != null) this.cursor.close();
            this.database = this.getReadableDatabase();
            // The key is passed as a bound selection argument, so it is matched literally; if
            // several rows share the key, only the first returned row is read.
            this.cursor = this.database.query("dzh_table", new String[] { "_id", "key", "data" }, "key=?", new String[] { s }, null, null, null);
            int i = this.cursor.getColumnIndex("key");
            int j = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            // An unknown key leaves the cursor empty and the method returns null; any exception
            // during the read also gives null.
            if (this.cursor.getCount() != 0) {
                this.cursor.getInt(0);
                this.cursor.getString(i);
                s1 = this.cursor.getString(j);
            }
        } catch (Exception exception) {
            exception.toString();
            s1 = null;
            TextBuffer.reset();
        }
        return s1;
    }



    /**
     * The data column has TEXT affinity, so SQLite stores the integer as text, for example 42
     * becomes '42', and getInt parses it back; insert runs only when update reports 0 changed
     * rows.
     */
    public final void putInt(String s, int i) {
        this.database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        String as[] = { s };
        contentvalues.put("key", s);
        contentvalues.put("data", Integer.valueOf(i));
        if (this.database.update("dzh_table", contentvalues, "key = ?", as) == 0)
            this.database.insert("dzh_table", null, contentvalues);
    }

    public final void putLong(String s, long l) {
        this.database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        String as[] = { s };
        contentvalues.put("key", s);
        contentvalues.put("data", Long.valueOf(l));
        if (this.database.update("dzh_table", contentvalues, "key = ?", as) == 0)
            this.database.insert("dzh_table", null, contentvalues);
    }

    public final void putString(String s, String s1) {
        this.database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        String as[] = { s };
        contentvalues.put("key", s);
        contentvalues.put("data", s1);
        if (this.database.update("dzh_table", contentvalues, "key = ?", as) == 0)
            this.database.insert("dzh_table", null, contentvalues);
    }

    /**
     * Byte arrays are stored as a BLOB, which TEXT affinity leaves unconverted, and getBytes reads
     * them back with getBlob.
     */
    public final void putBytes(String s, byte abyte0[]) {
        this.database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        String as[] = { s };
        contentvalues.put("key", s);
        contentvalues.put("data", abyte0);
        if (this.database.update("dzh_table", contentvalues, "key = ?", as) == 0)
            this.database.insert("dzh_table", null, contentvalues);
    }

    public final int getInt(String s) {
        int i = 0;
        try {
            if (this.cursor != null) this.cursor.close();
            this.database = this.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[] { "_id", "key", "data" }, "key=?", new String[] { s }, null, null, null);
            int j = this.cursor.getColumnIndex("key");
            int k = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() != 0) {
                this.cursor.getInt(0);
                this.cursor.getString(j);
                i = this.cursor.getInt(k);
            }
        } catch (Exception exception) {
            exception.toString();
            i = 0;
            TextBuffer.reset();
        }
        return i;
    }

    /**
     * Same lookup as getInt, but returns 1 instead of 0 for a missing key or a failed read; a key
     * never written gives 1, while putInt(key, 0) makes it return 0.
     */
    public final int getIntDefaultOne(String s) {
        int i = 1;
        try {
            if (this.cursor != null) this.cursor.close();
            this.database = this.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[] { "_id", "key", "data" }, "key=?", new String[] { s }, null, null, null);
            int j = this.cursor.getColumnIndex("key");
            int k = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() != 0) {
                this.cursor.getInt(0);
                this.cursor.getString(j);
                i = this.cursor.getInt(k);
            }
        } catch (Exception exception) {
            exception.toString();
            i = 1;
            TextBuffer.reset();
        }
        return i;
    }

    @Override
    public final void close() {
        // Closes the database before the cursor, and the fields keep their references afterwards.
        if (this.database != null) this.database.close();
        if (this.cursor != null) {
            this.cursor.deactivate();
            this.cursor.close();
        }
    }

    public final long getLong(String s) {
        long l = 0L;
        try {
            if (this.cursor != null) this.cursor.close();
            this.database = this.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[] { "_id", "key", "data" }, "key=?", new String[] { s }, null, null, null);
            int i = this.cursor.getColumnIndex("key");
            int j = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() != 0) {
                this.cursor.getInt(0);
                this.cursor.getString(i);
                l = this.cursor.getLong(j);
            }
        } catch (Exception exception) {
            exception.toString();
            l = 0L;
            TextBuffer.reset();
        }
        return l;
    }

    public final byte[] getBytes(String s) {
        byte abyte0[] = null;
        try {
            if (this.cursor != null) this.cursor.close();
            this.database = this.getReadableDatabase();
            this.cursor = this.database.query("dzh_table", new String[] { "_id", "key", "data" }, "key=?", new String[] { s }, null, null, null);
            int i = this.cursor.getColumnIndex("key");
            int j = this.cursor.getColumnIndex("data");
            this.cursor.moveToFirst();
            if (this.cursor.getCount() != 0) {
                this.cursor.getInt(0);
                this.cursor.getString(i);
                abyte0 = this.cursor.getBlob(j);
            }
        } catch (Exception exception) {
            exception.toString();
            abyte0 = null;
            TextBuffer.reset();
        }
        return abyte0;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Every column is declared not null, so the constraint rejects a row whose data value is
        // null.
        database
                .execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int i, int j) {
        // Dropping the table first loses every stored setting on an upgrade; the table is then
        // rebuilt with the same schema as onCreate.
        database.execSQL("DROP TABLE IF EXISTS dzh_table");
        database
                .execSQL("create table dzh_table (_id integer primary key autoincrement, key text not null, data text not null);");
    }
}
