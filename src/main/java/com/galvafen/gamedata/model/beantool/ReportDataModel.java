/*
 * Mutable record for one report: an id, a text payload, an int report value, a counter and a
 * status flag, each changed through its own setter.
 */
package com.galvafen.gamedata.model.beantool;

public class ReportDataModel{
    private int id;
    private String data;
    private int reportData;
    private int reportCount;

    private boolean reportStatu;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getReportData() {
        return reportData;
    }

    public boolean isReportStatu() {
        return reportStatu;
    }

    /**
     * Adds one to the counter in place; setReportCount overwrites it, so a later set discards any
     * earlier increments.
     */
    public void reportCountAdd() {
        ++reportCount;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setReportData(int reportData) {
        this.reportData = reportData;
    }

    public void setReportStatu(boolean reportStatu) {
        this.reportStatu = reportStatu;
    }
}
