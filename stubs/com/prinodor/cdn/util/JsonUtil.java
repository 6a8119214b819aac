// Stand-in for the Yaya CDN SDK's JSON helper: hands on to fastjson.
package com.prinodor.cdn.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
