/*
 * Process-wide holder of the report-data table. init opens the writable database through
 * SQLiteHelper and wraps it in the table object. getBatchPerserve returns null until init has run.
 */
package com.galvafen.gamedata.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvafen.gamedata.utils.database.table.BatchPerserveDataAP;

/**
 * 数据库工具类，持有上报数据表
 */
public class DataBaseUtil {

	private static final String DB_NAME = "galvafen_gamedata.db";

	private static DataBaseUtil dataBaseUtil;
	private BatchPerserveDataAP batchPerserve;

	public static DataBaseUtil getInstance() {
		if (dataBaseUtil == null) {
			dataBaseUtil = new DataBaseUtil();
		}
		return dataBaseUtil;
	}

	public BatchPerserveDataAP getBatchPerserve() {
		return batchPerserve;
	}

	public void init(Context context) {
		// getWritableDatabase creates or upgrades the database file on first use, so this does
		// disk work on the calling thread.
		SQLiteDatabase db = new SQLiteHelper(context, DB_NAME).getWritableDatabase();
		batchPerserve = new BatchPerserveDataAP(db);
	}

}
