/*
 * Reads and writes the batchperservedata table: insert, delete by id, update of the report count,
 * and a full read. getAReportData serves rows from an in-memory snapshot and reloads from the
 * table only when the snapshot is empty, so rows inserted later are seen only after the current
 * snapshot has been drained.
 */
package com.weltazo.utils.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvafen.gamedata.model.beantool.ReportDataModel;

import java.util.ArrayList;

public class BatchPerserveDataAP {

    private ArrayList<ReportDataModel> datas;
    private SQLiteDatabase db;
    private String tableName;

    public BatchPerserveDataAP(SQLiteDatabase db) {
        this.db = db;
        this.tableName = "batchperservedata";
    }

    public long addData(ReportDataModel model) {
        long insert = -1;
        ContentValues values;
        try {
            values = new ContentValues();
            values.put("data", model.getData());
            values.put("report_count", model.getReportCount());
            // The status is stored as 1 or -1, and getAllData treats only 1 as true.
            values.put("report_statu", model.isReportStatu() ? 1 : -1);
            insert = db.insert(tableName, null, values);
        } catch (SQLException e) {
            Log.i("err", "insert failed");
        }
        // Returns -1 if the insert failed, whether through the caught exception or the -1 that
        // SQLiteDatabase.insert returns on error.
        return insert;
    }


    public void deleteById(int id) {
        db.delete(tableName," id=" + id,null);
    }


    public ReportDataModel getAReportData() {
        // Example: with a snapshot of [A, B], A is handed out; a row C inserted now is not seen
        // until B has been handed out and the list is reloaded.
        if (datas == null || datas.size() == 0) {
            datas = getAllData();
        }
        if (datas.size() == 0) return null;
        ReportDataModel reportDataModel = datas.get(0);
        // Each fetch counts as an attempt: the count goes from 0 to 1 and is written to the table
        // before the row is returned.
        reportDataModel.reportCountAdd();
        updataCount(reportDataModel.getId(),reportDataModel.getReportCount());
        // The row leaves the snapshot whether or not its upload later succeeds; a row that is not
        // deleted appears again on the next reload.
        datas.remove(0);
        return reportDataModel;
    }

    public ArrayList<ReportDataModel> getAllData() {

        // There is no selection or ORDER BY, so every row is read, in whatever order the query
        // returns.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        ArrayList<ReportDataModel> datas = new ArrayList<ReportDataModel>();

        while (cursor.moveToNext()) {
            int rid = cursor.getInt(cursor.getColumnIndex("id"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            int report_count = cursor.getInt(cursor.getColumnIndex("report_count"));
            boolean report_statu = cursor.getInt(cursor.getColumnIndex("report_statu")) == 1;
            ReportDataModel reportDataModel = new ReportDataModel();
            reportDataModel.setId(rid);
            reportDataModel.setData(data);
            reportDataModel.setReportCount(report_count);
            reportDataModel.setReportStatu(report_statu);
            datas.add(reportDataModel);
        }
        cursor.close();
        return datas;
    }

    public void updataCount(int id,int count) {
        ContentValues values = new ContentValues();
        values.put("report_count",count);
        db.update(tableName,values," id=" + id,null);
    }
}
