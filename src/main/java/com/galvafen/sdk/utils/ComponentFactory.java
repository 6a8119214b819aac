/*
 * Singleton that loads the JSON config from assets and turns configured class names into channel
 * components. getSDKConfigData loads the config lazily and wraps it; initComponent reads the
 * config directly, so init or getSDKConfigData must run before it. It builds each component
 * through the class's Activity constructor with the SDK's context. A failure is logged and returns
 * null rather than throwing.
 */
package com.galvafen.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SDK config (a JSON object in assets/galvafen_config.json) and creates the channel
 * components it names: COMPONENT_USER for type 1, COMPONENT_PAY for 2, COMPONENT_VERSION for 3.
 */
public class ComponentFactory {

    private static final String CONFIG_FILE = "galvafen_config.json";

    private static ComponentFactory instance;

    /**
     * Only the three SDK type codes have config keys here.
     */
    private static final Map<Integer, String> COMPONENT_KEYS = new HashMap<Integer, String>();

    static {
        COMPONENT_KEYS.put(GalvaFenGameSDK.TYPE_USER, "COMPONENT_USER");
        COMPONENT_KEYS.put(GalvaFenGameSDK.TYPE_PAY, "COMPONENT_PAY");
        COMPONENT_KEYS.put(GalvaFenGameSDK.TYPE_VERSION, "COMPONENT_VERSION");
    }

    /**
     * Null until init; initComponent reads it without a check, so calling that first throws
     * NullPointerException.
     */
    private JSONObject configData;

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public void init(Context context) {
        // Each call re-reads the asset and replaces configData.
        configData = loadConfig(context);
    }

    /**
     * The params wrap the config map itself, so the SDK's later puts (config.cr, user info) land in
     * it too and initComponent sees the merged values.
     */
    public GalvaFenSDKParams getSDKConfigData(Context context) {
        if (configData == null) {
            init(context);
        }
        return new GalvaFenSDKParams(configData);
    }

    /**
     * Builds the configured class through its (Activity) constructor with the SDK's Activity.
     * Returns null when no class is configured for the type or it cannot be created.
     */
    public Object initComponent(int type) {
        // For example, type 2 reads the class name stored under COMPONENT_PAY.
        String className = configData.getString(COMPONENT_KEYS.get(type));
        if (FormatUtil.isEmpty(className)) {
            LogUtil.e("no component configured for type " + type);
            return null;
        }
        try {
            // getConstructor finds only a public constructor taking exactly Activity, and the
            // argument must be an Activity instance; otherwise reflection throws, which the catch
            // turns into null.
            return Class.forName(className).getConstructor(Activity.class)
                    .newInstance(GalvaFenGameSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("init component fail:" + className, e);
            return null;
        }
    }

    /**
     * A missing or unreadable file gives an empty config.
     */
    private JSONObject loadConfig(Context context) {
        // Reads in 1 KB chunks until read returns -1, then decodes the whole buffer as UTF-8, so a
        // multi-byte character split across chunks still decodes correctly.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONObject config = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // A null parse result becomes an empty object, so configData is never null once init
            // has run.
            return config == null ? new JSONObject() : config;
        } catch (Exception e) {
            LogUtil.e("read " + CONFIG_FILE + " fail", e);
            return new JSONObject();
        }
    }
}
