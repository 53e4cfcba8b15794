/*
 * Wraps one SQLite database, "AgentApp.db", which holds an order table and an office table built
 * from the column-name constants below. Construction opens a writable database through the inner
 * SQLiteOpenHelper. That helper creates both tables on first use and drops and recreates them when
 * the schema version rises. The other methods pass inserts, queries, updates, deletes, raw queries
 * and transaction calls straight to that database, with DBController in this package as the caller
 * shown.
 */
package com.jalveria.android.agentapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBAdapter {

	/**
	 * Both tables use a TEXT id as primary key, so inserting a second row with an existing id
	 * fails instead of replacing the first.
	 */
	static final String CREATE_ORDER_TABLE = " create table " + DBAdapter.ORDER_TABLE_NAME
			+ " ("
			+ DBAdapter.COL_ORDER_ID			+ " TEXT, "
			+ DBAdapter.COL_ORDER_CODE			+ " TEXT,"
			+ DBAdapter.COL_ORDER_ADDRESS		+ " TEXT,"
			+ DBAdapter.COL_ORDER_STATUS		+ " INTEGER,"
			+ DBAdapter.COL_ORDER_LONLAT		+ " TEXT,"
			+ DBAdapter.COL_ORDER_TYPE			+ " TEXT,"
			+ DBAdapter.COL_ORDER_INSCOM_NAME	+ " TEXT,"
			+ DBAdapter.COL_ORDER_INSCOM_LOGO	+ " TEXT,"
			+ DBAdapter.COL_ORDER_OFFICE_NAME	+ " TEXT,"
			+ DBAdapter.COL_ORDER_DATE			+ " TEXT,"
			+ DBAdapter.COL_ORDER_MAP_IMAGE		+ " TEXT,"
			+ DBAdapter.COL_ORDER_THUMBNAILS	+ " TEXT,"
			+ "PRIMARY KEY ("
			+ DBAdapter.COL_ORDER_ID	+ ")"
			+ ");";
	static final String CREATE_OFFICE_TABLE = " create table " + DBAdapter.OFFICE_TABLE_NAME
			+ " ("
			+ DBAdapter.COL_OFFICE_ID + " TEXT, "
			+ DBAdapter.COL_OFFICE_FIRST_NAME + " TEXT,"
			+ DBAdapter.COL_OFFICE_LAST_NAME + " TEXT,"
			+ DBAdapter.COL_OFFICE_EMAIL + " TEXT,"
			+ DBAdapter.COL_OFFICE_PHONE + " TEXT,"
			+ DBAdapter.COL_OFFICE_ADDRESS + " TEXT,"
			+ DBAdapter.COL_OFFICE_THUMBNAIL + " TEXT,"
			+ DBAdapter.COL_OFFICE_ACTIVATED + " INTEGER,"
			+ DBAdapter.COL_OFFICE_REGISTRATION_DATE + " TEXT,"
			+ DBAdapter.COL_OFFICE_CITY + " TEXT,"
			+ "PRIMARY KEY ("
			+ DBAdapter.COL_OFFICE_ID + ")"
			+ ");";
    static final String DB_NAME = "AgentApp.db";
	/**
	 * Raising this runs onUpgrade on the next open, which discards every cached row in both
	 * tables.
	 */
	static final int Version = 4;
	
	public static final String ORDER_TABLE_NAME = "ORDER_LIST_TABLE";



    public static final String COL_OFFICE_ID = "COL_OFFICE_ID";
    public static final String COL_OFFICE_FIRST_NAME = "COL_OFFICE_FIRST_NAME";
    public static final String COL_OFFICE_LAST_NAME = "COL_OFFICE_LAST_NAME";
    public static final String COL_OFFICE_EMAIL = "COL_OFFICE_EMAIL";
    public static final String COL_OFFICE_PHONE = "COL_OFFICE_PHONE";
    public static final String COL_OFFICE_ADDRESS = "COL_OFFICE_ADDRESS";
    public static final String COL_OFFICE_THUMBNAIL = "COL_OFFICE_THUMBNAIL";
    public static final String COL_OFFICE_ACTIVATED = "COL_OFFICE_ACTIVATED";
    public static final String COL_OFFICE_REGISTRATION_DATE = "COL_OFFICE_REGISTRATION_DATE";
    public static final String COL_OFFICE_CITY = "COL_OFFICE_CITY";
    
    
    static final String COL_ORDER_ID = "COL_ORDER_ID"; // id of orderlist table
	static final String COL_ORDER_CODE = "COL_ORDER_CODE";
	static final String COL_ORDER_ADDRESS = "COL_ORDER_ADDRESS";
	static final String COL_ORDER_STATUS = "COL_ORDER_STATUS";
	static final String COL_ORDER_LONLAT = "COL_ORDER_LONLAT";
	static final String COL_ORDER_TYPE = "COL_ORDER_TYPE";
	static final String COL_ORDER_INSCOM_NAME = "COL_ORDER_INSCOM_NAME";
	static final String COL_ORDER_INSCOM_LOGO = "COL_ORDER_INSCOM_LOGO";
	static final String COL_ORDER_OFFICE_NAME = "COL_ORDER_OFFICE_NAME";
	static final String COL_ORDER_DATE = "COL_ORDER_DATE";
	static final String COL_ORDER_MAP_IMAGE = "COL_ORDER_MAP_IMAGE";
	static final String COL_ORDER_THUMBNAILS = "COL_ORDER_THUMBNAILS";
	public static final String OFFICE_TABLE_NAME = "OFFICE_TABLE_NAME";


	/**
	 * Opens the database at Version and, on every construction, stores that version in
	 * SharedPrefUtil's preferences under KEY_CACHED_DB_VERSION.
	 */
	class dbHelpter extends SQLiteOpenHelper
	{
		public dbHelpter(Context context)
		{
			super(context, DBAdapter.DB_NAME, null, DBAdapter.Version);

            SharedPrefUtil.getInt(context, SharedPrefUtil.KEY_CACHED_DB_VERSION);

            SharedPrefUtil.saveInt(context, SharedPrefUtil.KEY_CACHED_DB_VERSION, DBAdapter.Version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DBAdapter.CREATE_ORDER_TABLE);
			db.execSQL(DBAdapter.CREATE_OFFICE_TABLE);
		}

		/**
		 * Drops both tables whatever oldVersion and newVersion are, then recreates them empty; no
		 * rows are carried over.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.ORDER_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.OFFICE_TABLE_NAME);
			onCreate(db);
		}
		
	}
	
	SQLiteDatabase db;
	
	public DBAdapter(Context ctx)
	{
		// getWritableDatabase runs onCreate or onUpgrade as needed, so constructing a DBAdapter
		// may create or reset the tables before any query runs.
		db = (new dbHelpter(ctx)).getWritableDatabase();
	}
	
	/**
	 * Returns the new row id, or -1 when SQLite rejects the row with an SQLException, for example
	 * on a duplicate primary key; other exceptions still propagate.
	 */
	public long insert(String tableName, ContentValues values)
	{
		try 
		{
			return db.insertOrThrow(tableName, null, values);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Runs a DISTINCT query and builds SQLite's "offset,count" LIMIT string. Limit 20 with no
	 * offset gives "0,20". Offset 40 with no limit gives "40," followed by Long.MAX_VALUE. When
	 * both are null, no LIMIT is applied.
	 */
	public Cursor query(String tablename, String[] strings, String strings2,
                        String[] strings3, Integer limit, Integer offset, String orderBy) {
		
		return db.query(true, tablename, strings, strings2, strings3, null, null, orderBy, 
				limit==null&&offset==null?null:(offset==null?0:offset)+","+(limit==null?Long.MAX_VALUE:limit));
	}

	/**
	 * Plain query with no DISTINCT, grouping, ordering or limit; the caller owns the returned
	 * cursor.
	 */
	public Cursor query(String tablename, String[] strings, String strings2,
			String[] strings3) {
		
		return db.query(tablename, strings, strings2, strings3, null, null, null,null);
	}

	/**
	 * Returns the number of rows deleted; a null whereClause deletes every row in the table.
	 */
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);		
	}
	
	/**
	 * Returns the number of rows changed.
	 */
	public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(tableName, values, whereClause, whereArgs);
	}

	/** Runs a raw SQL query.
	 * 
	 * @param sql the SQL query
	 * @param selectionArgs values bound to the query's placeholders
	 * @return the result cursor
	 */
	public Cursor execSQL(String sql, String[] selectionArgs) 
	{
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Starts a transaction for insert, update and delete.<br>
	 * Notes : it must be call {@link #setTransactionSuccessful() setTransactionSuccessful} and {@link #endTransaction() endTransaction}
	 * @see #insert(String, ContentValues)
	 * @see #update(String, ContentValues, String, String[])
	 * @see #delete(String, String, String[])
	 * @see #setTransactionSuccessful()
	 * @see #endTransaction()
	 */
	public void beginTransaction()
	{
		db.beginTransaction();
	}
	
	/**
	 * Marks the open transaction for commit; if this is not called, endTransaction rolls back
	 * every change made since beginTransaction.
	 */
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}
	
	public void endTransaction()
	{
		db.endTransaction();
	}
}
