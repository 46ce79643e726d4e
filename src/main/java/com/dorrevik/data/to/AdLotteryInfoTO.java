/*
 * Gson fills these fields by name; missing ones stay 0 or null.
 */
package com.dorrevik.data.to;

/**
 * 领奖信息
 */
public class AdLotteryInfoTO {

    private int style;
    private String rule;
    private long drawId;

    public int getStyle() {
        return style;
    }

    public String getRule() {
        return rule;
    }

    public long getDrawId() {
        return drawId;
    }
}
