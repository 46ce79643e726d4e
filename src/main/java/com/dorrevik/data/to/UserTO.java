/*
 * Login response; Util.saveUserTO stores it and LotteryDrawFragment reads userId and token from
 * it.
 */
package com.dorrevik.data.to;

/**
 * 登录用户, 也是登录接口的返回
 */
public class UserTO extends BaseTO {

    private String userId;
    private long mid;
    private String token;

    public String getUserId() {
        return userId;
    }

    public long getMid() {
        return mid;
    }

    public String getToken() {
        return token;
    }
}
