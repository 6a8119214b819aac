package com.galvafen.gamedata.model.beanmodel;

import com.galvafen.gamedata.GalvaFenGameData;

/**
 * 此类的作用：批量上传的公共参数<br>
 */
@SuppressWarnings("FieldCanBeLocal")
public class BatchBaseModel {


    private String apid;//1 S	应用ID
    private String chid;//2 S	渠道ID
    private int gcid;//3 I	子渠道ID
    private int aid;//4 I	代理ID
    private int mid;//5 I	媒体ID
    private int tid;//6 I	子投放参数ID
    private int paid;//7 I	包ID
    private String iemio;//8 S	设备号
    private String maco;//9 S	手机Mac地址
    /**
     * androido shares ordinal 9 with maco in these notes. It was added with no ordinal of its own.
     */
    private String androido;//9 S	Android ID
    private String osn;//10 S	操作系统名称
    private String cip;//11 S	用户ip

    /**
     * Every value is a snapshot taken here. Later config or IP changes are not reflected unless
     * the setters are called. Unlike ImmediateBaseModel, cip is not refreshed at upload time.
     */
    public BatchBaseModel() {
        setApid(GalvaFenGameData.getInstance().getConfig().getAppId());//1 S	应用ID
        setChid(GalvaFenGameData.getInstance().getConfig().getMasterId());//2 S	渠道ID
        setGcid(GalvaFenGameData.getInstance().getConfig().getSubChannel());//3 I	子渠道ID


        setAid(GalvaFenGameData.getInstance().getConfig().getAid());//4 I	代理ID
        setMid(GalvaFenGameData.getInstance().getConfig().getMid());//5 I	媒体ID
        setTid(GalvaFenGameData.getInstance().getConfig().getTid());//6 I	子投放参数ID


        setPaid(GalvaFenGameData.getInstance().getConfig().getPackageId());//7 I	包ID

        setIemio(GalvaFenGameData.getInstance().getConfig().getImei());//8 S	设备号
        setMaco(GalvaFenGameData.getInstance().getConfig().getMac());//9 S	手机Mac地址
        setAndroido(GalvaFenGameData.getInstance().getConfig().getAndroidId());//9 S	Android ID

        // osn is a fixed string, not read from config.
        setOsn("android");//10 S	操作系统名称
        setCip(GalvaFenGameData.getInstance().getIp());//11 S	用户ip

    }

    /**
     * 1 S	应用ID
     */
    public String getApid() {
        return apid;
    }

    /**
     * 1 S	应用ID
     */
    public void setApid(String apid) {
        this.apid = apid;
    }

    /**
     * 2 S	渠道ID
     */
    public String getChid() {
        return chid;
    }

    /**
     * 2 S	渠道ID
     */
    public void setChid(String chid) {
        this.chid = chid;
    }

    /**
     * 3 I	子渠道ID
     */
    public int getGcid() {
        return gcid;
    }

    /**
     * 3 I	子渠道ID
     */
    public void setGcid(int gcid) {
        this.gcid = gcid;
    }

    /**
     * 4 I	代理ID
     */
    public int getAid() {
        return aid;
    }

    /**
     * 4 I	代理ID
     */
    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * 5 I	媒体ID
     */
    public int getMid() {
        return mid;
    }

    /**
     * 5 I	媒体ID
     */
    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * 6 I	子投放参数ID
     */
    public int getTid() {
        return tid;
    }

    /**
     * 6 I	子投放参数ID
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * 7 I	包ID
     */
    public int getPaid() {
        return paid;
    }

    /**
     * 7 I	包ID
     */
    public void setPaid(int paid) {
        this.paid = paid;
    }

    /**
     * 8 S	设备号
     */
    public String getIemio() {
        return iemio;
    }

    /**
     * 8 S	设备号
     */

    public void setIemio(String iemio) {
        this.iemio = iemio;
    }

    /**
     * 9 S	手机Mac地址
     */
    public String getMaco() {
        return maco;
    }

    /**
     * 9 S	手机Mac地址
     */
    public void setMaco(String maco) {
        this.maco = maco;
    }

    public String getAndroido() {
        return androido;
    }

    public void setAndroido(String androido) {
        this.androido = androido;
    }

    /**
     * 10 S	操作系统名称
     */
    public String getOsn() {
        return osn;
    }

    /**
     * 10 S	操作系统名称
     */
    public void setOsn(String osn) {
        this.osn = osn;
    }

    /**
     * 11 S	用户ip
     */
    public String getCip() {
        return cip;
    }

    /**
     * 11 S	用户ip
     */
    public void setCip(String cip) {
        this.cip = cip;
    }
}
