/*
 * Uploads immediate events one at a time from a local database table. addData serialises a model's
 * map to JSON, stores it as a row with a report count of 0, then calls startUploadData.
 * startUploadData takes the next row, posts it, and on either result deletes or keeps the row
 * before chaining to the next one. The isUploadData flag keeps only one request in flight,
 * isNeWork gates uploading and onNetworkChange restarts it when the network returns. mark_install
 * is persisted, so an Install event is stored only once across runs.
 */
package com.weltazo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;
import com.galvafen.gamedata.model.beantool.ReportDataModel;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.http.HttpUtil;
import com.galvafen.gamedata.http.ReportDataRequestCallback;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.DeviceUtil;

import java.util.Map;

/**
 * 数据上报类
 */
public class ReportData {
    private boolean isUploadData = false;
    private Context mContext;
    private boolean mark_install = false;//是否上报过安装事件

    private static ReportData reportData;

    public static ReportData getInstance() {
        if (reportData == null) {
            reportData = new ReportData();
        }
        return reportData;
    }

    private void initReportedEvent() {
        // The current in-memory value is used as the default when the preference has never been
        // written.
        mark_install = GalvaFenSharedPUtils.getBoolean(mContext, "GalvaFenInstallReported", mark_install);
    }

    public void addData(Object model) {
        // The model must be an ImmediateBaseModel or the cast throws; GalvaFenGameData routes only
        // that type here.
        final Map<String, String> data = ((ImmediateBaseModel) model).toMap();
        if (data.containsKey("act") && "Install".equals(data.get("act"))) {
            if (mark_install) {
                LogUtil.d("安装事件已经上报过，就不能再次添加");
                return;
            }
            // The flag is set and persisted before the row is stored, so a second Install is
            // refused even if the first upload later fails.
            mark_install = true;
            GalvaFenSharedPUtils.putBoolean(mContext, "GalvaFenInstallReported", mark_install);
        }
        addData(data);
    }

    /**
     * 添加一条数据到数据库
     */
    public synchronized void addData(Map<String, String> mData) {
        // The new row starts unreported with count 0; startUploadData returns at once if a request
        // is already in flight.
        ReportDataModel dataModel = new ReportDataModel();
        dataModel.setData(JSON.toJSONString(mData));
        dataModel.setReportStatu(false);
        dataModel.setReportCount(0);
        DataBaseUtil.getInstance().getBatchPerserve().addData(dataModel);
        startUploadData();
    }

    public void init(Context context) {
        this.mContext = context;
        initReportedEvent();
        // This reads the activity through GalvaFenGameData, so GalvaFenGameData.init must have
        // stored it before calling this method.
        isNeWork = DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity());
        startUploadData();
    }

    private boolean isNeWork;

    public synchronized boolean isUploadData() {
        return isUploadData;
    }

    public void onNetworkChange(boolean hasNetWork) {
        isNeWork = hasNetWork;
        if (hasNetWork) {
            startUploadData();
        }
    }

    public synchronized void setUploadData(boolean isUploadData) {
        this.isUploadData = isUploadData;
    }

    /**
     * 开启上传数据
     */
    public synchronized void startUploadData() {
        // The in-flight flag is the only guard against concurrent requests, and the chained
        // callbacks clear it before fetching again.
        if (isUploadData() || !isNeWork) return;
        final ReportDataModel reportDataModel = DataBaseUtil.getInstance().getBatchPerserve().getAReportData();
        if (reportDataModel == null) {
            return;
        }
        setUploadData(true);
        Map<String, Object> params = JSON.parseObject(reportDataModel.getData(), Map.class);
        String url;
        boolean hasUrl;
        // A "url" key in the stored JSON overrides the destination and is removed from the sent
        // parameters; hasUrl is handed to setBaseParam.
        if ((hasUrl = params.containsKey("url"))) {
            url = (String) params.get("url");
            params.remove("url");
        } else {
            url = "https://stats.gamedata.example/mo.json";//默认数据上报地址
        }

        HttpUtil.getInstance().httpPost(url, params, new ReportDataRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                DataBaseUtil.getInstance().getBatchPerserve().deleteById(reportDataModel.getId());
                setUploadData(false);
                startUploadData();
            }

            @Override
            public void onFail(int type, String message) {
                try {
                    // The count was already incremented when the row was fetched, and a row whose
                    // count has reached Constant.RETRY_REPORT is deleted. Otherwise the row stays
                    // in the table, but it has left the in-memory list and returns only when that
                    // list is reloaded.
                    if (reportDataModel.getReportCount() >= Constant.RETRY_REPORT) {
                        DataBaseUtil.getInstance().getBatchPerserve().deleteById(reportDataModel.getId());
                    }
                    // Waits six seconds on the callback's thread before clearing the flag and
                    // trying again.
                    Thread.sleep(6 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setUploadData(false);
                startUploadData();
            }
        }.setBaseParam(hasUrl));
    }

}
