/*
 * Asks for a top-up amount and, when it is positive, opens SdkActivity at PAY_PAGE with all of
 * this page's arguments plus the amount, then closes itself. Empty or invalid input shows a prompt
 * toast and stays on the page.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResIds;

/**
 * 输入充值金额, 然后进入支付页面
 */
public class MoneyPromptFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_money_prompt, container, false);
        final EditText input = (EditText) view.findViewById(ResIds.id.money_input);
        view.findViewById(ResIds.id.money_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 when parsing fails, so empty and non-numeric input reach the same prompt
                // as zero.
                float money = 0F;
                try {
                    money = Float.parseFloat(input.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // 空或无效的金额
                }
                // Rejects zero and negatives; for example "abc" becomes 0 and "-5" becomes -5, and
                // both show the toast.
                if (money <= 0F) {
                    Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), SdkActivity.class);
                // Copies the order, product and body extras so PayFragment can read them, then
                // overrides position and money.
                intent.putExtras(getArguments());
                intent.putExtra(SdkActivity.POSITION_KEY, SdkActivity.PAY_PAGE);
                // Stored as a float, which PayFragment reads with getFloat.
                intent.putExtra(SdkActivity.MONEY_KEY, money);
                startActivity(intent);
                // Closes the prompt, so leaving the pay page does not return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
