/*
 * Holds the crash report code and the server address settings; getServer reads the system property
 * on every call.
 */
package com.dorrevik.config;

/**
 * 配置常量
 */
public final class Constants {

    /** 崩溃上报的代码 */
    public static final String CC_CRASH = "CC_CRASH";

    /** 服务器地址的系统属性名 */
    public static final String SERVER_PROPERTY = "dorrevik.server";

    /** 默认服务器地址 */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private Constants() {
    }

    /**
     * 服务器地址, 以"/"结尾
     */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // A slash is added when missing, so paths such as lottery/draw join the server as a
        // separate segment.
        return server.endsWith("/") ? server : server + "/";
    }
}
