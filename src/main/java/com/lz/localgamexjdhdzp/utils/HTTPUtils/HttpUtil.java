/*
 * Sends form-encoded POST requests to the app server and hands the reply text back on the main
 * thread. getServerUrl rewrites the URL written in code to the configured server, and
 * getCommonParams supplies the cached userid and token. postFormRequest merges those fields with
 * the caller's, enqueues the call on one shared OkHttpClient and posts the outcome through a
 * main-looper Handler. A call ends in requestSuccess with the body, or in requestFailure on a
 * network or body-read error; if requestSuccess throws, requestFailure follows with a null
 * request.
 */
package com.lz.localgamexjdhdzp.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST请求。代码里的地址（https://占位域名//路径）一律发往应用服务端：
 * 系统属性 app.server.url，未设置时用字符串资源 app_server_url。
 * 每个请求都带上缓存的userid和token，回调在主线程。
 */
public class HttpUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HttpUtil mInstance;
    /**
     * One client serves every request, so all calls share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Both methods run on the main thread; requestFailure gets a null request when the failure
     * comes from requestSuccess throwing.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * 把代码里的地址换到应用服务端：主机及之前的部分换成服务端地址，保留"//"之后的路径
     */
    public static String getServerUrl(Context context, String url) {
        // The system property wins over the string resource, so a process can redirect requests at
        // run time; AppStart and the tests point it at a local server.
        String base = System.getProperty("app.server.url");
        if (TextUtils.isEmpty(base)) {
            base = context.getString(R.string.app_server_url);
        }
        int scheme = url.indexOf("://");
        int pathStart = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        // When there is no slash after the host the path is empty and the result is the base plus
        // "/". When there is no scheme, the search starts at the first character.
        String path = pathStart < 0 ? "" : url.substring(pathStart).replaceFirst("^/+", "");
        return base.replaceFirst("/+$", "") + "/" + path;
    }

    /**
     * 每个请求都带的公共参数：userid、token
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", SharedPreferencesUtil.getInstance(context).getUserid());
        params.put("token", SharedPreferencesUtil.getInstance(context).getToken());
        return params;
    }

    /**
     * @param params 可为null（只发公共参数）；值原样发送
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String unused,
                                final DataCallBack callBack) {
        // Caller fields are put after the common ones, so a caller's userid or token replaces the
        // cached value.
        Map<String, String> all = getCommonParams(context);
        if (params != null) {
            all.putAll(params);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // A null value is sent as an empty field rather than dropped; HashMap gives the fields
            // no fixed order.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(getServerUrl(context, url)).post(body.build()).build();
        // Posting through this handler moves every callback onto the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.requestFailure(call.request(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try {
                    // The body is read here on OkHttp's background thread, whatever the HTTP
                    // status code, so the main thread never blocks on it.
                    result = response.body().string();
                } catch (IOException e) {
                    // A read error takes the same path as a network failure.
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> {
                    try {
                        callBack.requestSuccess(result);
                    } catch (Exception e) {
                        // 回调里解析出错：打印后按失败回调，调用方据此解除等待状态
                        e.printStackTrace();
                        // The request is null because this failure comes from the callback, not
                        // from the network.
                        callBack.requestFailure(null, new IOException(e));
                    }
                });
            }
        });
    }
}
