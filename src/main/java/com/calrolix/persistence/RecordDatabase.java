/*
 * Stores byte-array records in one table of a single SQLite file, choosing each operation by
 * matching a content-style URI. Each instance is bound to one table name, and open() must run
 * before any other method because they all use the database field directly. onCreate builds
 * nothing, so ensureTable creates the table on demand before every read or write. close() and
 * deleteDatabase() clear the handle so a later open() reopens it.
 */
package com.calrolix.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * handles access to the sqlite database, addressing records of one table
 * through content style URIs
 */
public class RecordDatabase extends SQLiteOpenHelper {
    /**
     * SqlitePersistentStore builds every URI against this authority, so both classes must agree on
     * it.
     */
    public static final String AUTHORITY = "com.calrolix";

    /**
     * Column names double as URI path segments in the matcher below.
     */
    public static final String ID_COLUMN = "id";
    public static final String RECORD_COLUMN = "record";

    // database version constant
    private static final int DATABASE_VERSION = 1;
    // database name
    private static final String DATABASE_NAME = "helix.db";
    /**
     * Rows come back in descending id order, so ids "b", "a" return b before a.
     */
    private static final String SORT_ORDER = ID_COLUMN + " DESC";

    // Used to determine if the URI is for allIds.
    private static final int ALL_IDS_CODE = 1;
    /**
     * Marks a URI with a single id after the "id" segment.
     */
    private static final int ONE_ID_CODE = 2;
    /**
     * Marks a URI naming the whole record table.
     */
    private static final int RECORD_TABLE_CODE = 3;

    // URI matcher for base URI and allIds URIs.
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // "id" matches ALL_IDS_CODE; "id/abc" matches ONE_ID_CODE with "abc" as path segment 1;
        // "record" matches RECORD_TABLE_CODE.
        URI_MATCHER.addURI(AUTHORITY, ID_COLUMN, ALL_IDS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ID_COLUMN + "/*", ONE_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, RECORD_COLUMN, RECORD_TABLE_CODE);
    }

    // cursor and SQLite database related objects
    private SQLiteDatabase database = null;
    /**
     * Used for cursor change notifications and for deleting the database file.
     */
    private Context context;
    /**
     * Fixed per instance and concatenated straight into SQL text.
     */
    private String tableName;

    /**
     * The constructor does not open the database; open() does.
     */
    RecordDatabase(Context context, String tName) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        tableName = tName;

    }

    /**
     * Needed before each access because onCreate creates no tables.
     */
    private void ensureTable() {
        if (!tableExists()) {
            // The declared type STRING gives the id column numeric affinity under SQLite's rules,
            // so an id "42" is stored as an integer while "a1" stays text.
            String createTable = "CREATE TABLE " + tableName + " ("
                    + ID_COLUMN + " STRING, " + RECORD_COLUMN + " BLOB);";
            database.execSQL(createTable);
        }
    }

    /**
     * Looks the name up in sqlite_master; any matching row counts as found.
     */
    private boolean tableExists() {
        boolean tableFound = false;
        String findTable = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                + tableName + "'";
        Cursor tableCursor = database.rawQuery(findTable, null);
        if (tableCursor != null) {
            if (tableCursor.getCount() > 0) {
                tableCursor.close();
                tableFound = true;
            }
            tableCursor.close();
        }
        return tableFound;
    }

    /**
     * Only an "id/<id>" URI is accepted; a new row is added even when that id already exists,
     * since the table has no uniqueness rule. Returns the new row id, and throws SQLException when
     * insert reports -1.
     */
    public int insertRecord(Uri uri, byte[] contentValue) {
        int res = 0;
        long rowId = 0;
        ContentValues cval = null;
        switch (URI_MATCHER.match(uri)) {
        case ONE_ID_CODE:
            String id = uri.getPathSegments().get(1);
            cval = new ContentValues();
            cval.put(ID_COLUMN, id);
            cval.put(RECORD_COLUMN, contentValue);
            ensureTable();
            rowId = database.insert(tableName, ID_COLUMN, cval);
            // The long row id is narrowed to int for the return value.
            res = (int) rowId;

            // Return the new row id on success.
            if (rowId >= 0) {
                return res;
            }

            throw new SQLException("Failed to insert row into " + uri);

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Whole-table URIs return every row; an "id/<id>" URI adds a WHERE on that id. The caller owns
     * the returned cursor and must close it.
     */
    public Cursor queryRecords(Uri uri) {
        // Construct a new query builder for this table.

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(tableName);
        Cursor c;

        switch (URI_MATCHER.match(uri)) {
        case ALL_IDS_CODE:
        case RECORD_TABLE_CODE:
            break;
        case ONE_ID_CODE:
            qBuilder.appendWhere(ID_COLUMN + "=");
            // The id is quoted and escaped, so O'Brien becomes 'O''Brien'.
            qBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ensureTable();
        c = qBuilder.query(database, null, null, null, null, null, SORT_ORDER);

        // Return the results with notifications about when the data URI
        // changes.
        c.setNotificationUri(context.getContentResolver(), uri);
        return c;
    }

    /**
     * Repeated calls reuse the existing handle.
     */
    public void open() throws SQLiteException {
        if (database == null) {
            database = this.getWritableDatabase();
            if (database == null)
                throw new SQLiteException("Error opening database");
        }
    }

    /**
     * Deletes every row but keeps the table.
     */
    public int deleteAllRows() {
        ensureTable();
        return database.delete(tableName, null, null);
    }

    /**
     * Removes every row carrying the id, duplicates included; the id is passed as a bound
     * argument.
     */
    public int deleteRecord(Uri uri) {

        switch (URI_MATCHER.match(uri)) {
        case ONE_ID_CODE:
            String id = uri.getPathSegments().get(1);
            ensureTable();
            return database
                    .delete(tableName, ID_COLUMN + "=?", new String[] { id });

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Updates every row with the id first; only when none changed does it insert. Returns the
     * updated row count, 1 after an insert, or 0 if the insert failed; two rows with id "a" both
     * get the new blob and return 2.
     */
    public int upsertRecord(Uri uri, byte[] contentValue) {
        switch (URI_MATCHER.match(uri)) {
        case ONE_ID_CODE:
            int result = 0;
            String id = uri.getPathSegments().get(1);
            ContentValues cSet = new ContentValues();
            cSet.put(ID_COLUMN, id);
            cSet.put(RECORD_COLUMN, contentValue);
            ensureTable();
            result = database.update(tableName, cSet, ID_COLUMN + "=?",
                    new String[] { id });
            if (result <= 0) {
                // no existing row was updated, so insert a new one
                if (database.insert(tableName, ID_COLUMN, cSet) >= 0) {
                    result = 1;
                }
            }
            return result;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The dropped table reappears empty on the next ensureTable call.
     */
    public void resetTable() {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(database);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created on demand by ensureTable()
    }

    /**
     * Only this instance's table is dropped on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);

    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Only acts while open; it closes the handle, then deletes the whole file, removing every
     * table in it.
     */
    public void deleteDatabase() {
        if (database != null) {
            try {
                database.close();
                database = null;
                context.deleteDatabase(DATABASE_NAME);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
