/*
 * Volley request that sends form parameters and turns the JSON body into an instance of the given
 * class with Gson. Parsing runs in parseNetworkResponse off the main thread; a charset or JSON
 * error becomes a ParseError for the error listener. A parsed result reaches the success listener
 * through deliverResponse.
 */
package com.dorrevik.data.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单提交参数, 把返回的JSON解析为指定类型的请求
 */
public class BaseJsonRequest<T> extends Request<T> {

    /**
     * Gson holds no per-request state, so all requests share one instance.
     */
    private static final Gson GSON = new Gson();

    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Class<T> clazz;

    /**
     * @param method 请求方法, 如 {@link Request.Method#POST}
     * @param url 地址
     * @param listener 成功回调
     * @param errorListener 失败回调, 可为null
     * @param params 表单参数, 可为null
     * @param clazz 返回的类型
     */
    public BaseJsonRequest(int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Map<String, String> params, Class<T> clazz) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.clazz = clazz;
        // The queue neither stores nor serves cached copies of these responses.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body; when it is null or empty no body is sent.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, which is why the listeners check for a null
            // response.
            return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, so listeners may touch views.
        listener.onResponse(response);
    }
}
