/*
 * Acts as the SDK's single entry point. The game calls it to initialize, log in, pay, check
 * versions, request servers and forward Activity lifecycle events, and each call is handed to the
 * GalvaFenUser, GalvaFenPay, GalvaFenVersion, ServerUtil or GalvaFenGameData singletons. The
 * public on... callbacks send results to the listeners registered under each listener interface,
 * held in one map of copy-on-write lists. Configuration lives in the static GalvaFenSDKParams:
 * initAllConfigs must run first to create it, then init layers the GalvaFenGameConfig values and
 * the local config.cr file on top before starting the modules. User fields become available only
 * after setUserInfo stores a user model.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.beanmodel.GameDataModel;
import com.galvafen.gamedata.model.beanmodel.UserExtraData;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.GalvaFenGameDataConfig;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.sdk.common.IBaseListener;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.FileUtil;
import com.galvafen.sdk.utils.SDKTools;
import com.galvafen.sdk.utils.ServerUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalvaFenGameSDK {

	/**
	 * Created lazily by getInstance; every caller shares this one object.
	 */
	private static GalvaFenGameSDK instance = null;
	/**
	 * Static and null until initAllConfigs assigns it; most getters check it for null, but init,
	 * buildGameDataConfig and getMasterID dereference it directly.
	 */
	private static GalvaFenSDKParams sdkParams;
	private GalvaFenGameConfig mGameConfig;
	/**
	 * The Activity passed to init; returned by getContext and used as the fallback target in
	 * runOnMainThread.
	 */
	private Activity mActivity;
	/**
	 * Set only through setApplication and passed to SDKTools when getCurrChannel and getCurrFlag
	 * look for a logic channel or flag.
	 */
	private Application mApplication;
	public static final int TYPE_USER = 1;
	public static final int TYPE_PAY = 2;
	public static final int TYPE_VERSION = 3;

	// 主线程Handler
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Maps each listener interface to its list of registered listeners; only the synchronized
	 * getOrCreateListeners reads or writes this map, and every other method goes through it.
	 */
	private Map<Class<? extends IBaseListener>,Collection<? extends IBaseListener>> listeners = new HashMap<Class<? extends IBaseListener>, Collection<? extends IBaseListener>>();

    /**
     * Private so that instances come only from getInstance.
     */
    private GalvaFenGameSDK() {
    }

    public static GalvaFenGameSDK getInstance() {
        // Creates the instance and logs it on the first call; later calls return the same object.
        if (instance == null) {
            instance = new GalvaFenGameSDK();
            LogUtil.i("new GalvaFenGameSDK.....");
        }
        return instance;
    }
    
    /**
	 * 同步获取或新建实现IBaseListener的指定接口的监听器集合对象
	 * <p>
	 * @param clazz 需要获取的IBaseListener监听器接口类名称<br>
	 * @return <T extends IBaseListener> 以监听器接口为泛型
	 */
	public synchronized <T extends IBaseListener>Collection<T> getOrCreateListeners(Class<T> clazz){
		// The unchecked cast holds because each list is stored under the same class object that
		// types it when it is created below.
		Collection<T> result = (Collection<T>) listeners.get(clazz);
		if(result == null){
			// Copy-on-write, so a listener may be added or removed on any thread, even from inside
			// a callback, while a dispatch loop iterates the list.
			result = new CopyOnWriteArrayList<T>();
			listeners.put(clazz, result);
		}
		return result;
	}
	/**
	 * 获取对应监听器接口中的所有实现类对象列表<br>
	 * @param clazz IBaseListener的子类接口<br>
	 * @return <T> 以监听器接口clazz为泛型
	 */
	private <T extends IBaseListener>Collection<T> getListeners(Class<T> clazz){
		// This is a read-only view of the live list; a dispatch loop iterates it as it was when the
		// loop began.
		return Collections.unmodifiableCollection(getOrCreateListeners(clazz));
	}
	
	/**
	 * 为SDK添加高级监听器<br>
	 * @param listener 实现IGalvaFenSDKListener的监听器对象<br>
	 */
	public void addSDKListener(IGalvaFenSDKListener listener){
		// Each add method registers under its own interface key, so an object implementing several
		// listener interfaces must be added once per interface to receive each kind of callback.
		addListener(IGalvaFenSDKListener.class,listener);
	}
	/**
	 * 为SDK添加[用户系统]的监听器<br>
	 * @param listener 实现IGalvaFenUserListener的监听器对象<br>
	 */
	public void addUserListener(IGalvaFenUserListener listener){
		addListener(IGalvaFenUserListener.class,listener);
	}
	/**
	 * 为SDK添加[支付系统]的监听器<br>
	 * @param listener 实现IGalvaFenPayListener的监听器对象<br>
	 */
	public void addPayListener(IGalvaFenPayListener listener){
		addListener(IGalvaFenPayListener.class,listener);
	}
	/**
	 * 为SDK添加[版本更新]的监听器<br>
	 * @param listener 实现IGalvaFenVersionListener的监听器对象<br>
	 */
	public void addVersionListener(IGalvaFenVersionListener listener){
		addListener(IGalvaFenVersionListener.class,listener);
	}
	/**
	 * 为SDK添加渠道初始化的监听器<br>
	 * @param listener 实现IGalvaFenInitListener的监听器对象<br>
	 */
	public void addInitListener(IGalvaFenInitListener listener){
		addListener(IGalvaFenInitListener.class,listener);
	}
	/**
	 * 为SDK添加[防沉迷]的监听器<br>
	 * @param listener 实现IGalvaFenAntiAddictionListener的监听器对象<br>
	 */
	public void addAntiAddictionListener(IGalvaFenAntiAddictionListener listener){
		addListener(IGalvaFenAntiAddictionListener.class,listener);
	}
	/**
	 * 为SDK添加[服务器]的监听器<br>
	 * @param listener 实现IGalvaFenServerListener的监听器对象<br>
	 */
	public void addServerListener(IGalvaFenServerListener listener){
		addListener(IGalvaFenServerListener.class,listener);
	}
	
	public <T extends IBaseListener>void addListener(Class<T> clazz,T listener){
		Collection<T> result =  getOrCreateListeners(clazz);
		// The list allows duplicates, so adding the same listener twice makes every dispatch call
		// it twice.
		result.add(listener);
	}
	
	/**
	 * 获取已登陆用户的UserId<br>
	 * @return XYou平台的userId
	 */
	public String getSdkUserId(){
		// The user getters return null, or false for isWhiteIP, until setUserInfo stores a user
		// model under "key_sdk_user_info". The stored value must be an GalvaFenUserModel or the cast
		// throws.
		return sdkParams != null && sdkParams.contains("key_sdk_user_info") ? ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getSdkUserID() : null;
	}
	
	/**
	 * 获取已登录用户的openid<br>
	 * @return XYou平台的openid
	 */
	public String getOpenId() {
		return sdkParams != null && sdkParams.contains("key_sdk_user_info") ? ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getOpenid() : null;
	}
	
	/**
	 * 获取已登录用户的拓展字段<br>
	 * @return XYou平台的拓展字段
	 */
	public String getSdkUserExt(){
		return sdkParams != null && sdkParams.contains("key_sdk_user_info") ? ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getUserExt() : null;
	}
	
	/**
	 * 获取渠道应用的AppId<br>
	 * @return 该应用的AppId
	 */
	public String getAppId(){
		// Returns the value addParams copied from GalvaFenGameConfig unless config.cr replaced it;
		// before initAllConfigs it returns an empty string.
		return sdkParams == null ? "" : sdkParams.getString("key_appID");
	}	
	
	/**
	 * 获取当前的子渠道号<br>
	 * @return 未配置渠道号时返回1000
	 */
	public int getCurrChannel(){	
		//获取马甲打包的逻辑渠道号
		String logicChannelStr = SDKTools.getLogicChannel(mApplication);
		// A logic channel from SDKTools wins over the configured one when it is non-empty and
		// FormatUtil.formatInt gives a positive value; zero or a negative result falls through to
		// sdkParams.
		if(!TextUtils.isEmpty(logicChannelStr)){
			int logicChannel = FormatUtil.formatInt(logicChannelStr);
			//如果是正确的逻辑渠道号
			if(logicChannel > 0){
				return logicChannel;
			}
		}
		// Unlike most getters, this throws instead of returning a default when initAllConfigs has
		// not run.
		if(sdkParams == null) throw new NullPointerException("sdkParams is null!");
		if(!sdkParams.contains("galvafen_channel")) return 1000;
		// "galvafen_channel" has the form channel_flag. For example "1002_3" gives channel 1002 here
		// and flag 3 in getCurrFlag. A non-numeric first part throws NumberFormatException.
		String[] channelStrs = sdkParams.getString("galvafen_channel").split("_");
		return Integer.valueOf(channelStrs[0]);
	}
	/**
	 * 获取当前渠道的子计费点号<br>
	 * @return 未配置计费点号时返回1
	 */
	public int getCurrFlag() {
		//获取马甲打包的逻辑计费点号
		String logicFlagStr = SDKTools.getLogicFlag(mApplication);
		if(!TextUtils.isEmpty(logicFlagStr)){
			int logicFlag = FormatUtil.formatInt(logicFlagStr);
			if(logicFlag > 0){
				return logicFlag;
			}
		}
		if(sdkParams == null) throw new NullPointerException("sdkParams is null!");
		if(!sdkParams.contains("galvafen_channel")) return 1;
		String[] flagStrs = sdkParams.getString("galvafen_channel").split("_");
		// Without an underscore part the flag is 1: "1002" gives 1 and "1002_3" gives 3, while a
		// non-numeric second part throws NumberFormatException.
		return flagStrs.length < 2 ? 1 : Integer.valueOf(flagStrs[1]);
	}
	
	public String getMasterID(){
		// Reads sdkParams through getInstance without a null check, so initAllConfigs must have
		// run first.
		String master = getInstance().getSdkParams().getString("MASTER_ID");
		// An empty MASTER_ID becomes "25"; a value that trims to "0", such as " 0 ", throws; any
		// other value is returned untrimmed.
		if(FormatUtil.isEmpty(master)){
			//如果MASTER_ID为空默认用25
			master = "25";
		}else{
			if(master.trim().equals("0")){
				throw new RuntimeException("MASTER cannot be 0");
			}
		}
		return master;
	}
	
	/**
	 * 判断当前是否为调试模式<br>
	 * @return true开启调试模式，false关闭调试模式<br>
	 */
	public boolean isDebug(){
		// Reads false before init. A "key_isDebugState" entry in config.cr overrides the value
		// from GalvaFenGameConfig.
		return sdkParams == null ? false : sdkParams.getBoolean("key_isDebugState");
	}

	/**
	 * 是否在白名单中<br>
	 * @return true 在IP白名单中；false 不在IP白名单中<br>
	 */	
	public boolean isWhiteIP() {
		return sdkParams != null && sdkParams.contains("key_sdk_user_info") ? ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).isWhiteIP() : false;
	}
	
	/**
	 * 获取渠道应用的AppKey<br>
	 * @return 该应用的AppKey
	 */
	public String getAppKey(){
		// Like getAppId and getSecretKey, reads a value set by addParams or config.cr and returns
		// an empty string before initAllConfigs.
		return sdkParams == null ? "" : sdkParams.getString("key_appKey");
	}
	
	/**
	 * 获取渠道应用的SecretKey<br>
	 * @return 该应用的SecretKey
	 */
	public String getSecretKey(){
		return sdkParams == null ? "" : sdkParams.getString("key_appSecret");
	}
	
	public GalvaFenSDKParams getSdkParams(){
		return sdkParams;
	}
	
	/**
	 * 获取渠道应用的上下文对象<br>
	 * @return 代表渠道应用的上下文的Activity对象
	 */
	public Activity getContext(){
		// Null until init stores the Activity.
		return mActivity;
	}
	
	/**
	 * 获取apk的SDK版本号<br>
	 * @return SDK版本号
	 */
	public String getSDKVersionCode(){
		// Returns an empty string both before initAllConfigs and when SDK_VERSION_CODE is absent.
		return sdkParams != null && sdkParams.contains("SDK_VERSION_CODE") ? sdkParams.getString("SDK_VERSION_CODE") : "";
	}
	
	/**
	 * 初始化SDK<br>
	 * @param context 渠道方上下文
	 * @param config SDK的初始化参数<br>
	 */
	public void init(Activity context,GalvaFenGameConfig config) {	
		LogUtil.i("GalvaFenGameSDK init..........");
		
		// A null config is only logged; addParams then skips it, leaving the ids and debug state
		// to config.cr or to what sdkParams already held.
		if( config == null ) {
			LogUtil.e("GalvaFenGameConfig is null....");
		} else {
			LogUtil.i("config.appId = " + config.getAppId());
		}
		mActivity = context;
		mGameConfig = config;
		// sdkParams must already exist from initAllConfigs; addParams runs before loadLocalConfig
		// so that config.cr entries override the game config values.
		sdkParams.addParams(mGameConfig);
		loadLocalConfig();
		// Loads the saved server list, which requestServers reads as its cache.
		ServerUtil.getInstance().ServerHandler();
		GalvaFenUser.getInstance().init();
		GalvaFenPay.getInstance().init();
		GalvaFenVersion.getInstance().init();
		// buildGameDataConfig runs after loadLocalConfig, so it sees HOST_DEBUG and any config.cr
		// overrides of channel, master id and the A_ID/M_ID/T_ID/MN values.
		GalvaFenGameData.getInstance().init(context, buildGameDataConfig(context));
	}

	/**
	 * Hands the game-data module what the SDK holds: ids, channel, flag (as package id), master
	 * id, the A_ID/M_ID/T_ID/MN config values, the debug flag and HOST_DEBUG.
	 */
	private GalvaFenGameDataConfig buildGameDataConfig(Activity context) {
		GalvaFenGameDataConfig dataConfig = new GalvaFenGameDataConfig();
		dataConfig.setAppId(getAppId());
		// getCurrChannel and getMasterID can throw here, which aborts init after the user, pay and
		// version modules have already started.
		dataConfig.setSubChannel(getCurrChannel());
		dataConfig.setPackageId(getCurrFlag());
		dataConfig.setMasterId(getMasterID());
		// addParams never sets these keys; they come from the map loaded by initAllConfigs or from
		// config.cr.
		dataConfig.setAid(sdkParams.getInt("A_ID"));
		dataConfig.setMid(sdkParams.getInt("M_ID"));
		dataConfig.setTid(sdkParams.getInt("T_ID"));
		dataConfig.setMaterialNumber(sdkParams.getInt("MN"));
		dataConfig.setDeviceId(DeviceUtil.getDeviceId(context));
		dataConfig.setDebug(isDebug());
		dataConfig.setHostDebug(GalvaFenGameConfig.HOST_DEBUG);
		return dataConfig;
	}
	
	/**
	 * Must run before init and before any getter that needs sdkParams; it initializes
	 * ComponentFactory and replaces the static sdkParams with the config data it returns.
	 */
	void initAllConfigs(Context context){
		ComponentFactory.getInstance().init(context);
		sdkParams = ComponentFactory.getInstance().getSDKConfigData(context);
	}

	/**
	 * 登录<br>
	 * 调用SDK的登录功能，结果以IGalvaFenUserListener回调返回<br>
	 * @see IGalvaFenUserListener
	 */
	public void login(){
		GalvaFenUser.getInstance().login();
	}
	
	/**
	 * 登出<br>
	 * 调用SDK的登出功能，结果以IGalvaFenUserListener回调返回<br>
	 * @see IGalvaFenUserListener
	 */
	public void logout(){
		GalvaFenUser.getInstance().logout();
	}
	
	/**
	 * 切换<br>
	 * 	 调用SDK的切换功能<br>
	 * @see IGalvaFenUserListener
	 */
	public void switchLogin(){
		GalvaFenUser.getInstance().switchLogin();
	}
	
	/**
	 * 登录结果回调<br>
	 * @param result 结果Json字符串<br>
	 */
	public void onLoginResult(String result) {
		LogUtil.d("GalvaFenSDK onLoginResult:result:" + result);
		// Listeners run in registration order on the calling thread; an exception from one
		// propagates to the caller and the remaining listeners are skipped. The other callbacks
		// below dispatch the same way.
		Collection<IGalvaFenUserListener> listeners = getListeners(IGalvaFenUserListener.class);
		for(IGalvaFenUserListener l : listeners){
			l.onLoginResult(result);
		}
	}
	
	/**
	 * 登出结果回调<br>
	 * @param result 结果Json字符串<br>
	 */
	public void onLogoutResult(String result) {
		Collection<IGalvaFenUserListener> listeners = getListeners(IGalvaFenUserListener.class);
		for(IGalvaFenUserListener l : listeners){
			l.onLogoutResult(result);
		}
	}
	
	/**
	 * 退出结果回调<br>
	 * @param result 结果Json字符串<br>
	 */
	public void onExit(String result) {
		Collection<IGalvaFenUserListener> listeners = getListeners(IGalvaFenUserListener.class);
		for(IGalvaFenUserListener l : listeners){
			l.onExit(result);
		}
	}
	
	/**
	 * 支付<br>
	 * 调用SDK的支付功能，结果以IGalvaFenPayListener回调返回<br>
	 * @param payParams 传入渠道方的支付参数<br>
	 */
	public void pay(PayParams payParams){
		GalvaFenPay.getInstance().pay(payParams);
	}
	
	/**
	 * 支付结果回调<br>
	 * @param result 结果Json字符串<br>
	 */
	public void onPayResult(String result) {		
		Collection<IGalvaFenPayListener> listeners = getListeners(IGalvaFenPayListener.class);
		for(IGalvaFenPayListener l : listeners){
			l.onPayResult(result);
		}
	}
	
	/**
	 * 退出<br>
	 * 调用SDK的退出功能，结果以IGalvaFenUserListener的onExit回调返回<br>
	 */
	public void exit(){
		GalvaFenUser.getInstance().exit();
	}
	
	public void checkUpdate(){
		GalvaFenVersion.getInstance().checkUpdate();
	}
	
	/**
	 * 初始化结果回调<br>
	 * @param result：结果Json字符串<br>
	 */
	public void onInitResult(String result) {
		LogUtil.d("GalvaFenSDK onInitResult:result:" + result);
		Collection<IGalvaFenInitListener> listeners = getListeners(IGalvaFenInitListener.class);
		for(IGalvaFenInitListener l : listeners){
			l.onResult(result);
		}
	}
	
	/**
	 * 通知版本更新检查结果<br>
	 * @param json：返回对应的版本信息<br>
	 */
	public void onCheckUpdateResult(String json) {		
		Collection<IGalvaFenVersionListener> listeners = getListeners(IGalvaFenVersionListener.class);
		for(IGalvaFenVersionListener l : listeners){
			l.onResult(json);
		}
	}
	
	/**
	 * 设置Application<br>
	 * @param application 渠道方的Application<br>。
	 */
	public void setApplication(Application application){
		// Set this before getCurrChannel or getCurrFlag are called, since both pass mApplication
		// to SDKTools.
		mApplication = application;
	}
	
	/**
	 * 获取Application<br>
	 * @return return 渠道方的Application<br>。
	 */
	public Application getApplication(){
		return mApplication;
	}
	
	
	/** 
	 * 使用Handler post到主线程执行<br>
	 * @param r：可执行的Runnable<br>
	 */
	public void runOnMainThread(Runnable r){
		if(mainThreadHandler != null){			
			// Handler.post queues r on the main looper, so it runs later even when this is called
			// on the main thread.
			mainThreadHandler.post(r);		
		} else if (mActivity != null) {
			mActivity.runOnUiThread(r);
		}
	}
	
    /**
     * onDestroy<br>
	 * 接管渠道Activity的onDestroy<br>。
     */
    public void onDestroy() {
    	// Listeners get onDestroy before GalvaFenGameData does; onDestroy, onPause and onResume
    	// also forward to the game-data module, while the other lifecycle methods reach only the
    	// listeners.
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onDestroy();
		}
		GalvaFenGameData.getInstance().onDestroy();
    }
    
    /**
     * onPause<br>
	 * 接管渠道Activity的onPause<br>。
     */
    public void onPause() {
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onPause();
		}
		GalvaFenGameData.getInstance().onPause();
    }
    
    /**
	   * onResume<br>
	   * 接管渠道Activity的onResume<br>。
	   */
    public void onResume() {
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onResume();
		}
		GalvaFenGameData.getInstance().onResume();
    }
    
    /**
	   * onActivityResult<br>
	   * 接管渠道Activity的onActivityResult<br>。
	   */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onActivityResult(requestCode, resultCode, data);
		}
    }
    
    /**
     * onStop<br>
	   * 接管渠道Activity的onStop<br>。
     */
    public void onStop() {
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onStop();
		}
    }
    
    /**
	   * onStart<br>
	   * 接管渠道Activity的onStart<br>。
	   */
    public void onStart() {	
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onStart();
		}
    }
    
    /**
	   * onRestart<br>
	   * 接管渠道Activity的onRestart<br>。
	   */
    public void onRestart() {	
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onRestart();
		}
    }
    
    /**
	   * onNewIntent<br>
	   * 接管渠道Activity的onNewIntent<br>。
	   */
    public void onNewIntent(Intent intent) {
    	Collection<IActivityCallback> listeners = getListeners(IActivityCallback.class);
		for(IActivityCallback l : listeners){
			l.onNewIntent(intent);
		}
    }
    /**
     * 读取本地config.cr配置文件并合并到SDK参数中
     */
    public void loadLocalConfig() {
		String data = "";
		try {
			// Any exception from reading or parsing is printed and swallowed below; parsing
			// happens before the first put, so a parse failure leaves sdkParams as it was.
			data = FileUtil.fileReadToStr(FileUtil.getSecurityPath("config") + File.separator + "config.cr").trim();
			if(!FormatUtil.isEmpty(data)) {
				// Only top-level keys are merged; a nested JSON object is stored as one value
				// under its key, not flattened.
				Map<String, Object> jsonObject = JSON.parseObject(data, HashMap.class);
				for(Map.Entry<String, Object> entry : jsonObject.entrySet()) {
					// Every top-level key overwrites the same key in sdkParams, including ones set
					// from GalvaFenGameConfig.
					getSdkParams().put(entry.getKey(), entry.getValue());
				}
				// HOST_DEBUG is static on GalvaFenGameConfig, so this changes it for every reader,
				// including buildGameDataConfig later in init.
				if(getSdkParams().contains("key_host_debug")) {
					GalvaFenGameConfig.HOST_DEBUG = getSdkParams().getBoolean("key_host_debug");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();   
		}
	} 
    
    public void setUserInfo(GalvaFenUserModel userInfo) {
    	if(sdkParams == null) throw new NullPointerException("sdkParams is null!");
    	// Each call replaces the previous user model; getSdkUserId, getOpenId, getSdkUserExt and
    	// isWhiteIP read whatever is stored here.
    	sdkParams.put("key_sdk_user_info", userInfo);
    }    
	
	/**
	 * 显示浮动框<br> 	
	 */
	public void showFloatMenu(){
		GalvaFenUser.getInstance().showFloatMenu();
	}
	
	/**
	 * 隐藏浮动框<br> 	
	 */
	public void hideFloatMenu(){
		GalvaFenUser.getInstance().hideFloatMenu();
	}
	
	/**
	 * 账号中心<br> 	
	 */
	public void showAccountCenter(){
		GalvaFenUser.getInstance().showAccountCenter();
	}
	
	/**
	 * 查询防沉迷接口<br> 	
	 */
	public void queryAntiAddiction(){
		GalvaFenUser.getInstance().queryAntiAddiction();
	}
	
	/**
	 * 查询防沉迷接口回调<br>
	 * @param result：结果Json字符串<br>
	 */
	public void onQueryAntiAddiction(String result) {		
		Collection<IGalvaFenAntiAddictionListener> listeners = getListeners(IGalvaFenAntiAddictionListener.class);
		for(IGalvaFenAntiAddictionListener l : listeners){
			l.onResult(result);
		}
	}
	
	/**
	 * 是否有切换帐号功能<br> 	
	 */
	public boolean hasSwitchLogin(){
		return GalvaFenUser.getInstance().hasSwitchLogin();
	}
	
	/**
	 * 是否有账号中心功能<br> 	
	 */
	public boolean hasAccountCenter(){
		return GalvaFenUser.getInstance().hasAccountCenter();
	}
	
	/**
	 * 是否有登出功能<br> 	
	 */
	public boolean hasLogout(){
		return GalvaFenUser.getInstance().hasLogout();
	}
	
	/**
	 * 提交额外数据<br> 	
	 */
	public void submitExtraData(UserExtraData data){
		GalvaFenUser.getInstance().submitExtraData(data);
		// Data type 3 goes to the user module only; every other type also gets the current openId
		// written into the caller's object, null before setUserInfo, and is queued as a JSON
		// game-data event.
		if(data.getDataType() != 3) {
			data.setOpenId(getInstance().getOpenId());
			GameDataModel gameDataModel = new GameDataModel(JSON.toJSONString(data));
			GalvaFenGameData.getInstance().addGameDataEvent(gameDataModel);
		}
	}
	
	/**
	 * SDK操作结果回调<br>
	 * @param type：结果码<br>
	 * @param result：结果Json字符串<br>
	 */
	public void onResult(int type, String result) {
		LogUtil.i("GalvaFenSDK Action Result:code:"+type+";msg:"+result);
		Collection<IGalvaFenSDKListener> listeners = getListeners(IGalvaFenSDKListener.class);
		for(IGalvaFenSDKListener l : listeners){
			// The type is passed through unchanged; TYPE_USER, TYPE_PAY and TYPE_VERSION are the
			// codes defined in this class, but any int is accepted.
			l.onResult(type, result);
		}
	}
	
	/**
	 * 服务器事件回调<br>
	 * @param result：返回结果Json字符串<br>
	 */
	public void onServerResult(String result) {
		Collection<IGalvaFenServerListener> listeners = getListeners(IGalvaFenServerListener.class);
		for(IGalvaFenServerListener l : listeners){
			l.onResult(result);
		}
	}
	
	/**
	 * 请求当前可用服<br>
	 */
	public void requestAvailableServer() {
		ServerUtil.getInstance().requestServers();
	}
	
	public void realNameRegister() {
		GalvaFenUser.getInstance().realNameRegister();
	}
	
	public <T extends IBaseListener>void removeListener(Class<T> clazz,T listener){
		Collection<T> result =  getOrCreateListeners(clazz);
		// Removes one occurrence only, so a listener added twice must be removed twice; an
		// unregistered class still gets an empty list created.
		result.remove(listener);
	}
	
    /**
     * invoke Method<br>
	 * 执行特定的接口方法<br>。
     */
    public <T extends IBaseListener>void invokeClsMethod(Class<T> listener,String methodName,Class[] parameterType,Object[] args){
    	// Reaches methods that have no typed dispatcher here; for example
    	// (IActivityCallback.class, "onNewIntent", new Class[]{Intent.class}, new
    	// Object[]{intent}) does what onNewIntent does.
    	Collection<T> ts = getOrCreateListeners(listener);
    	try {
			for(T listen : ts){
				// The method is looked up on the interface for each listener; a missing method or
				// an exception thrown by a listener ends the whole loop and is printed, so later
				// listeners are skipped.
				Method method = listener.getMethod(methodName, parameterType);
				//执行监听器的接口方法
				method.invoke(listen, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
}
