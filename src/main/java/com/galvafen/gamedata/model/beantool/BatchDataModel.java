/*
 * Holds one batch: a shared BatchBaseModel plus a Vector of BatchEventModel entries; the setters
 * store the given references and the getters hand the same objects back.
 */
package com.galvafen.gamedata.model.beantool;

import com.galvafen.gamedata.model.basemodle.BatchEventModel;
import com.galvafen.gamedata.model.beanmodel.BatchBaseModel;

import java.util.Vector;

public class BatchDataModel {
    private BatchBaseModel common;
    private Vector<BatchEventModel> data;

    public BatchBaseModel getCommon() {
        return common;
    }

    public Vector<BatchEventModel> getData() {
        return data;
    }

    public void setCommon(BatchBaseModel common) {
        this.common = common;
    }

    public void setData(Vector<BatchEventModel> data) {
        this.data = data;
    }
}
