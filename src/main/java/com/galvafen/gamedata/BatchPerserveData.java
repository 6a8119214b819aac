/*
 * Collects batch events in memory and ships them in groups. Each valid event joins a shared
 * Vector. Once 30 are held, or when the one-minute Handler timer fires with any pending, the whole
 * list is serialized to JSON and AES-encrypted under a key from EncrypTionUtil, and that key is
 * RSA-encrypted. Both are then passed as a map to ReportData for storage and upload. The list is
 * cleared only after a successful hand-off, so a failed batch stays queued. init must run first to
 * set the context and start the timer; onPause saves pending events to shared preferences and
 * onResume feeds them back through addData.
 */
package com.galvafen.gamedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.model.basemodle.BatchEventModel;
import com.galvafen.gamedata.model.beanmodel.BatchBaseModel;
import com.galvafen.gamedata.model.beantool.BatchDataModel;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.encryption.Base64Utils;
import com.galvafen.gamedata.utils.encryption.EncrypTionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Desc: 批量数据将其保存起来，并且打包上传
 */
public class BatchPerserveData {
    /**
     * Threshold count: addData starts an upload as soon as the list reaches this size, e.g. on the
     * 30th valid event.
     */
    private final int Maximum = 30;
    /**
     * Timer period in milliseconds: 1 * 60 * 1000 = 60000, one minute.
     */
    private final int Maxi_DELAY = 1 * 60 * 1000;
    private final int SEND_MSG = 1;

    private static BatchPerserveData perserveData;

    private Context mContext;

