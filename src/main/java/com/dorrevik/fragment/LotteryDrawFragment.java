/*
 * Web page whose address is built by ApiUrls.lotteryPageUrl from the lottery arguments and the
 * saved login user. Without a saved user, user_id and token are sent as empty strings.
 */
package com.dorrevik.fragment;

import android.os.Bundle;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;

/**
 * 抽奖页面: 由抽奖参数和登录用户生成的网页
 */
public class LotteryDrawFragment extends CommonWebviewFragment {

    @Override
    protected String getUrl() {
        Bundle args = getArguments();
        UserTO user = Util.getUserTO(getActivity());
        // Missing lottery id, style or draw id arguments read as 0 from the Bundle getters.
        return ApiUrls.lotteryPageUrl(getActivity(), args.getLong(SdkActivity.LOTTERY_ID_KEY),
                user != null ? user.getUserId() : "", args.getInt(SdkActivity.LOTTERY_STYLE_KEY),
                args.getLong(SdkActivity.LOTTERY_DRAW_ID_KEY), user != null ? user.getToken() : "");
    }
}
