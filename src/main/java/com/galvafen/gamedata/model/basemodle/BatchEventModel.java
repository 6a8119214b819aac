/*
 * Holds one event for batch upload: the caller sets act and des, while cat and ts are fixed by
 * initDefaultData, which both constructors call. It does not extend ImmediateBaseModel, so its ts
 * keeps the offset time taken when it was built.
 */
package com.galvafen.gamedata.model.basemodle;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.utils.FormatUtil;

/**
 * 此类的作用：批量上传事件
 */

public class BatchEventModel {

    private String cat;//事件类别
    private long ts = 0l;//时间戳
    private String act;//事件标识
    private String des;//对事件的描述


    public BatchEventModel() {
        initDefaultData();
    }

    public BatchEventModel(String act, String des) {
        super();
        setAct(act);
        setDes(des);
        initDefaultData();
    }


    /**
     * Negates FormatUtil.isEmpty over act and cat, so des and ts play no part in validity.
     */
    public boolean checkParams() {
        return !FormatUtil.isEmpty(act, cat);
    }


    public String getAct() {
        return act;
    }

    private void setCat(String cat) {
        this.cat = cat;
    }


    public String getCat() {
        return cat;
    }

    public String getDes() {
        return des;
    }

    public long getTs() {
        return ts;
    }

    private void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Public and can be run again: a later call resets cat to "AppTrace" and takes a new
     * timestamp. These are the only writes to cat and ts, since their setters are private.
     */
    public void initDefaultData() {

        setCat("AppTrace");

        setTs(GalvaFenGameData.getInstance().getOffsetTime());

    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
