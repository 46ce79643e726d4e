package com.dorrevik.fragment;

/**
 * 抽奖结果页面, 与抽奖页面相同
 */
public class LotteryResultFragment extends LotteryDrawFragment {
}
