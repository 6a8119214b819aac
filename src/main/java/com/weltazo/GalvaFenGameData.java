/*
 * Collects analytics event objects and sends each one either to immediate upload or to batch
 * storage, but only after startup has finished. init stores the activity and sets up the local
 * database, the task pool, the batch store, the immediate reporter and the network manager, then
 * submits a task group that requests a server timestamp and the client IP. Until that group's
 * listener sets the shared static initState to FINISH, addData parks events in cacheQueue; the
 * listener then replays the queue. The install event needs both FINISH and a true GPU preference
 * flag, and it is attempted from the GPU probe callback and from the group listener, so whichever
 * of the two runs later can add it.
 */
package com.weltazo;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.galvafen.gamedata.BatchPerserveData;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.model.basemodle.BatchEventModel;
import com.galvafen.gamedata.model.basemodle.ImmediateBaseModel;
import com.galvafen.gamedata.model.beanmodel.InstallationModel;
import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.utils.gpu.GpuGLSurfaceView;
import com.galvafen.gamedata.utils.gpu.GpuObationListener;
import com.galvafen.gamedata.utils.task.Task;
import com.galvafen.gamedata.utils.task.TaskGroup;
import com.galvafen.gamedata.utils.task.TaskListener;
import com.galvafen.gamedata.utils.task.TaskManager;
import com.galvafen.gamedata.http.HttpUtil;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 数据上报工具类
 * 数据结构说明：
 * <p>
 * 1.添加短时间在需要及时上报的数据
 * {@link GalvaFenGameData objectInstance}
 * {@link ImmediateBaseModel}
 * <p>
 * 2.添加延迟上报的数据
 * {@link GalvaFenGameData objectInstance}
 * {@link BatchEventModel}
 * <p>
 * 大部分业务可用此存储
 */
public class GalvaFenGameData {

    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private long offsetTime = 0;
    private String ip = "";
    /**
     * Static, so it is shared by every instance; the constructor resets it to INITING, and only
     * the task group listener sets it to FINISH.
     */
    protected static InitType initState = InitType.NOT;

    public static GalvaFenGameData instance;