    /**
     * Pending events; this same Vector is handed to batchData, so it is serialized before any
     * clear.
     */
    private Vector<BatchEventModel> datas = new Vector<>();
    /**
     * Reused wrapper whose common header and data list are replaced before each serialization.
     */
    private BatchDataModel batchData = new BatchDataModel();
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * timer ticks run on that thread; construction fails on a thread without a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A successful hand-off reschedules the timer inside addDataToReport. When the queue
            // is empty or the hand-off fails, the next tick is scheduled here so the timer keeps
            // running.
            //定时上报数据
            if (msg.what == SEND_MSG && datas.size() > 0 && addDataToReport()) {
                datas.clear();
            } else {
                //从新设置一个定时上报数据
                handler.removeMessages(SEND_MSG);
                Message msg1 = new Message();
                msg1.what = SEND_MSG;
                handler.sendMessageDelayed(msg1, Maxi_DELAY);
            }
        }
    };

    /**
     * Lazily creates one shared instance on first call; init must still be called before onPause
     * or onResume use the context.
     */
    public static BatchPerserveData getInstance() {
        if (perserveData == null) {
            perserveData = new BatchPerserveData();
        }
        return perserveData;
    }

    private boolean isReport() {
        // Using >= rather than == still triggers when the list has grown past the threshold, e.g.
        // a failed hand-off left 30 events and a 31st arrives.
        return datas.size() >= Maximum;
    }

    public void addData(Object obj) {
        // A non-BatchEventModel argument throws ClassCastException here; events failing
        // checkParams are logged and dropped without being queued.
        BatchEventModel batchData = (BatchEventModel) obj;
        if (!batchData.checkParams()) {
            LogUtil.e("参数错误");
            return;
        }
        datas.add(batchData);

        if (isReport()) {
            // If the hand-off fails, the events remain and the next add or timer tick tries again.
            if (addDataToReport()) {
                //成功添加到上报列表
                datas.clear();
            }
        }
    }

    /**
     * Returns true only when the encrypted payload was queued with ReportData; on false the caller
     * keeps datas, and any exception is caught and reported as false.
     */
    public boolean addDataToReport() {
        try {
            // A new BatchBaseModel is attached on every report rather than reusing the previous
            // one.
            batchData.setCommon(new BatchBaseModel());
            batchData.setData(datas);

            String batchEvent = JSON.toJSONString(batchData);
            LogUtil.d("batchEvent:" + batchEvent);

            // The JSON is encrypted with this key under AES, and the key travels alongside it
            // encrypted with the RSA public key, both as Base64 text.
            String secretKey = EncrypTionUtil.getSecretKey(16);
            String content = aesEncryptBase64(batchEvent, secretKey);
            String base64key = rsaEncryptBase64(secretKey);
            // Both helpers return an empty string when encryption throws, so this check keeps a
            // failed encryption from being queued.
            if (!FormatUtil.isEmpty(content, base64key)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ic", "Tracks");
                params.put("secret", base64key);
                params.put("data", content);
                // params is a HashMap<String, String>, so this resolves to
                // ReportData.addData(Map), which stores and uploads it; having no "url" key, it
                // goes to the default endpoint.
                ReportData.getInstance().addData(params);
                //从新设置一个定时上报数据
                handler.removeMessages(SEND_MSG);
                Message msg1 = new Message();
                msg1.what = SEND_MSG;
                handler.sendMessageDelayed(msg1, Maxi_DELAY);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns the Base64 of the AES ciphertext, or an empty string if encryption fails.
     */
    public String aesEncryptBase64(String content, String key) {
        String q = "";
        try {
            byte[] data = EncrypTionUtil.encryptByAES(content, key);
            q = Base64Utils.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    /**
     * Must run before onPause or onResume, which read mContext. Schedules the first timer tick.
     */
    public void init(Context context) {
        this.mContext = context;
        Message msg = new Message();
        msg.what = SEND_MSG;
        handler.sendMessageDelayed(msg, Maxi_DELAY);
    }

    public void onPause() {
        saveDataToLocal();
    }

    public void onResume() {
        readLocalData();
    }

    /**
     * 读取本地的缓存的数据
     */
    public void readLocalData() {
        try {
            // Falls back to "[]" when nothing is saved, which parses to an empty list and does no
            // work.
            String localData = GalvaFenSharedPUtils.getString(mContext, "GalvaFenBatchLocalData", "[]");
            List<BatchEventModel> dataList = JSON.parseArray(localData, BatchEventModel.class);
            // Each restored event goes through addData again, so it is re-validated and can
            // trigger a report at the threshold; the saved string is not cleared here and is
            // overwritten by the next saveDataToLocal.
            for (BatchEventModel b : dataList) {
                addData(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A value that fails to parse is reset to an empty array so the next resume does not
            // fail on it again.
            GalvaFenSharedPUtils.putString(mContext, "GalvaFenBatchLocalData", "[]");
        }
    }

    /**
     * Encrypts with the embedded RSA public key and returns Base64, or an empty string on failure.
     */
    public String rsaEncryptBase64(String content) {
        String q = "";
        try {
            byte[] data = EncrypTionUtil.encryptByRSAPublicKey(content.getBytes(),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Z5t/8sZI6c8zLnKHrBwGj30Ifb+Z124l2z1/ZheUn6XCFVz5cwVpv8TH8Ls91w8tXohFuSYbaaCp2SGoiNEyFKDuJhJ8KSBMNKri7Oo+a2xQggJi3JxYjbB/lbDNgAUgsDbQl9LHrXasdt1HViXRNVrS6imDYAud1DsuL5uxelbHtahLQNG73Z70RvTjzJZsc8JjetTmtc2SnnIvBPHdr6sOghq8WO0DrjDLrNRTxjo2powZCEvMbLYPArgx+RsLe2hT1X70p5JB81d6bJ0DxTzIBJjjv3sHCcfQjGESQKNOdGaMCVTxcz1NlwUJw0fTWJW4jjqF+wM8AmQdGOZRwIDAQAB");
            q = Base64Utils.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    /**
     * 本地缓存数据，保存到sharedP
     */
    public void saveDataToLocal() {
        // Overwrites any previously saved string; with nothing pending it saves "[]".
        String localData = JSON.toJSONString(datas);
        GalvaFenSharedPUtils.putString(mContext, "GalvaFenBatchLocalData", localData);
        // Cleared after saving so that readLocalData on resume does not add the same events on top
        // of ones still held in memory.
        datas.clear();
    }
}
