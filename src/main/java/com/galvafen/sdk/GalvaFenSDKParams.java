package com.galvafen.sdk;

import android.content.pm.ActivityInfo;

import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.gamedata.utils.FormatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道参数对象
 * 包含渠道提供的有效参数信息<br>
 * 主要包含以下信息：<br>
 * 	1、当前渠道应用的AppId,AppKey,AppSecret信息<br>
 * 	2、当前渠道应用的ChannelId,FlagId信息<br>
 * 	3、当前渠道应用的Orientation,IsDebug信息<br>
 */
public class GalvaFenSDKParams {
	
	/**
	 * Static, so every GalvaFenSDKParams instance shares one map. Constructing with a non-null map
	 * replaces it for all instances and drops earlier entries.
	 */
	private static Map<String,Object> map = new HashMap<String,Object>();
	
	public GalvaFenSDKParams(Map map){
		if(map != null) GalvaFenSDKParams.map = map;
	}
	
	/**
	 * 添加参数<br>
	 * @param config SDK初始化时传入的参数对象
	 */
	public void addParams(GalvaFenGameConfig config){
		if(config != null){
			put("key_orientation", config.getOrientation());
			// Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape; any other value stores false.
			put("key_isLandScape", config.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			put("key_isDebugState", config.isDebugState());
			put("key_appID", config.getAppId());
			put("key_appKey", config.getAppKey());
			put("key_appSecret", config.getSecretKey());
		}
	}

	public int getInt(String key){
		return FormatUtil.formatInt(map.get(key));
	}
	
	public String getString(String key){
		return FormatUtil.formatString(map.get(key));
	}
	
	public double getDouble(String key){
		return FormatUtil.formatDouble(map.get(key));
	}
	
	public boolean getBoolean(String key){
		return FormatUtil.formatBoolean(map.get(key));
	}
	
	public long getLong(String key){
		return FormatUtil.formatLong(map.get(key));
	}
	
	public float getFloat(String key){
		return FormatUtil.formatFloat(map.get(key));
	}
	
	public Object getObject(String key){
		return map.get(key);
	}
	
	public void put(String key,Object value){
		map.put(key, value);
	}
	
	public boolean contains(String key){
		return map.containsKey(key);
	}
}
