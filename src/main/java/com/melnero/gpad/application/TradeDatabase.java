/*
 * Keeps the app's stored trade data in one SQLite file shared through a single process-wide
 * helper, in three tables keyed by trader name: contact and refresh settings (trade_comm),
 * accounts (trade_account) and dictionary fields (trade_dict). Each data method first calls
 * ensureOpen, so it still works after close() or before open(). Query methods that return a Cursor
 * leave closing it to the caller. Bulk writes through insertRow can be grouped with
 * beginTransaction, setTransactionSuccessful and endTransaction, called in that order. A schema
 * version change drops every table and all rows.
 */
package com.melnero.gpad.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class TradeDatabase extends SQLiteOpenHelper
{
    /**
     * Writable handle from getWritableDatabase; it is null until open() runs and is replaced by
     * ensureOpen once it has been closed.
     */
    private SQLiteDatabase database;
    /**
     * The first Context passed to getInstance is the one kept; later Contexts are ignored.
     */
    private static TradeDatabase instance;

    private TradeDatabase(Context context)
    {
        // Schema version 1 is passed here; raising it makes onUpgrade run, which wipes all stored
        // data.
        super(context, "gw_trade.db", null, 1);
    }

    /**
     * Synchronized so two threads calling this for the first time cannot create two helpers for
     * the same file.
     */
    public static synchronized TradeDatabase getInstance(Context context)
    {
        if(instance == null)
            instance = new TradeDatabase(context);
        return instance;
    }

    private void ensureOpen()
    {
        if(database == null || !database.isOpen())
            open();
    }

    /**
     * A null where clause makes delete remove every row; the tables themselves stay in place.
     */
    public final void clearAll()
    {
        ensureOpen();
        for(String table:new String[]{"trade_comm", "trade_account", "trade_dict"})
        {
            database.delete(table, null, null);
        }
    }

    /**
     * The flag is cleared on every row before it is set on the matching rows; reversing the two
     * updates would clear the new flag again. If no row has this trader_name, no row ends up
     * flagged and getLatestTraderName returns null.
     */
    public final void setLatestUsed(String traderName)
    {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("latest_used", Integer.valueOf(0));
        database.update("trade_comm", values, null, null);
        values.put("latest_used", Integer.valueOf(1));
        database.update("trade_comm", values, "trader_name=?", new String[] { traderName });
    }

    /**
     * The interval is written to every trade_comm row, not to one trader's row; an empty table
     * gives an update count of 0, so this returns false.
     */
    public final boolean setTimeInterval(int value)
    {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("time_interval", Integer.valueOf(value));
        return database.update("trade_comm", values, null, null) > 0;
    }

    public final boolean deleteAccount(String traderName, String account)
    {
        ensureOpen();
        return database.delete("trade_account", "trader_name=? and account=?", new String[] { traderName, account }) > 0;
    }

    /**
     * A row counts only when trader name, account and account type all match; a null cursor gives
     * false.
     */
    public final boolean hasAccount(String traderName, String type, String account)
    {
        ensureOpen();
        boolean hasAccount = false;
        Cursor cursor = database.query(
                "trade_account",
                new String[]{"trader_name", "account_type", "account", "department", "department_id"},
                "trader_name=? and account=? and account_type=?",
                new String[]{traderName, account, type},
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            hasAccount = (count > 0);
        }
        return hasAccount;
    }

    /**
     * Rows are found by trader and department id and only their type and account are rewritten;
     * when no row matches, nothing is inserted and false is returned.
     */
    public final boolean updateAccount(String traderName, String departmentId, String type, String account)
    {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("account_type", type);
        values.put("account", account);
        int count = database.update("trade_account", values, "trader_name=? and department_id=?", new String[] { traderName, departmentId });
        return count > 0;
    }

    /**
     * Values are matched to the column array of the table by position, and trailing extra elements
     * are ignored; a shorter row or an unknown table name writes nothing and returns false. For
     * trade_comm, time_interval and latest_used go through Integer.parseInt, so a row such as
     * {"A","123","x","30","1"} stores 30 and 1 as integers, while a non-numeric value throws
     * NumberFormatException.
     */
    public final boolean insertRow(String table, String[] row)
    {
        ensureOpen();
        boolean success = false;
        if (table.equals("trade_comm") && row.length >= commColumns.length)
        {
            success = true;
            ContentValues values = new ContentValues();
            for (int i = 0; i < commColumns.length; i++)
            {
                if (commColumns[i].equals("time_interval") || commColumns[i].equals("latest_used"))
                    values.put(commColumns[i], Integer.parseInt(row[i]));
                else
                    values.put(commColumns[i], row[i]);
            }
            database.insert("trade_comm", null, values);
        }
        else if (table.equals("trade_account") && row.length >= accountColumns.length)
        {
            success = true;
            ContentValues values = new ContentValues();
            for (int i = 0; i < accountColumns.length; i++)
            {
                values.put(accountColumns[i], row[i]);
            }
            database.insert("trade_account", null, values);
        }
        else if (table.equals("trade_dict") && row.length >= dictColumns.length)
        {
            success = true;
            ContentValues values = new ContentValues();
            for (int i = 0; i < dictColumns.length; i++)
            {
                values.put(dictColumns[i], row[i]);
            }
            database.insert("trade_dict", null, values);
        }
        return success;
    }

    /**
     * The first call creates the file and runs onCreate; a file with an older version runs
     * onUpgrade.
     */
    public final void open()
    {
        database = getWritableDatabase();
    }

    public final boolean deleteDict(String traderName)
    {
        ensureOpen();
        return database.delete("trade_dict", "trader_name=?", new String[] { traderName }) > 0;
    }

    /**
     * Builds one [field_id, field_name] pair per row matching both trader and function id, so two
     * matching rows give a String[2][2]. It returns null when no row matches or a column is
     * missing.
     */
    public final String[][] getDictFields(String traderName, String funcId)
    {
        String[][] result = null;
        ensureOpen();
        Cursor cursor = database.query("trade_dict",
                new String[]{"field_id", "field_name"},
                "trader_name=? and func_id=?",
                new String[]{traderName, funcId},
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0)
            {
                result = new String[count][2];
                int colName = cursor.getColumnIndex("field_name");
                int colID = cursor.getColumnIndex("field_id");

                if (colID < 0 || colName < 0)
                    return null;
                int i = 0;
                // The i < count bound keeps the loop inside the array even if the cursor yields
                // more rows than counted.
                while ((!cursor.isAfterLast()) && i < count)
                {
                    result[i][0] = cursor.getString(colID);
                    result[i][1] = cursor.getString(colName);
                    i++;
                    cursor.moveToNext();
                }
            }

        }
        cursor.close();
        return result;
    }

    /**
     * The returned cursor already points at the first row, or past the end when nothing matched;
     * the caller must close it.
     */
    public final Cursor queryComm(String traderName)
    {
        ensureOpen();
        Cursor cursor = database.query(
                "trade_comm",
                new String[]{"trader_name", "phone_num", "active_code", "time_interval", "latest_used"},
                "trader_name=?",
                new String[]{traderName},
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Begin, mark successful, then end: if setTransactionSuccessful is skipped, endTransaction
     * rolls back every write made since the begin.
     */
    public final void beginTransaction()
    {
        ensureOpen();
        database.beginTransaction();
    }

    /**
     * After this, the next data method reopens the file through ensureOpen.
     */
    @Override
    public final void close()
    {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * Like queryComm, the cursor is moved to its first row and must be closed by the caller.
     */
    public final Cursor queryDict(String traderName)
    {
        ensureOpen();
        Cursor cursor = database.query(
                "trade_dict",
                new String[]{"dict_key", "func_id", "field_id", "field_name"},
                "trader_name=?",
                new String[]{traderName},
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public final void setTransactionSuccessful()
    {
        ensureOpen();
        database.setTransactionSuccessful();
    }

    /**
     * The cursor is moved to its first row, with the same column set hasAccount reads; the caller
     * must close it.
     */
    public final Cursor queryAccounts(String traderName)
    {
        ensureOpen();
        Cursor cursor = database.query(
            "trade_account",
            new String[]{"trader_name", "account_type", "account", "department", "department_id"},
            "trader_name=?",
            new String[]{traderName},
            null, null, null);

        if (cursor != null)
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Commits if setTransactionSuccessful was called since the begin, otherwise rolls back.
     */
    public final void endTransaction()
    {
        ensureOpen();
        database.endTransaction();
    }

    /**
     * Returns the trader_name of the first row whose latest_used is 1, or null when none is
     * flagged.
     */
    public final String getLatestTraderName()
    {
        ensureOpen();
        String traderName = null;
        Cursor cursor = database.query(
                "trade_comm",
                new String[]{"trader_name"},
                "latest_used=?",
                new String[]{"1"},
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
            int colIndex = cursor.getColumnIndex("trader_name");
            if (colIndex != -1 && cursor.getCount() > 0)
            {
                traderName = cursor.getString(colIndex);
            }
            cursor.close();
        }
        return traderName;
    }

    /** Returns the stored refresh interval, 30 if none is stored. */
    public final int getTimeInterval()
    {
        ensureOpen();
        ensureOpen();
        int interval = 30;
        // There is no where clause, so the value comes from the first row returned, whichever
        // trader it belongs to.
        Cursor cursor = database.query(
                "trade_comm",
                new String[]{"trader_name", "phone_num", "active_code", "time_interval", "latest_used"},
                null, null,
                null, null, null
        );
        if (cursor != null)
        {
            cursor.moveToFirst();
            int colIndex = cursor.getColumnIndex("time_interval");
            if (colIndex != -1 && cursor.getCount() > 0)
            {
                interval = cursor.getInt(colIndex);
            }
            cursor.close();
        }
        return interval;
    }

    /**
     * Unlike the other query methods, this cursor is not moved to its first row, so the caller
     * must position it before reading and must close it.
     */
    public final Cursor queryAllAccounts()
    {
        ensureOpen();
        return database
                .query("trade_account", new String[] { "trader_name", "account_type", "account", "department", "department_id" }, null, null,
                        null, null, null);
    }

    /**
     * These arrays set the positional layout of the row arrays that insertRow accepts; their order
     * must match the columns created in onCreate.
     */
    private String commColumns[] = { "trader_name", "phone_num", "active_code", "time_interval", "latest_used" };
    private String accountColumns[] = { "trader_name", "account_type", "account", "department", "department_id" };
    private String dictColumns[] = { "trader_name", "dict_key", "func_id", "field_id", "field_name" };

    /**
     * Runs only when the file does not exist yet. trader_name has no unique constraint, so the
     * same trader can have several rows in any table.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        Log.i("DataBaseAdapter", "Bootstrapping database");

        db.execSQL("CREATE TABLE trade_comm (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "trader_name TEXT," +
                "phone_num TEXT," +
                "active_code TEXT," +
                "time_interval INTEGER, " +
                "latest_used INTEGER " +
                ");");

        db.execSQL("CREATE TABLE trade_account (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "trader_name TEXT," +
                "account_type TEXT," +
                "account TEXT," +
                "department TEXT, " +
                "department_id TEXT " +
                ");");

        db.execSQL("CREATE TABLE trade_dict (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "trader_name TEXT," +
                "dict_key TEXT," +
                "func_id TEXT," +
                "field_id TEXT," +
                "field_name TEXT " +
                ");");
    }

    /**
     * Every version change drops all three tables and recreates them empty, so no stored data
     * survives an upgrade.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i("DataBaseAdapter", "Upgrading DB from version " + oldVersion + " to "
                + newVersion);

        db.execSQL("DROP TABLE IF EXISTS trade_comm");
        db.execSQL("DROP TABLE IF EXISTS trade_account");
        db.execSQL("DROP TABLE IF EXISTS trade_dict");
        onCreate(db);
    }
}
