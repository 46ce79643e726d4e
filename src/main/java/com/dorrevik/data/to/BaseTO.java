/*
 * Common response fields; LoginFragment compares code with SdkConstants.CODE_2000.
 */
package com.dorrevik.data.to;

/**
 * 服务端返回的基本结构
 */
public class BaseTO {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    /** 服务端的提示信息 */
    public String getMsg() {
        return msg;
    }
}
