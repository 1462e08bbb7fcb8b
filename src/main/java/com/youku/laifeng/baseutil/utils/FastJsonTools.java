/*
 * Passes bean and list conversion straight to fastjson's JSON class, so the parsing rules, null
 * handling and errors are fastjson's own.
 */
package com.youku.laifeng.baseutil.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON to bean conversion through fastjson.
 */
public class FastJsonTools {

    public static <T> T deserialize(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> deserializeList(String json, Class<T> clazz) {
        // The input must be a JSON array whose elements each map to clazz.
        return JSON.parseArray(json, clazz);
    }

    public static String serialize(Object object) {
        return JSON.toJSONString(object);
    }
}
