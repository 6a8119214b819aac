/*
 * Opens the report database through SQLiteOpenHelper. A new database gets its table from the
 * shared schema statement in Constant. A version change drops the batchperservedata table and
 * builds it again, so queued rows are discarded rather than migrated.
 */
package com.galvafen.gamedata.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvafen.gamedata.constant.Constant;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes onUpgrade run on the next open of an older database, which wipes
	 * every stored report row.
	 */
	private static final int VERSION = 2;

	public SQLiteHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public SQLiteHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Constant.report_data_table_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS batchperservedata");
		onCreate(db);
	}

}
