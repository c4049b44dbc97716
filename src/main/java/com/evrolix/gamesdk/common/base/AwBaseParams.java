/*
 * Builds a fresh map on every call. Common fields come first: game ids from manifest metadata,
 * device values from preferences, then the current UID and token. The caller's fields are added
 * after them. getH5Params turns the same map into an encoded JSON string.
 */
package com.evrolix.gamesdk.common.base;

import android.content.Context;

import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：调用方的字段（Map、Bean，或 "" 表示没有）加上公共字段。
 * 同名时调用方的字段优先；null 记为 ""。
 */
public class AwBaseParams<T> {

    private final T params;

    public AwBaseParams(T params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        Context context = AwSdkConstant.context();
        // LinkedHashMap keeps insertion order. A caller key that overwrites a common one keeps the
        // common key's position; for example, a caller "uid" replaces the value but stays tenth.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("game_id", String.valueOf(AwUtils.getIntFromMateData(context, "AW_GAME_ID")));
        map.put("top_game_id", String.valueOf(AwUtils.getIntFromMateData(context, "AW_TOP_GAME_ID")));
        map.put("adid", String.valueOf(AwUtils.getIntFromMateData(context, "AW_ADID")));
        map.put("imei", AWSharedPreferencesUtils.getString(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_IMEI));
        map.put("oaid", AWSharedPreferencesUtils.getString(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_OAID));
        map.put("android_id", AWSharedPreferencesUtils.getString(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_ANDROID_ID));
        map.put("mac", AWSharedPreferencesUtils.getString(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_ANDROID_MAC));
        map.put("device_info", AWSharedPreferencesUtils.getString(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_DEVICE_INFO));
        map.put("is_simulation", String.valueOf(AWSharedPreferencesUtils.getBool(context, AwSdkConstant.AW_XML, AwSdkConstant.AW_IS_SIMULATION)));
        map.put("uid", AwSdkConstant.UID);
        map.put("token", AwSdkConstant.AUTO_TOKEN);
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                // Keys and values become text through String.valueOf, so an Integer 5 becomes "5".
                // A null value is kept as null here and turned into "" by the final pass.
                map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        } else if (params != null && !(params instanceof String)) {
            // Bean：按字段提交
            JsonObject fields = JsonParser.parseString(AwGsonUtils.getInstance().toJson(params)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        // Entry.setValue changes values in place, which is allowed while iterating a
        // LinkedHashMap.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return map;
    }

    /**
     * 参数的 JSON，URL 编码后供 H5 页面使用。
     */
    public String getH5Params() {
        try {
            // URLEncoder uses form encoding: {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D, with
            // the space turned into "+".
            return URLEncoder.encode(AwGsonUtils.getInstance().toJson(getParams()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch isn't reached in practice.
            throw new RuntimeException(e);
        }
    }
}
