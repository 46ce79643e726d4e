/*
 * Shares one Volley queue for all SDK requests, created on the first addRequest. It is built from
 * the application context, and synchronization keeps simultaneous first calls from creating two
 * queues.
 */
package com.dorrevik.data.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用唯一的请求队列
 */
public final class RequestManager {

    private static RequestQueue queue;

    private RequestManager() {
    }

    public static synchronized void addRequest(Context context, Request<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
