/*
 * Sends form-encoded POSTs on one shared OkHttpClient. post merges the caller's fields, rewrites
 * the address through serverUrl and enqueues the call. The OkHttp callback then either parses the
 * whole body (sendPost2) or checks code and parses data (sendPost). Every outcome passes through
 * success or fail, which hop to mainHandler, so handler callbacks other than onStart run on the
 * main looper.
 */
package com.evrolix.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求：调用方的字段加上 AwBaseParams 的公共字段。
 * 回复格式 {"code":200,"msg":"...","data":{...}}，200 为成功。
 * 设置了系统属性 aw.server 时，用它替换每个地址的协议、主机和端口，保留路径和参数。
 */
public class AwHttpRequestClient {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 成功时把 data 按 clazz 解析后交给 onSuccess，否则 getError(code, msg)。
     */
    public static <T> void sendPost(String url, Object params, Class<T> clazz, AwResultHandler<T> handler) {
        post(url, params, clazz, handler, false);
    }

    /**
     * 把整个回复按 clazz 解析后交给 onSuccess。
     */
    public static <T> void sendPost2(String url, Object params, Class<T> clazz, AwResultHandler<T> handler) {
        post(url, params, clazz, handler, true);
    }

    private static <T> void post(String url, Object params, final Class<T> clazz,
                                 final AwResultHandler<T> handler, final boolean whole) {
        // Runs before the form is built, so onStart fires even when the address turns out to be
        // invalid and a failure follows at once.
        handler.onStart();
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : new AwBaseParams<>(params).getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse,
            // such as an empty string, and the catch below turns that into code -1.
            request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            // 地址无效（例如尚未赋值的空地址）
            fail(handler, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    LogUtil.d("response " + call.request().url() + " -> " + body);
                    if (whole) {
                        // Whole mode skips the code check, so a reply carrying code 500 still
                        // reaches onSuccess.
                        success(handler, AwGsonUtils.getInstance().fromJson(body, clazz));
                        return;
                    }
                    JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                    // If the reply has no code key, reply.get returns null and this call throws,
                    // so the request ends in a failure with -1.
                    int code = reply.get("code").getAsInt();
                    if (code == 200) {
                        // For code 200 with no data key, reply.get returns null and toString
                        // throws, so the caller gets a failure with -1 rather than onSuccess.
                        success(handler, AwGsonUtils.getInstance().fromJson(reply.get("data").toString(), clazz));
                    } else {
                        // A missing or JSON-null msg becomes "", so {"code":401} reaches fail as
                        // (401, "").
                        String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                        fail(handler, code, msg);
                    }
                } catch (Exception e) {
                    fail(handler, -1, e.getMessage());
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
            }
        });
    }

    private static String serverUrl(String url) {
        // The property is read on every request, so changing aw.server at runtime affects the
        // calls that come after it.
        String server = System.getProperty("aw.server");
        HttpUrl target = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || target == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed aw.server; because serverUrl
        // runs inside post's try, that also becomes code -1.
        HttpUrl base = HttpUrl.get(server);
        // Path and query always come from the target. base.port gives the scheme's default port
        // when aw.server names none, so the port is always overwritten.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static <T> void success(final AwResultHandler<T> handler, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(data);
            }
        });
    }

    private static void fail(final AwResultHandler<?> handler, final int code, final String msg) {
        LogUtil.e("request failed " + code + " " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(code, msg);
            }
        });
    }
}
