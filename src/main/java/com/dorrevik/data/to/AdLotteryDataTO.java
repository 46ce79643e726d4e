/*
 * Gson target for the lottery request's JSON; data, and info inside it, stay null when absent.
 */
package com.dorrevik.data.to;

/**
 * 领奖请求的返回
 */
public class AdLotteryDataTO extends BaseTO {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private AdLotteryInfoTO info;

        public AdLotteryInfoTO getInfo() {
            return info;
        }
    }
}
