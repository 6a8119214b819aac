package com.galvafen.gamedata.model.basemodle;

import com.galvafen.gamedata.GalvaFenGameData;

/**
 * 即时事件的公共参数：apid,chid,gcid,paid,iemio,maco,androido,cip
 */


public abstract class CImmediateBaseModel extends ImmediateBaseModel {


    /**
     * Field initializers run before any subclass constructor body, so GalvaFenGameData's config must
     * be ready when a model is created. cip is refetched in toMap anyway.
     */
    private String androido = GalvaFenGameData.getInstance().getConfig().getAndroidId();


    private String apid = GalvaFenGameData.getInstance().getConfig().getAppId();//	应用ID
    private String chid = GalvaFenGameData.getInstance().getConfig().getMasterId();//	渠道ID
    private int gcid = GalvaFenGameData.getInstance().getConfig().getSubChannel();//	子渠道ID
    private int paid = GalvaFenGameData.getInstance().getConfig().getPackageId();//	包ID
    private String iemio = GalvaFenGameData.getInstance().getConfig().getImei();//	设备号
    private String maco = GalvaFenGameData.getInstance().getConfig().getMac();//	手机Mac地址
    private String cip = GalvaFenGameData.getInstance().getIp();

    public String ic;

    public String cat;//	事件类别

    public String act;//	action标识

    public String des;//	action描述

}
