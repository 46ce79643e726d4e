/*
 * Pay page: shows the product name, amount and description from its arguments; the button posts an
 * order with app id, order number, amount and product name to the pay URL. The result TextView
 * shows a progress text while waiting, then the server's msg or a failure text. The view reads the
 * arguments it was started with, so it expects the extras that MoneyPromptFragment forwards.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.ResIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面: 显示商品、金额和描述, 按下支付按钮时向支付地址提交订单
 */
public class PayFragment extends SdkFragment {

    private TextView result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_pay, container, false);
        final Bundle args = getArguments();
        ((TextView) view.findViewById(ResIds.id.pay_product)).setText(args.getString(SdkActivity.PRODUCT_NAME_KEY));
        ((TextView) view.findViewById(ResIds.id.pay_money))
                .setText(String.format("%.2f元", args.getFloat(SdkActivity.MONEY_KEY)));
        ((TextView) view.findViewById(ResIds.id.pay_body)).setText(args.getString(SdkActivity.BODY_KEY));
        // Kept in a field so the request callbacks can write into it.
        result = (TextView) view.findViewById(ResIds.id.pay_result);
        view.findViewById(ResIds.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(args);
            }
        });
        return view;
    }

    private void pay(Bundle args) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", Dorrevik.getAppId());
        // A missing order number or product name is sent as "" instead of null.
        params.put("order_no", args.getString(SdkActivity.ORDER_NO_KEY, ""));
        // String.valueOf on a float, so 6 is sent as "6.0".
        params.put("money", String.valueOf(args.getFloat(SdkActivity.MONEY_KEY)));
        params.put("product_name", args.getString(SdkActivity.PRODUCT_NAME_KEY, ""));
        // Set before the request is queued, so the text shows while the request is in flight.
        result.setText("正在支付…");
        RequestManager.addRequest(getActivity(), new BaseJsonRequest<BaseTO>(Request.Method.POST, ApiUrls.getPayUrl(),
                new Response.Listener<BaseTO>() {
                    @Override
                    public void onResponse(BaseTO response) {
                        // Any parsed response shows its msg, whatever its code; only a null parse
                        // falls back to the failure text.
                        result.setText(response != null ? response.getMsg() : "支付失败");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on network errors and on the ParseError from bad JSON.
                        result.setText("支付失败");
                    }
                }, params, BaseTO.class));
    }
}
