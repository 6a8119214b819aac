/*
 * Holds the SDK's settings and device description in one mutable object. Most values are plain
 * fields; several getters fill a field on read when it is empty, where FormatUtil.isEmpty also
 * counts blank text and the word "null" as empty. appId and masterId fall back to fixed strings,
 * manufacturer and model to Build values, and androidId, imei, mac and osVersionNumber to
 * DeviceUtil lookups, the first three using the activity held by GalvaFenGameData. A setter can
 * put a field back to empty, after which the next read fills it again.
 */
package com.galvafen.gamedata.utils;

import android.os.Build;

import com.galvafen.gamedata.GalvaFenGameData;

public class GalvaFenGameDataConfig {
    /**
     * 是否输出调试日志
     */
    private boolean isDebug;
    private boolean hostDebug;

    private String appId;//app id

    private int tid;
    private int aid;
    private int mid;
    private int packageId;
    private int subChannel;
    private int materialNumber;
    private String masterId;

    /**
     * android公共信息
     */
    private String manufacturer;//手机制造商
    private String gpuVendor;//GPU开发商，例如：ARM、NVIDIA Corporation
    private String gpuRender;//GPU名称，例如：NVIDIA Tegra 3
    private String sdkVersion;
    private String osVersionNumber;
    private String model;//设备型号
    private String mac;
    private String imei;
    private String androidId;
    private String deviceId;

    public int getAid() {
        return aid;
    }

    public String getAndroidId() {
        // The check runs on every call, so an empty lookup result is tried again next time. The
        // lookup uses the activity held by GalvaFenGameData.
        if (FormatUtil.isEmpty(androidId))
            androidId = DeviceUtil.getLocalAndroidId(GalvaFenGameData.getInstance().getActivity());
        return androidId;
    }

    public String getAppId() {
        // Example: after setAppId("null") or setAppId("  "), this returns "0" and keeps it in the
        // field.
        if (FormatUtil.isEmpty(appId))
            appId = "0";
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGpuRender() {
        return gpuRender;
    }

    public String getGpuVendor() {
        return gpuVendor;
    }

    public String getImei() {
        if (FormatUtil.isEmpty(imei))
            imei = DeviceUtil.getImei(GalvaFenGameData.getInstance().getActivity());
        return imei;
    }

    public String getMac() {
        if (FormatUtil.isEmpty(mac))
            mac = DeviceUtil.getLocalMac(GalvaFenGameData.getInstance().getActivity());
        return mac;
    }

    public String getManufacturer() {
        if (FormatUtil.isEmpty(manufacturer))
            manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    public String getMasterId() {
        // Same fallback rule as getAppId, with "25" as the stored default.
        if (FormatUtil.isEmpty(masterId))
            masterId = "25";
        return masterId;
    }

    public int getMaterialNumber() {
        return materialNumber;
    }

    public int getMid() {
        return mid;
    }

    public String getModel() {
        if (FormatUtil.isEmpty(model))
            model = Build.MODEL;
        return model;
    }

    public String getOsVersionNumber() {
        if (FormatUtil.isEmpty(osVersionNumber))
            osVersionNumber = DeviceUtil.getOsVersionNumber();
        return osVersionNumber;
    }

    public int getPackageId() {
        return packageId;
    }

    /**
     * sdkVersion, deviceId and the two GPU fields have no fallback and stay null until set.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSubChannel() {
        return subChannel;
    }

    public int getTid() {
        return tid;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isHostDebug() {
        return hostDebug;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGpuRender(String gpuRender) {
        this.gpuRender = gpuRender;
    }

    public void setGpuVendor(String gpuVendor) {
        this.gpuVendor = gpuVendor;
    }

    public void setHostDebug(boolean hostDebug) {
        this.hostDebug = hostDebug;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setMaterialNumber(int materialNumber) {
        this.materialNumber = materialNumber;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersionNumber(String osVersionNumber) {
        this.osVersionNumber = osVersionNumber;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSubChannel(int subChannel) {
        this.subChannel = subChannel;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
