/*
 * Adds public device fields, filled from GalvaFenGameData's config when an instance is built,
 * which ImmediateBaseModel.toMap reports alongside the inherited common fields.
 */
package com.galvafen.gamedata.model.basemodle;

import com.galvafen.gamedata.GalvaFenGameData;

/**
 * 带设备信息（osn，deb，det，osv）的即时事件
 */
public abstract class BusinessBaseModel extends CImmediateBaseModel {


    public String osn = "android"; //	操作系统名称
    public String deb = GalvaFenGameData.getInstance().getConfig().getManufacturer();
    public String det = GalvaFenGameData.getInstance().getConfig().getModel();
    public String osv = GalvaFenGameData.getInstance().getConfig().getOsVersionNumber();


}