    /**
     * Creates the instance lazily; if an existing instance has no activity yet, it logs an error
     * because init has not run, but it still returns that instance.
     */
    public static GalvaFenGameData getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameData();
        } else {
            if (instance.mActivity == null) {
                LogUtil.e("在获取实例前，请先初始化。。。");
            }
        }

        return instance;
    }

    public String getIp() {
        return ip;
    }


    /**
     * cacheQueue must exist before any addData call; getInstance guarantees this by constructing
     * before returning.
     */
    public GalvaFenGameData() {
        initState = InitType.INITING;
        cacheQueue = new ArrayList<>();
    }

    /**
     * 初始化activity
     */
    public void init(Activity mActivity) {
        // The activity must be stored first, because initGupInfoToLocal reads it and
        // ReportData.init fetches it back through getInstance().getActivity(); TaskManager must be
        // initialised before initTaskManager submits a group to it.
        this.mActivity = mActivity;
        initGupInfoToLocal();
        DataBaseUtil.getInstance().init(mActivity);
        TaskManager.getInstance().init(5, 10, 60 * 1000, TimeUnit.MILLISECONDS, mActivity);
        initTaskManager();
        BatchPerserveData.getInstance().init(mActivity);
        ReportData.getInstance().init(mActivity);
        NetWorkManager.init(mActivity);
    }

    public void initGupInfoToLocal() {
        boolean obationState = GalvaFenSharedPUtils.getBoolean(mActivity, "GalvaFenGPUObationState", false);
        // Once the preference flag is true, no probe view is attached and the install event
        // depends only on the task group finishing.
        if (!obationState) {
            ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
            GpuGLSurfaceView gpuGLSurfaceView = new GpuGLSurfaceView(mActivity, new GpuObationListener() {
                @Override
                public void obationFinish() {
                    addInstallEvent();
                }
            });
            // A 1x1 transparent view stays attached to the decor view without visibly covering the
            // UI.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
            gpuGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            gpuGLSurfaceView.setLayoutParams(params);
            viewGroup.addView(gpuGLSurfaceView);
        }
    }

    private void initTaskManager() {
        TaskGroup taskGroup = TaskGroup.creatTaskGroup();
        taskGroup.addTakToGroup(new Task() {
            @Override
            public void executor() {
                getRemoteTime();
            }
        });
        taskGroup.addTakToGroup(new Task() {
            @Override
            public void executor() {
                getExtranetIp();
            }
        });
        taskGroup.setListener(new TaskListener() {
            @Override
            public void onFinish() {
                // FINISH is set before the queue is replayed, so that replayed addData calls route
                // their events instead of adding them back into the list being iterated.
                initState = InitType.FINISH;
                clearCacheQueue();
                addInstallEvent();
            }
        });
        TaskManager.getInstance().executorTaskGroups(taskGroup);
    }


    private void getExtranetIp() {
        try {
            // Any failure is swallowed and ip keeps its previous value, initially the empty
            // string.
            ip = HttpUtil.getInstance().httpSynGet("https://stats.gamedata.example/tools/clientip", new HashMap<>());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void getRemoteTime() {
        try {
            String time = HttpUtil.getInstance().httpSynPost("http://stats.gamedata.example/tools/timestamp", new HashMap<>());
            long timel = FormatUtil.formatLong(time);
            // A result of -1 is treated as unusable and leaves offsetTime at 0; e.g. server
            // 1000500 and local 1000000 give an offsetTime of 500.
            if (timel != -1) {
                offsetTime = timel - DeviceUtil.getLocalTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public Activity getActivity() {
        return mActivity;
    }

    public long getOffsetTime() {
        // Returns the corrected current time rather than the offset itself; e.g. offset 500 with
        // local time 2000000 returns 2000500.
        return offsetTime + DeviceUtil.getLocalTime();
    }

    /**
     * 立即上报的数据，使用次方法
     */
    public <T extends ImmediateBaseModel> void addGameDataEvent(T model) {
        LogUtil.d("call addGameDataEvent");
        addData(model);
    }


    public <T extends BatchEventModel> void addBatchDataEvent(T model) {
        addData(model);
    }

    public void addBatchDataEvent(int eventType, String eventString) {
        // The event type is turned into a string by concatenation, so 3 becomes "3".
        addData(new BatchEventModel(eventType + "", eventString));
    }


    /**
     * 在需要上报，如实例化未完成的情况下，  先添加到缓存队列
     */
    private ArrayList<Object> cacheQueue;

    /**
     * Null is dropped with a log message. Other types are queued before FINISH, and after FINISH
     * anything that is neither an ImmediateBaseModel nor a BatchEventModel is silently ignored.
     */
    private void addData(Object model) {
        if (model == null) {
            LogUtil.e("add data null...");
            return;
        }
        if (initState != InitType.FINISH) {
            LogUtil.e("还未初始化完成，将数据添加到缓存队列");
            cacheQueue.add(model);
            return;
        }
        if (model instanceof ImmediateBaseModel) {
            ReportData.getInstance().addData(model);
        } else if (model instanceof BatchEventModel) {
            BatchPerserveData.getInstance().addData(model);
        }
    }


    public void clearCacheQueue() {
        // Each queued object goes back through addData, so it is routed by its type exactly as a
        // fresh event would be.
        for (Object obj : cacheQueue) {
            addData(obj);
        }
        cacheQueue.clear();
    }

    private void addInstallEvent() {
        boolean obationState = GalvaFenSharedPUtils.getBoolean(mActivity, "GalvaFenGPUObationState", false);
        // Both conditions are required, because this runs from two callbacks whose order is not
        // fixed.
        if (obationState && initState == InitType.FINISH) {
            addData(new InstallationModel());
        }
    }


    public void onPause() {
        // Forwards lifecycle calls to the batch store, which needs them to pause and resume its
        // own work.
        BatchPerserveData.getInstance().onPause();
    }

    public void onResume() {
        BatchPerserveData.getInstance().onResume();
    }

    public void onDestroy() {
        NetWorkManager.getInstance().onDestroy();
    }
}
