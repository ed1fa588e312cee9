package com.pelvinex.v2.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.pelvinex.v2.R;

import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "app.db"; // Database filename
	private static final String DB_CREATION_FILE = "create_database.sql"; // Database creation SQL file
	private static final String DB_UPGRADE_FILE = "upgrade_database.sql"; // Database upgrade SQL file

	private SQLiteDatabase db;
	private Context context;

	/**
	 * Constructor. Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// The version comes from resources, and raising it makes SQLiteOpenHelper call onUpgrade
		// on the next open.
		super(context, DATABASE_NAME, null, Integer.parseInt(context.getResources().getString(R.string.databaseVersion)));  
		this.context = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		String [] sqlCommands; //Just used to contain SQL sentences found in the creation file 

		//Create tables as indicated in 'create_database.sql'
		try {
			InputStream is = context.getResources().getAssets().open(DB_CREATION_FILE);
			sqlCommands = SqlFileHelper.parseSqlFile(is); 

			for ( String sql : sqlCommands) {
				db.execSQL(sql);    		
			}
		}
		catch (Exception ex) {
			// Errors are rethrown so the creation is rolled back and attempted again on the
			// next open.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String [] sqlCommands; //Just used to contain SQL sentences found in the upgrade file

		// Upgrades the existing database to a new version
		try {
			// The same upgrade file runs whatever oldVersion and newVersion are.
			InputStream is = context.getResources().getAssets().open(DB_UPGRADE_FILE);
			sqlCommands = SqlFileHelper.parseSqlFile(is); 

			for ( String sql : sqlCommands) {
				db.execSQL(sql);    		
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * It is necessary to call this method before accessing the database. 
	 * 
	 * @throws SQLiteException
	 */
	public void open() throws SQLiteException {
		// Connects only once, and later calls reuse the same connection until close().
		if (db == null) { 
			db = getWritableDatabase(); 
		}
	}

	/**
	 * Closes the connection to the database
	 */
	@Override
	public void close() {
		if (db != null) {
			db.close();
			// Cleared so that a later open() reconnects.
			db = null;
		}
	}

	/**
	 * Queries the given table and returns a cursor positioned on the first resulting row. If there is no
	 * resulting row, the cursor is closed and an Exception is thrown.
	 * 
	 * @param table the table name
	 * @param where the filter
	 * @param orderBy the column name(s) used in the output ordering
	 * @return the resulting cursor
	 * @throws DatabaseException
	 */
	public Cursor query (String table, String where, String orderBy) throws DatabaseException {
		Cursor c;
		int count;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(table);
		c = qb.query(
				db, 
				null, 
				where,
				null,
				null,
				null,
				orderBy);

		count = c.getCount();
		// An empty result closes the cursor here, so callers only ever get a cursor holding at
		// least one row.
		if (count <= 0) {
			c.close();
			throw new DatabaseException();
		}
		// The caller owns the returned cursor and must close it.
		c.moveToFirst();
		return c;
	}

	/**
	 * Updates the row whose id column matches the value in the given fields, or inserts a new row if none matches.
	 * 
	 * @param table
	 * @param fields
	 * @param idColumn
	 * @throws DatabaseException if the insert fails or more than one row was updated
	 */
	public void store (String table, ContentValues fields, String idColumn) throws DatabaseException {
		final String where;
		int count;

		where = idColumn.concat("=?"); 
		// The id value is read from fields itself, so fields must contain idColumn.
		count = db.update(table, fields, where, new String[] { fields.getAsString(idColumn) });
		switch (count) {
		case 0:
			long id = db.insertOrThrow(table, idColumn, fields);
			if ( id < 0 ) {
				throw new DatabaseException();
			}
			break;
		case 1:
			break;
		// More than one row matched the id, and the update has already been applied when this
		// throws.
		default:
			throw new DatabaseException();
		}
	}

	/**
	 * Deletes the row whose id column equals the given value.
	 * 
	 * @param table
	 * @param idName
	 * @param idValue
	 * @throws DatabaseException if not exactly one row was deleted
	 */
	public void remove (String table, String idName, String idValue) throws DatabaseException {
		final String where;

		where = idName.concat("=").concat(idValue); 

		if (db.delete(table, where, null) != 1) {
			throw new DatabaseException();
		}
	}

}
