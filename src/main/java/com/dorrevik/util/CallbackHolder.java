/*
 * Static slot through which the prompt page reports which button was pressed.
 */
package com.dorrevik.util;

import com.dorrevik.CallbackListener;

/**
 * 保存页面之间传递的回调
 */
public final class CallbackHolder {

    /** 提示页面按钮的回调: 0 左边按钮, 1 右边按钮 */
    public static CallbackListener dialogCallback;

    private CallbackHolder() {
    }
}
