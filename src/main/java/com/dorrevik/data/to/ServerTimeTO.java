/*
 * Gson target for the time response, adding time to code and msg.
 */
package com.dorrevik.data.to;

/**
 * 服务器时间
 */
public class ServerTimeTO extends BaseTO {

    /** 毫秒 */
    private long time;

    public long getTime() {
        return time;
    }
}
