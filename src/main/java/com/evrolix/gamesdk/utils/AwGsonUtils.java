/*
 * One shared Gson instance behind thin wrappers; fromJson returns null for empty input, while
 * fromJsonArray returns an empty list for it.
 */
package com.evrolix.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AwGsonUtils {

    private static final AwGsonUtils instance = new AwGsonUtils();
    private final Gson gson = new Gson();

    public static AwGsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * JSON 数组转列表；空字符串得到空列表。
     */
    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The parameterized type keeps the element class at runtime; a raw List type would give
        // LinkedTreeMap elements instead of T.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String hashMapToJson(HashMap<String, ?> map) {
        return gson.toJson(map);
    }
}
