/*
 * Claims a lottery prize for the logged-in user, then opens the page that shows it.
 * requestAdLottery runs its guards and posts to the lottery request URI through RequestManager. On
 * a CODE_2000 reply it builds the page URL from the returned info and passes it to
 * openLotteryPage; any other reply or a network error shows a failure toast. openLotteryPage can
 * also be called directly: it validates style and rule, then opens the link externally for styles
 * 7–12, or starts SdkActivity on a result or draw page for styles 1–6. A single static flag blocks
 * overlapping requests.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.AdLotteryDataTO;
import com.dorrevik.data.to.AdLotteryInfoTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.FloatFragment;

public final class AdLotteryHelper {

    /**
     * Shared by all callers: set just before the request is queued and cleared in both the success
     * and error listeners, so a second claim is ignored while one is in flight. If neither
     * listener ever runs, it stays true and later claims return silently.
     */
    private static boolean requesting = false;

    /***
     * 请求领奖
     * 
     * @param context 上下文
     * @param fragment 打开链接用的fragment, 可为null
     * @param lotteryId 活动id
     * @param drawId 开奖ID
     */
    public static void requestAdLottery(final Context context, final FloatFragment fragment, final long lotteryId,
            final long drawId) {
        // A repeat tap or an in-flight request returns without a toast, unlike the checks below.
        if (requesting || Util.isFastDoubleClick()) {
            return;
        }
        if (!Util.isLogined(context)) {
            Toast.makeText(context, context.getResources().getString(ResIds.string.notLoggedIn), Toast.LENGTH_LONG).show();
            return;
        }
        // drawId is not checked here; a zero or negative lottery id fails before any network call.
        if (lotteryId <= 0) {
            Toast.makeText(context, context.getResources().getString(ResIds.string.lotteryFailed), Toast.LENGTH_LONG).show();
            return;
        }
        // The listener below captures user, so the page URL uses the id and token as they were at
        // the tap, not at the reply.
        final UserTO user = Util.getUserTO(context);
        final Uri uri = ApiUrls.lotteryRequestUri(context, user.getUserId(), drawId, lotteryId);
        // Set only after every guard has passed, so a rejected call never leaves the flag set.
        requesting = true;
        // 访问服务端接口
        RequestManager.addRequest(context,
                new BaseJsonRequest<AdLotteryDataTO>(Request.Method.POST, uri.toString(), new Response.Listener<AdLotteryDataTO>() {
                    @Override
                    public void onResponse(final AdLotteryDataTO response) {
                        requesting = false;
                        // A null response or any code other than CODE_2000 counts as failure. On
                        // success, style, rule and draw id come from the reply rather than from
                        // the arguments, so the reply's drawId replaces the one that was sent.
                        if (response != null && response.getCode() == SdkConstants.CODE_2000) {
                            final AdLotteryInfoTO info = response.getData().getInfo();
                            final String lotteryUrl = ApiUrls.lotteryPageUrl(context, lotteryId, user.getUserId(),
                                    info.getStyle(), info.getDrawId(), user.getToken());
                            // 获取到url, 打开抽奖页面
                            openLotteryPage(context, fragment, lotteryId, info.getStyle(), info.getRule(),
                                    lotteryUrl, 1, info.getDrawId());
                        } else {
                            Toast.makeText(context, context.getResources().getString(ResIds.string.lotteryFailed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Cleared before the toast so the user can retry at once.
                        requesting = false;
                        Toast.makeText(context, context.getResources().getString(ResIds.string.lotteryFailed), Toast.LENGTH_LONG)
                                .show();
                    }
                }, null, AdLotteryDataTO.class));

    }

    /***
     * 打开展示中奖内容的页面
     * 
     * @param context
     * @param fragment 打开外部链接用的fragment, 可为null
     * @param lotteryId 活动id
     * @param style 活动类型, 范围[1, 12]
     * @param rule 活动规则
     * @param link 链接
     * @param from 来源是：领码||领奖:作为区分条件
     * @param drawId 开奖ID
     */
    public static void openLotteryPage(final Context context, FloatFragment fragment, final long lotteryId, final int style,
            final String rule, final String link, final int from, final long drawId) {
        // A zero lottery id, a style outside 1–12 or an empty rule is rejected with a short toast;
        // for example, style 0 or 13 stops here. Negative ids pass this check, unlike in
        // requestAdLottery.
        if (lotteryId == 0 || (style > 12 || style <= 0) || TextUtils.isEmpty(rule)) {
            Toast.makeText(context, context.getResources().getString(ResIds.string.lotteryInvalid), Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent();
        // Styles 7–12 use only link and ignore rule, drawId and from. With a fragment, the
        // fragment opens the link; otherwise SdkActivity starts on its web view page.
        if (style >= 7 && style <= 12) {
            // 跳转外部链接
            if (fragment != null) {
                fragment.openLink("", link, "");
            } else {
                intent.putExtra("KEY_POSITION", SdkActivity.WEBVIEW_PAGE);
                intent.putExtra("KEY_LINK", link);
                intent.putExtra("KEY_THEME", ResIds.style.sdkTheme);
                intent.setClass(context, SdkActivity.class);
                // Starting an activity from a non-Activity context, such as an application
                // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return;
        }
        // 跳转到领奖界面
        switch (style) {
        case 1:
        case 2:
        case 3:
            intent.putExtra("KEY_POSITION", SdkActivity.LOTTERY_RESULT_PAGE);
            break;
        case 4:
        case 5:
        case 6:
            intent.putExtra("KEY_POSITION", SdkActivity.LOTTERY_DRAW_PAGE);
            break;
        default:
        }
        // Both pages get the same full set of lottery extras, including from and drawId.
        intent.putExtra("KEY_THEME", ResIds.style.sdkTheme);
        intent.putExtra("KEY_LOTTERY_ID", lotteryId);
        intent.putExtra("KEY_LOTTERY_DRAW_ID", drawId);
        intent.putExtra("KEY_LOTTERY_STYLE", style);
        intent.putExtra("KEY_LOTTERY_RULE", rule);
        intent.putExtra("KEY_LOTTERY_FROM", from);
        intent.setClass(context, SdkActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
