/*
 * Prompt page with text and two buttons taken from the arguments. Pressing either calls
 * CallbackHolder.dialogCallback with 0 for the left button or 1 for the right, and null content,
 * then closes the activity.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResIds;

/**
 * 两个按钮的提示页面, 按下按钮时回调 {@link CallbackHolder#dialogCallback}: 0 左边, 1 右边
 */
public class SettingsFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_prompt, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(ResIds.id.prompt_content)).setText(args.getString(SdkActivity.CONTENT_KEY));
        // The index passed here is what the callback receives as which.
        bindButton(view, ResIds.id.prompt_button_left, args.getString(SdkActivity.TEXT_BUTTON1_KEY), 0);
        bindButton(view, ResIds.id.prompt_button_right, args.getString(SdkActivity.TEXT_BUTTON2_KEY), 1);
        return view;
    }

    private void bindButton(View view, int id, String text, final int which) {
        Button button = (Button) view.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a callback set after the page opened is still used; when
                // none is set the page just closes.
                CallbackListener callback = CallbackHolder.dialogCallback;
                if (callback != null) {
                    callback.callback(which, null);
                }
                // Runs after the callback returns, whether or not a callback was set.
                getActivity().finish();
            }
        });
    }
}
