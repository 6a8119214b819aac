/*
 * Routes game analytics events after wiring up their backends. init sets up the database, task
 * pool, batch and immediate reporters, and network and crash handling, then starts two background
 * tasks that fetch server time and the external IP. Until both finish, initState is not FINISH and
 * every event is parked in cacheQueue; the task group's listener then sets FINISH, replays the
 * queue and tries the install event. After that, ImmediateBaseModel events go to ReportData and
 * BatchEventModel events to BatchPerserveData. GPU render and vendor strings come from shared
 * preferences or are captured once through a hidden GL view, and the install event needs both that
 * capture and FINISH.
 */
package com.galvafen.gamedata;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.galvafen.gamedata.http.HttpUtil;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.model.basemodle.BatchEventModel;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;
import com.galvafen.gamedata.model.beanmodel.InstallationModel;
import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.GalvaFenGameDataConfig;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.utils.gpu.GpuGLSurfaceView;
import com.galvafen.gamedata.utils.gpu.GpuObationListener;
import com.galvafen.gamedata.utils.task.Task;
import com.galvafen.gamedata.utils.task.TaskGroup;
import com.galvafen.gamedata.utils.task.TaskListener;
import com.galvafen.gamedata.utils.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class GalvaFenGameData {

    public static GalvaFenGameData instance;

    //是否初始化完成
    protected static InitType initState = InitType.NOT;
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    /**
     * Events added before initialization finishes, replayed in order by clearCacheQueue.
     */
    private ArrayList<Object> cacheQueue;
    private GalvaFenGameDataConfig config;
    /**
     * Server time minus local time, set by getRemoteTime; stays 0 if that request fails.
     */
    private long offsetTime = 0L;
    /**
     * External IP as the server returned it, or empty until that task succeeds.
     */
    private String ip = "";

    /**
     * initState is static, so creating an instance resets it to INITING for the whole class.
     */
    public GalvaFenGameData() {
        initState = InitType.INITING;
        cacheQueue = new ArrayList<>();
    }

    /**
     * Null is dropped; after initialization, objects of any other type than the two models are
     * ignored silently.
     */
    private void addData(Object obj) {
        if (obj == null) {
            LogUtil.e("add data null...");
            return;
        }
        if (initState != InitType.FINISH) {
            LogUtil.e("还未初始化完成，将数据添加到缓存队列");
            cacheQueue.add(obj);
        } else {
            //即时上报类事件
            if (obj instanceof ImmediateBaseModel) {
                ReportData.getInstance().addData(obj);
            }
            //批量上报类事件
            else if (obj instanceof BatchEventModel) {
                BatchPerserveData.getInstance().addData(obj);
            }
        }
    }

    /**
     * 添加安装事件到队列
     */
    private void addInstallEvent() {
        // Called from both the GPU listener and the task group's finish listener; whichever call
        // comes second finds both the GPU flag and FINISH set and adds the event, and ReportData
        // ignores a repeated install once it is marked.
        if (GalvaFenSharedPUtils.getBoolean(mActivity, "GalvaFenGPUObationState", false)) {
            if (initState == InitType.FINISH) {
                addData(new InstallationModel());
            }
        }
    }

    private void getExtranetIp() {
        try {
            // Synchronous request run inside a background task; the response body is stored as-is,
            // and a failure leaves ip unchanged.
            ip = HttpUtil.getInstance().httpSynGet("https://analytics.example/tools/clientip", new HashMap());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on first call; later calls before init only log a warning and still
     * return it.
     */
    public static GalvaFenGameData getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameData();
        } else if (instance.mActivity == null) {
            LogUtil.e("在获取实例前，请先初始化。。。");
        }
        return instance;
    }

    private void getRemoteTime() {
        try {
            HashMap<String, Object> param = new HashMap<>();

            String httpResp = HttpUtil.getInstance().httpSynPost("http://analytics.example/tools/timestamp", param); // 获取http请求数据
            // -1 is treated as an unusable response, leaving offsetTime as it was.
            long remote = FormatUtil.formatLong(httpResp);
            if (remote != -1) {
                // Example: remote 1000 and local 900 give an offset of 100; getOffsetTime at local
                // 950 then returns 950 + 100 = 1050.
                offsetTime = remote - DeviceUtil.getLocalTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void initTaskManager() {
        // Both tasks run in one group so the listener fires once after they complete, whether or
        // not their requests succeeded, since each catches its own errors.
        TaskGroup taskGroup = TaskGroup.creatTaskGroup();
        Task remoteTimeTask = new Task() {
            @Override
            public void executor() {
                getRemoteTime();
            }
        };
        taskGroup.addTakToGroup(remoteTimeTask);

        Task getExtranetIpTask = new Task() {
            @Override
            public void executor() {
                getExtranetIp();
            }
        };
        taskGroup.addTakToGroup(getExtranetIpTask);

        TaskListener taskListener = new TaskListener() {
            @Override
            public void onFinish() {
                // FINISH is set before clearCacheQueue so the replayed addData calls route events
                // instead of appending to the list being iterated, which would throw
                // ConcurrentModificationException.
                initState = InitType.FINISH;
                clearCacheQueue();
                addInstallEvent();
            }
        };
        taskGroup.setListener(taskListener);

        TaskManager.getInstance().executorTaskGroups(taskGroup);
    }

    /**
     * 添加批量数据类事件，用于界面是直接添加
     *
     * @param eventId     事件id
     * @param eventBundle 事件数据
     */
    public void addBatchDataEvent(int eventId, String eventBundle) {
        // The numeric id becomes a string, e.g. 7 gives "7".
        BatchEventModel batchEventModel = new BatchEventModel("" + eventId, eventBundle);
        addData(batchEventModel);
    }

    public <T extends BatchEventModel> void addBatchDataEvent(T bean) {
        addData(bean);
    }

    /**
     * 添加注册、登录等即时上报事件
     */
    public <T extends ImmediateBaseModel> void addGameDataEvent(T bean) {
        LogUtil.d("call addGameDataEvent");
        addData(bean);
    }

    public void clearCacheQueue() {
        for (Object m : cacheQueue) {
            addData(m);
        }
        cacheQueue.clear();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public GalvaFenGameDataConfig getConfig() {
        // Supplies a default config if none was given or init has not run yet.
        if (config == null) {
            config = new GalvaFenGameDataConfig();
        }
        return config;
    }

    public String getIp() {
        return ip;
    }

    public long getOffsetTime() {
        // Returns estimated server time: current local time plus the stored offset.
        return DeviceUtil.getLocalTime() + offsetTime;
    }

    public void init(Activity activity, GalvaFenGameDataConfig galvaFenGameDataConfig) {
        // mActivity and config must be set first: initGupInfoToLocal writes into config and uses
        // the activity's window, and ReportData.init reads the activity through getInstance.
        this.mActivity = activity;

        if (galvaFenGameDataConfig == null) {
            this.config = new GalvaFenGameDataConfig();
        } else {
            this.config = galvaFenGameDataConfig;
        }

        initGupInfoToLocal();

        // The database is initialized before ReportData.init, whose startUploadData queries it,
        // and TaskManager before initTaskManager submits the group.
        DataBaseUtil.getInstance().init(activity);
        TaskManager.getInstance().init(5, 10, 60000L, TimeUnit.MILLISECONDS, activity);
        initTaskManager();
        BatchPerserveData.getInstance().init(activity);
        ReportData.getInstance().init(activity);

        NetWorkManager.init(activity);
        CaughtExceptionUtil.getInstance().init(activity);
    }

    /**
     * 从本地获取gpu信息，没有时通过GL视图获取
     */
    public void initGupInfoToLocal() {
        // The flag marks GPU strings already stored in shared preferences by an earlier capture.
        boolean obationState = GalvaFenSharedPUtils.getBoolean(mActivity, "GalvaFenGPUObationState", false);
        if (obationState) {
            config.setGpuRender(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPURender", ""));
            config.setGpuVendor(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPUVendor", ""));
        } else {
            // Without a stored capture, a 1x1 transparent GL view is attached to the decor view;
            // its listener reads the strings from shared preferences, not from the view, and then
            // retries the install event.
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            GpuGLSurfaceView gpuGLSurfaceView = new GpuGLSurfaceView(mActivity, new GpuObationListener() {
                @Override
                public void obationFinish() {
                    config.setGpuRender(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPURender", ""));
                    config.setGpuVendor(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPUVendor", ""));
                    addInstallEvent();
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
            gpuGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            gpuGLSurfaceView.setLayoutParams(params);
            decorView.addView(gpuGLSurfaceView);
        }

    }

    public void onDestroy() {
        NetWorkManager.getInstance().onDestroy();
    }

    /**
     * Lifecycle calls forward to the batch store, which saves pending events on pause and restores
     * them on resume.
     */
    public void onPause() {
        BatchPerserveData.getInstance().onPause();
    }

    public void onResume() {
        BatchPerserveData.getInstance().onResume();
    }
}
