/*
 * Re-exports resource IDs from the generated R class, grouped by resource type into nested classes
 * whose names mirror R's, so SDK code writes ResIds.layout.x, ResIds.id.x and so on. It also holds
 * two fixed hint strings. Each int field copies its R value when its nested class is initialized,
 * so a resource renamed in R must be renamed here too, or compilation fails.
 */
package com.dorrevik.util;

import com.dorrevik.R;

/**
 * 项目的资源ID, 按类型取自aapt生成的R
 */
public final class ResIds {

    private ResIds() {
    }

    /**
     * Layouts inflated by SDK activities and fragments; for example, UpgradeFragment inflates
     * sdk_upgrade.
     */
    public static final class layout {
        public static final int sdk_activity = R.layout.sdk_activity;
        public static final int sdk_plain_page = R.layout.sdk_plain_page;
        public static final int sdk_web_page = R.layout.sdk_web_page;
        public static final int sdk_login = R.layout.sdk_login;
        public static final int sdk_prompt = R.layout.sdk_prompt;
        public static final int sdk_points = R.layout.sdk_points;
        public static final int sdk_money_prompt = R.layout.sdk_money_prompt;
        public static final int sdk_pay = R.layout.sdk_pay;
        public static final int sdk_upgrade = R.layout.sdk_upgrade;
    }

    /**
     * View IDs inside those layouts. fragment_container holds the current SDK page fragment, and
     * page_title is the title bar text that the tests read.
     */
    public static final class id {
        public static final int fragment_container = R.id.fragment_container;
        public static final int page_title = R.id.page_title;
        public static final int web_view = R.id.web_view;
        public static final int login_user = R.id.login_user;
        public static final int login_password = R.id.login_password;
        public static final int login_button = R.id.login_button;
        public static final int prompt_content = R.id.prompt_content;
        public static final int prompt_button_left = R.id.prompt_button_left;
        public static final int prompt_button_right = R.id.prompt_button_right;
        public static final int points_total = R.id.points_total;
        public static final int adv_list = R.id.adv_list;
        public static final int money_input = R.id.money_input;
        public static final int money_confirm = R.id.money_confirm;
        public static final int pay_product = R.id.pay_product;
        public static final int pay_money = R.id.pay_money;
        public static final int pay_body = R.id.pay_body;
        public static final int pay_button = R.id.pay_button;
        public static final int pay_result = R.id.pay_result;
        public static final int upgrade_version = R.id.upgrade_version;
        public static final int upgrade_notes = R.id.upgrade_notes;
        public static final int upgrade_button = R.id.upgrade_button;
    }

    /**
     * Enter and exit animations for fragment transitions.
     */
    public static final class anim {
        public static final int fragment_enter = R.anim.fragment_enter;
        public static final int fragment_exit = R.anim.fragment_exit;
    }

    /**
     * String resources, read through a Context, for lottery errors, the not-logged-in message and
     * countdown text.
     */
    public static final class string {
        public static final int notLoggedIn = R.string.notLoggedIn;
        public static final int lotteryFailed = R.string.lotteryFailed;
        public static final int lotteryInvalid = R.string.lotteryInvalid;
        public static final int countdownSeconds = R.string.countdownSeconds;
        public static final int countdownFinished = R.string.countdownFinished;
    }

    /**
     * Color used for the countdown when it is disabled.
     */
    public static final class color {
        public static final int countdownDisabled = R.color.countdownDisabled;
    }

    /**
     * Theme applied to SDK pages.
     */
    public static final class style {
        public static final int sdkTheme = R.style.sdkTheme;
    }

    /** 提示文字 */
    public static final class Text {
        /**
         * Hints shown while the example app is downloaded for an update or for a first install.
         * They are plain constants rather than resources, so no Context is needed to read them.
         */
        public static final String GAME_CENTER_UPDATE_HINT = "示例APP版本过低，正在下载新版本";
        public static final String GAME_CENTER_INSTALL_HINT = "正在下载示例APP，下载完成后将启动安装";
    }
}
