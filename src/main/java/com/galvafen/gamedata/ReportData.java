/*
 * Stores immediate events as rows in a local database table and uploads them one at a time over
 * HTTP. Each addData inserts a row, prunes the table, then calls startUploadData, which picks one
 * row, marks an upload in progress and posts it. The callback marks the row reported on success or
 * waits a minute on failure, then clears the flag and starts the next, so rows drain as a chain.
 * isUploadData and isNeWork gate every start, and init must run first to set the context and load
 * the install flag and network state. Install events are queued at most once, tracked through a
 * shared-preferences flag.
 */
package com.galvafen.gamedata;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.http.HttpConstant;
import com.galvafen.gamedata.http.HttpUtil;
import com.galvafen.gamedata.http.ReportDataRequestCallback;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;
import com.galvafen.gamedata.model.beantool.ReportDataModel;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.database.DataBaseUtil;

import java.util.Map;

/**
 * 存储即时上报数据
 */
public class ReportData {
    private static ReportData reportData;
    private Context mContext;
    private boolean isUploadData = false;
    private boolean isNeWork;
    /**
     * True once an Install event has been queued, in this run or in an earlier one saved to
     * preferences.
     */
    private boolean mark_install = false;

    public static ReportData getInstance() {
        if (reportData == null) {
            reportData = new ReportData();
        }
        return reportData;
    }

    /**
     * 初始化是否上报了安装事件
     */
    private void initReportedEvent() {
        // The fallback is the field's current value, false on a fresh instance. Needs mContext, so
        // it runs after init sets it.
        mark_install = GalvaFenSharedPUtils.getBoolean(mContext, "GalvaFenInstallReported", mark_install);
    }

    public void addData(Object obj) {
        // The argument must be an ImmediateBaseModel or the cast throws.
        ImmediateBaseModel baseModel = (ImmediateBaseModel) obj;
        Map<String, String> map = baseModel.toMap();
        if (map.containsKey("act") && map.get("act").equals("Install") && mark_install) {
            LogUtil.d("安装事件已经上报过，就不能再次添加");
        } else {
            // The flag is set and saved when the install row is queued, not when its upload
            // succeeds.
            if ("Install".equals(map.get("act"))) {
                mark_install = true;
                GalvaFenSharedPUtils.putBoolean(mContext, "GalvaFenInstallReported", mark_install);
            }
            addData(map);
        }

    }

    /**
     * Synchronized on this instance, so the insert, the pruning and the upload check run as one
     * step with respect to the other synchronized methods.
     */
    public synchronized void addData(Map<String, String> params) {
        ReportDataModel reportDataModel = new ReportDataModel();
        reportDataModel.setData(JSON.toJSONString(params));
        // New rows start unreported with zero attempts.
        reportDataModel.setReportStatu(false);
        reportDataModel.setReportCount(0);

        // The returned insert id drives both pruning checks below.
        long id = DataBaseUtil.getInstance().getBatchPerserve().addData(reportDataModel);

        //id达到30时，将其表清空（重建会改id，故等正在上报的一条结束后再清）
        if (id >= Constant.DATABASE_MAX_COUNT && !isUploadData()) {
            DataBaseUtil.getInstance().getBatchPerserve().clearTable();
        }
        //每添加10条，清除已上报成功的和上报次数达到5次的事件
        if (id % Constant.DATABASE_MAX_CLEAR_DATA == 0) {
            DataBaseUtil.getInstance().getBatchPerserve().deleteByStatuSuccess();
            DataBaseUtil.getInstance().getBatchPerserve().deleteByCount(Constant.RETRY_REPORT);
        }

        //尝试上报
        startUploadData();
    }

    public void init(Context context) {
        // mContext is set first because initReportedEvent and the install flag write depend on it;
        // startUploadData then drains rows left from earlier runs if the network is up.
        this.mContext = context;
        initReportedEvent();
        isNeWork = DeviceUtil.isNetworkAvailable(GalvaFenGameData.getInstance().getActivity());
        startUploadData();
    }

    public synchronized boolean isUploadData() {
        return isUploadData;
    }

    public void onNetWorkeChange(boolean hasNetWork) {
        // Losing the network only blocks new starts, and an upload already in flight continues;
        // regaining it restarts the chain.
        isNeWork = hasNetWork;
        if (hasNetWork) {
            startUploadData();
        }
    }

    public synchronized void setUploadData(boolean uploadData) {
        isUploadData = uploadData;
    }

    public synchronized void startUploadData() {
        // Returns if a row is already in flight or there is no network; setting the flag before
        // posting keeps later calls from sending a second row at the same time.
        if (isUploadData() || !isNeWork) {
            return;
        }
        final ReportDataModel reportDataModel = DataBaseUtil.getInstance().getBatchPerserve().getAReportData();
        if (reportDataModel == null) {
            return;
        }
        setUploadData(true);
        String data = reportDataModel.getData();
        // The stored JSON is parsed back into a map for posting.
        Map map = JSON.parseObject(data, Map.class);

        String url;
        // A "url" key only marks the destination: it is removed before sending, selects
        // HTTP_REPORT_DATA2 and sets the base-parameter option through setBaseParam; batches from
        // BatchPerserveData carry none and go to the default URL.
        boolean contains = map.containsKey("url");
        map.remove("url");
        if (contains) {
            url = HttpConstant.HTTP_REPORT_DATA2;
        } else {
            url = "https://analytics.example/mo.json";
        }

        ReportDataRequestCallback callback = new ReportDataRequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                try {
                    // Sleeps a minute on the thread running the callback before retrying; the next
                    // pick may be the same row.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setUploadData(false);
                startUploadData();
            }

            @Override
            public void onSuccess(Object response) {
                // Marks the sent row reported by its id, then clears the flag and continues with
                // the next row.
                DataBaseUtil.getInstance().getBatchPerserve().upDataStatu(reportDataModel.getId(), true);
                setUploadData(false);
                startUploadData();
            }
        }.setBaseParam(contains);

        HttpUtil.getInstance().httpPost(url, map, callback);
    }
}
