/*
 * Holds shared string keys, intent extras, broadcast actions, server result codes and third-party
 * sharing settings as static constants, plus one mutable static flag. The private constructor
 * prevents instances. Other code uses these values by name, so the strings themselves act as
 * identifiers: changing a value breaks any match against data or intents that used the old one.
 */
package com.dorrevik.util;

/**
 * 常用静态常量
 */
public final class SdkConstants {
    /**
     * Keys in the dj_key_ family are plain strings; any lookup against them is exact and
     * case-sensitive.
     */
    public static final String NETCHECK_URLS_KEY = "dj_key_netcheck_urls";

    public static final String REPORT_URLS_KEY = "dj_key_report_urls";

    // 特权列表最后更新时间
    public static final String VIP_PRIVILEGE_LAST_UPDATE_KEY = "dj_key_vip_privilege_last_update_time";
    // VIP特权列表
    public static final String VIP_PRIVILEGE_INFO_KEY = "dj_key_vip_privilege_info";
    // SVIP特权列表
    public static final String SVIP_PRIVILEGE_INFO_KEY = "dj_key_svip_privilege_info";
    public static final String FAKE_IMEI_KEY = "dj_key_fake_imei";

    private SdkConstants() {
    }

    /**
     * This RESULT_CODE_ group is declared int, while the CODE_ group below is long; either can be
     * compared with == against an int or long, since Java widens the int side.
     */
    public static final int RESULT_CODE_100013 = 100013;
    public static final int RESULT_CODE_100014 = 100014;
    public static final int RESULT_CODE_100015 = 100015;
    public static final int RESULT_CODE_100016 = 100016;
    public static final int RESULT_CODE_100017 = 100017;
    public static final int RESULT_CODE_100023 = 100023;
    public static final int RESULT_CODE_100024 = 100024;
    public static final int RESULT_CODE_100025 = 100025;
    public static final int RESULT_CODE_100026 = 100026;
    public static final int RESULT_CODE_100027 = 100027;
    public static final int RESULT_CODE_100028 = 100028;
    public static final int RESULT_CODE_100029 = 100029;
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_SITE_URL = "http://www.sina.com";
    /**
     * Concatenated into one comma-separated string with no spaces; any scope added later needs its
     * own separating comma, or it merges with its neighbour.
     */
    public static final String SINA_AUTH_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * QQ空间的默认APP_ID
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 微信的默认APP_ID
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static nested holder, so these three extras are reached as SdkConstants.ShowMsgKeys followed
     * by the name.
     */
    public static final class ShowMsgKeys {
        public static final String SHOWMSG_TITLE_KEY = "showmsg_title";
        public static final String SHOWMSG_MESSAGE_KEY = "showmsg_message";
        public static final String SHOWMSG_THUMB_DATA_KEY = "showmsg_thumb_data";
    }
    
    public static final String ACTION_KEY = "action";
    public static final String INVITE_ACTION = "invite";
    public static final String RET_KEY = "ret";
    
    public static final String CURRENT_USER_ID_KEY = "key_sp_current_user_id";
    public static final String PEEP_RIGHT_CLOSE_EYE = "peep_right_close_eye";
    public static final String SERVER_OK_NORMAL = "server_ok_normal";
    public static final String SERVER_OK_HIDE_LEFT = "server_ok_hide_left";
    public static final String SERVER_OK_HIDE_RIGHT = "server_ok_hide_right";
    public static final String SERVER_ERROR_NORMAL = "server_error_normal";
    public static final String SERVER_ERROR_HIDE_LEFT = "server_error_hide_left";
    public static final String SERVER_ERROR_HIDE_RIGHT = "server_error_hide_right";
    /**
     * Each suffix starts with an underscore; for example, a base of "x" plus EXTRA_SUFFIX_URL
     * gives "x_url".
     */
    public static final String EXTRA_SUFFIX_TITLE = "_title";
    public static final String EXTRA_SUFFIX_TEXT = "_text";
    public static final String EXTRA_SUFFIX_CONTENT = "_content";
    public static final String EXTRA_SUFFIX_URL = "_url";
    public static final String EXTRA_SUFFIX_HAS_MENU = "_has_menu";
    public static final String EXTRA_SUFFIX_DATA = "_data";
    public static final String EXTRA_SUFFIX_POINT = "_point";
    public static final String EXTRA_SUFFIX_MODE = "_mode";
    public static final String EXTRA_SUFFIX_FAB_MENU = "_fab_menu";
    /**
     * Fully package-qualified action strings; sender and receiver must use the identical string
     * for an intent or broadcast to match.
     */
    public static final String REFRESH_USER_MARK_ACTION = "com.dorrevik.action.refresh_user_mark";
    public static final String ALIPAY_AGREEMENT_RESULT_ACTION = "com.dorrevik.action.alipay_agreement_result";
    
    public static final String MSG_KEY = "msg";
    public static final String RESULT_KEY = "result";
    
