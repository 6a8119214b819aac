/*
 * Turns an immediate-event model into a flat string map by reflection. toMap gathers the fields
 * declared by the runtime subclass and by each superclass below ImmediateBaseModel, then reads
 * each one. It swaps cip and ts for values fetched at call time through getReValue, and keeps only
 * non-empty results keyed by field name. Subclasses supply checkParams to judge their own values.
 */
package com.galvafen.gamedata.model.basemodle;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 即时事件的公共父类
 */

@SuppressWarnings("FieldCanBeLocal")
public abstract class ImmediateBaseModel extends BaseMethod {


    /**
     * 检测子对象的参数
     *
     * @return true 参数合法  false参数非法
     */
    public abstract boolean checkParams();


    /**
     * Appends to the given list and returns that same list, skipping serialVersionUID and $change
     * so neither ends up in the report.
     */
    private ArrayList<Field> arrayAddList(ArrayList<Field> arrayList, Field... arrays) {
        for (Field item : arrays) {
            if (!item.getName().equals("serialVersionUID") && !item.getName().equals("$change")) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        try {
            Class cls = this.getClass();
            // 收集本类及各级父类（到ImmediateBaseModel为止）声明的字段
            ArrayList<Field> arrayList = new ArrayList<>();
            arrayList = arrayAddList(arrayList, cls.getDeclaredFields());
            // Stops before ImmediateBaseModel, so BaseMethod and this class contribute no fields;
            // subclass fields come first, e.g. for InstallationModel its own fields, then
            // CImmediateBaseModel's.
            for (Class sup = cls.getSuperclass(); sup != ImmediateBaseModel.class; sup = sup.getSuperclass()) {
                arrayList = arrayAddList(arrayList, sup.getDeclaredFields());
            }
            LogUtil.d(cls.getSimpleName() + "类，变量个数为：" + arrayList.size());


            HashSet hashSet = new HashSet();
            for (int i = 0; i < arrayList.size(); i++) {
                Field f = arrayList.get(i);
                f.setAccessible(true);
                Object objectValue = f.get(this);
                // A null field starts as an empty string, and getReValue can still replace it when
                // the name is cip or ts.
                String value = "";
                if (objectValue != null) {
                    value = objectValue.toString();
                }

                String name = f.getName();


                value = getReValue(name, value);

                if (FormatUtil.isEmpty(value) == false) {
                    map.put(name, value);
                } else {
                    LogUtil.d("GameData param empty....\nClassName:" + getClass().getSimpleName() + "  FiedName:" + f.getName());
                }
                // Duplicate names only log; map.put above has already let the later field, the one
                // from the higher superclass, overwrite the earlier value.
                if (hashSet.add(name) == false) {
                    LogUtil.d(cls.getSimpleName() + "类有变量重复了：" + f.getName());
                }
            }

            LogUtil.d(JSON.toJSON(hashSet).toString());

        } catch (IllegalAccessException e) {
            // The exception is only printed, so the caller gets whatever entries were added before
            // the failing field.
            e.printStackTrace();
        }
        return map;
    }

    // cip 和 ts 在上报时重新获取
    private String getReValue(String name, String value) {
        if (name.equals("cip")) {
            value = GalvaFenGameData.getInstance().getIp();
        } else if (name.equals("ts")) {
            value = GalvaFenGameData.getInstance().getOffsetTime() + "";
        }
        return value;
    }
}
