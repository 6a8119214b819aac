/*
 * Install event model: the constructor fills the inherited event labels and this class's own
 * device fields from GalvaFenGameData's config. ImmediateBaseModel.toMap later flattens these
 * together with the common fields from CImmediateBaseModel, and checkParams accepts every
 * instance.
 */
package com.galvafen.gamedata.model.beanmodel;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.basemodle.CImmediateBaseModel;

/**
 * 此类的作用：安装事件
 * <p/>
 */
public class InstallationModel extends CImmediateBaseModel {


    public InstallationModel() {
        // cat, act, ic and des are public fields inherited from CImmediateBaseModel; they reach
        // toMap because it walks up through that class.
        cat = "App";
        act = "Install";
        osn = "android";
        ic = "TrackEvent";
        des = "install";
        deb = GalvaFenGameData.getInstance().getConfig().getManufacturer();
        det = GalvaFenGameData.getInstance().getConfig().getModel();
        osv = GalvaFenGameData.getInstance().getConfig().getOsVersionNumber();
        gr = GalvaFenGameData.getInstance().getConfig().getGpuRender();
        gv = GalvaFenGameData.getInstance().getConfig().getGpuVendor();
        // Not the value that is reported: toMap replaces any field named ts with a fresh
        // getOffsetTime reading.
        ts = GalvaFenGameData.getInstance().getOffsetTime();
    }

    /**
     * These are declared here rather than inherited from BusinessBaseModel.
     */
    private String osn;    //@IS@String@	M@DeviceInfo@操作系统名称@

    private String deb;    //@IS@String@	O@DeviceInfo@设备生产商@

    private String det;    //@IS@String@	O@DeviceInfo@设备型号@

    private String osv;    //@IS@String@	O@DeviceInfo@操作系统版本号@

    private String gr;    //@IS@String@	O@DeviceInfo@显示芯片渲染器@

    private String gv;    //@IS@String@	O@DeviceInfo@显示芯片供应商@

    private long ts;//	客户端时间戳

    @Override
    public boolean checkParams() {
        return true;
    }
}