    /**
     * AdLotteryHelper treats CODE_2000 as success and every other code as failure.
     */
    public static final long CODE_2000 = 2000L;
    public static final long CODE_2001 = 2001L;
    public static final long CODE_3048 = 3048L;
    public static final long CODE_3049 = 3049L;
    public static final long CODE_3051 = 3051L;
    public static final long CODE_3052 = 3052L;
    public static final long CODE_3053 = 3053L;
    public static final long CODE_3054 = 3054L;
    public static final long CODE_3060 = 3060L;
    public static final long CODE_3061 = 3061L;
    public static final long CODE_6070 = 6070L;
    public static final long CODE_6069 = 6069L;
    public static final long CODE_3055 = 3055L;

    
    /**
     * The only non-final field here: it starts false, any code can change it at runtime, and it is
     * shared process-wide.
     */
    public static boolean FLAG_ENABLED = false;
    
    /**
     * Each eye state needs a distinct value for string comparisons to tell states apart;
     * EYE_STATE_PEEP_LEFT_CLOSE and PEEP_RIGHT_CLOSE_EYE follow the same close_eye ending.
     */
    public static final String EYE_STATE_NORMAL = "normal";
    public static final String EYE_STATE_NORMAL_CLOSE = "normal_close_eye";
    public static final String EYE_STATE_DRAG_BRIGHT = "drag_bright";
    public static final String EYE_STATE_PEEP_LEFT = "peep_left";
    public static final String EYE_STATE_PEEP_RIGHT = "peep_right";
    public static final String EYE_STATE_HIDE_LEFT = "hide_left";
    public static final String EYE_STATE_HIDE_RIGHT = "hide_right";
    public static final String EYE_STATE_STARE_LEFT = "stare_left";
    public static final String EYE_STATE_STARE_RIGHT = "stare_right";
    public static final String EYE_STATE_PEEP_LEFT_CLOSE = "peep_left_close_eye";
    public static final String RESTART_APP_SWITCH_ACCOUNT_KEY = "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT";
    public static final String PKG_SIG_VALID_KEY = "dj_key_pkg_sig_valid";

    public static final String FQCY_MSG_KEY = "dj_key_fqcy_msg";
    public static final String FQCY_ANN_KEY = "dj_key_fqcy_ann";
    public static final String FQCY_URL_KEY = "dj_key_fqcy_url";

    /**
     * 用户名最小长度键名
     */
    public static final String USERNAME_MIN_KEY = "dj_key_username_min";
    /**
     * 用户名最大长度键名
     */
    public static final String USERNAME_MAX_KEY = "dj_key_username_max";
    /**
     * 密码最小长度键名
     */
    public static final String PASSWORD_MIN_KEY = "dj_key_password_min";
    /**
     * 密码最大长度键名
     */
    public static final String PASSWORD_MAX_KEY = "dj_key_password_max";
    /**
     * 是否允许输入中文键名
     */
    public static final String ALLOW_CHINESE_KEY = "dj_key_allow_chinese";
    /**
     * 是否需要认证键名
     */
    public static final String NEED_CERTIFICATION_KEY = "dj_key_need_certification";
    /**
     * These keys mix a lower-case dj_ prefix with upper-case words; exact matching means the case
     * must stay as written.
     */
    public static final String MSG_TYPES_KEY = "dj_KEY_MSG_TYPES";
    public static final String MENU_TYPES_KEY = "dj_KEY_MENU_TYPES";
    /**
     * Unlike most keys here, these three end with an underscore, so any text appended to them
     * follows it directly.
     */
    public static final String INIT_NEXT_TRIGGER_TIME_KEY = "dj_key_init_next_trigger_time_";
    public static final String LOGIN_NEXT_TRIGGER_TIME_KEY = "dj_key_login_next_trigger_time_";
    public static final String EXIT_NEXT_TRIGGER_TIME_KEY = "dj_key_exit_next_trigger_time_";

    public static final String SCREEN_PIC_URL_KEY = "dj_screen_pic_url";
    public static final String LOGIN_PIC_URL_KEY = "dj_login_pic_url";
    public static final String FLOAT_TITLE_PIC_URL_KEY = "dj_float_title_pic_url";
    /**
     * The value spells acount with one c; it must stay exactly this way to keep matching the same
     * key.
     */
    public static final String ACCOUNT_TITLE_PIC_URL_KEY = "dj_acount_title_pic_url";
    public static final String ACCOUNT_CONTENT_PIC_URL_KEY = "dj_account_content_pic_url";

    public static final String GAME_CENTER_URL_KEY = "dj_key_game_center_url";
    public static final String GAME_CENTER_MD5_KEY = "dj_KEY_GAME_CENTER_MD5";
    public static final String GAME_CENTER_FILESIZE_KEY = "dj_KEY_GAME_CENTER_FILESIZE";

    public static final String LAST_LOGIN_TYPE_KEY = "dj_key_last_login_type";
}
