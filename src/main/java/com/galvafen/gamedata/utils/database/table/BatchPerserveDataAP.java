/*
 * Queues report payloads in a SQLite table and hands them out one at a time for sending. addData
 * stores a row. getAReportData takes rows from an in-memory batch filled by getAllReportData, and
 * records each attempt in the table before returning the row. The status, delete and clearTable
 * calls prune rows that were sent or retried enough. The caller supplies the database handle, and
 * the only state the object keeps itself is the batch cache.
 */
package com.galvafen.gamedata.utils.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.model.beantool.ReportDataModel;

import java.util.ArrayList;

public class BatchPerserveDataAP {

	private SQLiteDatabase db;
	private String tableName;
	/**
	 * Rows left from the last filtered read. getAReportData refills it only when it is null or
	 * empty, so rows added after a read wait until the batch runs out.
	 */
	private ArrayList<ReportDataModel> datas;

	public BatchPerserveDataAP(SQLiteDatabase db) {
		this.db = db;
		this.tableName = "batchperservedata";
	}

	public long addData(ReportDataModel model) {
		// Stays -1 when insert throws, the same value SQLiteDatabase.insert returns when it fails
		// on its own.
		long rowId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("data", model.getData());
			values.put("report_count", model.getReportCount());
			// Status is stored as 1 for reported and -1 otherwise. Readers treat only 1 as true,
			// so a stored 0 would also read as not reported.
			values.put("report_statu", model.isReportStatu() ? 1 : -1);
			rowId = db.insert(tableName, null, values);
		} catch (SQLException e) {
			Log.i("err", "insert failed");

		}
		return rowId;
	}

	/**
	 * Shrinks the table to the rows getAllReportData keeps: unreported with fewer than 5 attempts.
	 * They must be read before the drop. addData writes no id, so rebuilt rows do not keep their
	 * old ids, so rows cached by getAReportData are dropped and read again.
	 */
	public void clearTable() {

		ArrayList<ReportDataModel> models = getAllReportData();
		datas = null;
		db.execSQL("DROP TABLE IF EXISTS batchperservedata");
		db.execSQL(Constant.report_data_table_sql);

		for (ReportDataModel model : models) {
			addData(model);
		}

	}

	public void deleteByCount(int count) {
		// Deletes rows whose attempt count is at or above count; for example, count 5 removes rows
		// at 5, 6 and higher.
		db.delete(tableName, "report_count>=" + count, null);
	}

	public void deleteById(int id) {
		db.delete(tableName, "id=?", new String[]{String.valueOf(id)});
	}

	public void deleteByStatuSuccess() {
		db.delete(tableName, "report_statu=1", null);
	}

	public ReportDataModel getAReportData() {
		if (datas == null || datas.size() == 0) {
			datas = getAllReportData();
		}
		// Still empty after a refill means no row is both unreported and under the retry limit.
		if (datas.size() == 0) {
			return null;
		} else {
			ReportDataModel model = datas.get(0);
			// The attempt is counted in the table before the row is handed out, so a row that is
			// taken but never reported still uses up one try.
			model.reportCountAdd();
			updataCount(model.getId(), model.getReportCount());
			// Removing the head means each cached row is returned at most once per refill.
			datas.remove(0);
			return model;
		}
	}

	/**
	 * Reads every row, including sent and exhausted ones, using the same column mapping as
	 * getAllReportData.
	 */
	public ArrayList<ReportDataModel> getAllData() {

		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		ArrayList<ReportDataModel> models = new ArrayList<ReportDataModel>();
		while (cursor.moveToNext()) {
			ReportDataModel model = new ReportDataModel();
			model.setId(cursor.getInt(cursor.getColumnIndex("id")));
			model.setData(cursor.getString(cursor.getColumnIndex("data")));
			model.setReportCount(cursor.getInt(cursor
					.getColumnIndex("report_count")));
			model.setReportStatu(cursor.getInt(cursor
					.getColumnIndex("report_statu")) == 1);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	/**
	 * Returns only rows that are not yet reported and whose attempt count is below
	 * Constant.RETRY_REPORT. Filtered rows stay in the table until a delete or clearTable removes
	 * them.
	 */
	public ArrayList<ReportDataModel> getAllReportData() {

		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		ArrayList<ReportDataModel> models = new ArrayList<ReportDataModel>();
		while (cursor.moveToNext()) {
			ReportDataModel model = new ReportDataModel();
			model.setId(cursor.getInt(cursor.getColumnIndex("id")));
			model.setData(cursor.getString(cursor.getColumnIndex("data")));
			model.setReportCount(cursor.getInt(cursor
					.getColumnIndex("report_count")));
			model.setReportStatu(cursor.getInt(cursor
					.getColumnIndex("report_statu")) == 1);
			// 数据以及上传成功或者已经达到最大次数，丢弃
			if (model.getReportCount() < Constant.RETRY_REPORT && !model.isReportStatu()) {

				models.add(model);
			}
		}
		cursor.close();
		return models;
	}

	public void upDataStatu(int id, boolean statu) {

		ContentValues values = new ContentValues();
		values.put("report_statu", statu ? 1 : -1);
		// Matches on the id column alone, so an unknown id changes no row.
		db.update(tableName, values, "id=" + id, null);

	}

	public void updataCount(int id, int count) {

		ContentValues values = new ContentValues();
		values.put("report_count", count);
		db.update(tableName, values, "id=" + id, null);
	}

}
