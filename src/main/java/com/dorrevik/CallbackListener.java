package com.dorrevik;

/**
 * 回调接口
 */
public interface CallbackListener {

    /**
     * @param which 触发回调的选项
     * @param content 回调内容, 可为null
     */
    void callback(int which, Object content);
}
