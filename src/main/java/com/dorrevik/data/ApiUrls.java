/*
 * Builds each server endpoint by appending a relative path to Constants.getServer() and adding
 * query parameters through Uri.Builder, which percent-encodes every value. The lottery draw and
 * code URIs return a Uri; the page, time, stats, login and pay URLs return strings. Login and pay
 * carry their fields in the POST form body instead of the query.
 */
package com.dorrevik.data;

import android.content.Context;
import android.net.Uri;

import com.dorrevik.Dorrevik;
import com.dorrevik.config.Constants;

/**
 * 服务端接口地址
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    private static Uri.Builder api(String path) {
        // getServer always ends with "/", so api("time") yields the server address followed
        // directly by time.
        return Uri.parse(Constants.getServer() + path).buildUpon();
    }

    /** 领奖请求 */
    public static Uri lotteryRequestUri(Context context, String userId, long drawId, long lotteryId) {
        return api("lottery/draw").appendQueryParameter("app_id", Dorrevik.getAppId())
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("draw_id", String.valueOf(drawId))
                .appendQueryParameter("lottery_id", String.valueOf(lotteryId)).build();
    }

    /** 抽奖页面 */
    public static String lotteryPageUrl(Context context, long lotteryId, String userId, int style, long drawId,
            String token) {
        // LotteryDrawFragment passes empty strings for user_id and token when no user is saved.
        return api("lottery/page").appendQueryParameter("app_id", Dorrevik.getAppId())
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("lottery_id", String.valueOf(lotteryId))
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("style", String.valueOf(style))
                .appendQueryParameter("draw_id", String.valueOf(drawId))
                .appendQueryParameter("token", token).build().toString();
    }

    /** 代码上报, 如崩溃 */
    public static Uri buildCodeUri(String code, String message) {
        // Encoding keeps a crash message with spaces or newlines as one msg value.
        return api("code").appendQueryParameter("app_id", Dorrevik.getAppId())
                .appendQueryParameter("code", code)
                .appendQueryParameter("msg", message).build();
    }

    /** 服务器时间 */
    public static String getServerTimeUrl() {
        return api("time").build().toString();
    }

    /** 统计上传 */
    public static String getStatsUploadUrl() {
        return api("stats/upload").build().toString();
    }

    /** 登录 */
    public static String getLoginUrl() {
        return api("login").build().toString();
    }

    /** 支付 */
    public static String getPayUrl() {
        return api("pay").build().toString();
    }
}
