/*
 * Hosts the SDK's screens in one activity. onCreate reads a page number from the launching
 * intent's extras and a switch calls one show method, which builds a fragment, passes it intent
 * extras (as they are or repackaged under new keys) and adds it to the single container under its
 * class-name tag. The last fragment shown is kept in currentFragment, so back presses and activity
 * results reach it. A URI whose scheme matches the app scheme skips all of this: the result is
 * rebroadcast and the activity finishes. A restart receiver is registered in onResume and
 * unregistered in onPause, guarded by a static flag shared by all instances.
 */
package com.dorrevik.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.PointsAdvFragment;
import com.dorrevik.fragment.TitledWebFragment;
import com.dorrevik.fragment.SdkFragment;
import com.dorrevik.fragment.SettingsFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.HelpFragment;
import com.dorrevik.fragment.FloatFragment;
import com.dorrevik.fragment.MainFragment;
import com.dorrevik.fragment.LotteryDrawFragment;
import com.dorrevik.fragment.LotteryResultFragment;
import com.dorrevik.fragment.PortraitPageFragment;
import com.dorrevik.fragment.NoticeFragment;
import com.dorrevik.fragment.LandscapePageFragment;
import com.dorrevik.fragment.PortraitAltPageFragment;
import com.dorrevik.fragment.SimplePageFragment;
import com.dorrevik.fragment.MoneyPromptFragment;
import com.dorrevik.fragment.PayFragment;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.FloatDetailFragment;
import com.dorrevik.fragment.LinkPageFragment;
import com.dorrevik.receiver.RestartBroadcastReceiver;
import com.dorrevik.util.ResIds;
import com.dorrevik.util.SdkLifecycle;

import java.util.ArrayList;

/**
 * sdk的activity
 */
public class SdkActivity extends FragmentActivity {

    /**
     * Both lottery show methods read these three keys from the intent extras and put them back
     * into the fragment arguments under the same names.
     */
    public static final String LOTTERY_STYLE_KEY = "KEY_LOTTERY_STYLE";
    public static final String LOTTERY_RULE_KEY = "KEY_LOTTERY_RULE";
    public static final String LOTTERY_FROM_KEY = "KEY_LOTTERY_FROM";

    /*
     * 对应不同的页面
     */
    /** 主页 */
    public final static int MAIN_PAGE = 0;
    /**
     * Its value, 111, is outside the 0 to 22 range the other page numbers use; onCreate sends it
     * straight to showPayFragment with the extras bundle.
     */
    public final static int PAY_PAGE = 111;
    /**
     * Goes to showMoneyFragment, which chooses a prompt fragment or a pay fragment from the
     * MONEY_KEY amount.
     */
    public final static int MONEY_PAGE = 1;
    /** 积分兑换 */
    public final static int ADV_PAGE = 4;
    /** 通用WebView */
    public final static int WEBVIEW_PAGE = 5;
    /** 简洁页面 */
    public final static int SIMPLE_PAGE = 6;
    /** 登录页面 */
    public final static int LOGIN_PAGE = 7;
    /**
     * Goes to showTitledPage, which shows a TitledWebFragment, not the CommonWebviewFragment used
     * by WEBVIEW_PAGE.
     */
    public final static int BROWSER_PAGE = 9;
    /** 跳转页面 */
    public final static int LINK_PAGE = 10;

    public final static int UPGRADE_PAGE = 11;
    public final static int HELP_PAGE = 12;

    public final static int PORTRAIT_PAGE = 13;
    public final static int PORTRAIT_ALT_PAGE = 14;
    public final static int LANDSCAPE_PAGE = 15;
    public final static int NOTICE_PAGE = 16;
    /**
     * Goes to showFloatPage, the only page whose fragment can be kept in a static cache and reused
     * by a later launch.
     */
    public final static int FLOAT_PAGE = 17;
    /** 设置页面 */
    public final static int SETTINGS_PAGE = 18;
    /**
     * Goes to showFloatDetailPage, which gives the new fragment the float fragment cached by
     * showFloatPage.
     */
    public final static int FLOAT_DETAIL_PAGE = 19;
    /** 抽奖页面 */
    public final static int LOTTERY_DRAW_PAGE = 20;
    public final static int LOTTERY_RESULT_PAGE = 21;
    /** 可旋转的WebView */
    public final static int WEBVIEW_LANDSCAPE_PAGE = 22;

    /** 位置 */
    public final static String POSITION_KEY = "KEY_POSITION";
    /** 订单号 */
    public final static String ORDER_NO_KEY = "KEY_ORDER_NO";
    /** 充值金额 */
    public final static String MONEY_KEY = "KEY_MONEY";
    /** 产品名称 */
    public final static String PRODUCT_NAME_KEY = "KEY_PRDUCTNAME";
    /** 订单描述 */
    public final static String BODY_KEY = "KEY_BODY";
    /** 交易号 */
    public final static String TRANS_NO_KEY = "KEY_TRANS_NO";
    /** 交易附加号 */
    public final static String TRANS_EXT_KEY = "KEY_TRANS_EXT";
    /** 区ID */
    public final static String TRANS_ZONE_ID_KEY = "KEY_TRANS_ZONEID";
    /** 区名称 */
    public final static String TRANS_ZONE_NAME_KEY = "KEY_TRANS_ZONENAME";
    /** 角色ID */
    public final static String TRANS_ROLE_ID_KEY = "KEY_TRANS_ROLEID";
    /** 角色名称 */
    public final static String TRANS_ROLE_NAME_KEY = "KEY_TRANS_ROLENAME";
    /** 链接 */
    public final static String LINK_KEY = "KEY_LINK";
    /** 标题 */
    public final static String TITLE_KEY = "KEY_TITLE";
    /** 内容 */
    public final static String CONTENT_KEY = "KEY_CONTENT";
    /** 左边按钮 */
    public final static String TEXT_BUTTON1_KEY = "KEY_TEXT_BUTTON1";
    /** 右边按钮 */
    public final static String TEXT_BUTTON2_KEY = "KEY_TEXT_BUTTON2";
    public final static String IS_FORUM_KEY = "IS_FORUM";
    /* 积分兑换 */
    public final static String ADV_KEY = "KEY_ADV";
    /** 展示顶部布局 */
    public final static String SHOW_TITLE_BAR_KEY = "KEY_SHOW_TITLE_BAR";
    /**
     * Read as an int by showAdvPage and passed on as "_point"; a missing key gives 0.
     */
    public final static String POINT_KEY = "KEY_POINT";
    /** 是否可以通过back返回 */
    public final static String CANCELABLE_KEY = "KEY_CANCELABLE";
    /**
     * Carries two kinds of value: the UpgradeTO Parcelable read by showUpgradePage, and the
     * boolean success flag put into the agreement-result broadcast.
     */
    public final static String DATA_KEY = "KEY_DATA";
    /**
     * A style resource id; values of 0 or below, including the -1 default, leave the activity's
     * declared theme in place.
     */
    public final static String THEME_KEY = "KEY_THEME";
    /**
     * Read by showFloatPage as a message id; -1 there means no id was given.
     */
    public final static String TYPE_KEY = "KEY_TYPE";
    /** 彩票的ID */
    public final static String LOTTERY_ID_KEY = "KEY_LOTTERY_ID";
    public final static String LOTTERY_DRAW_ID_KEY = "KEY_LOTTERY_DRAW_ID";

    private UserTO user;
    /** 页面标示 */
    private int position;
    /**
     * Set to true on the first onResume and stays true for the life of this instance.
     */
    private boolean resumed = false;
    /**
     * When false, onBackPressed ignores the back key, so neither the fragment nor the activity
     * sees it.
     */
    private boolean cancelable = true;
    // 缓存悬浮窗的Fragment
    private static FloatFragment cachedFloatFragment = null;
    /**
     * Action matched by the restart receiver while the activity is between onResume and onPause.
     */
    private IntentFilter restartFilter = new IntentFilter("com.dorrevik.ACTION_RESTART_GAME");
    /**
     * Static, so it is shared by every instance: while one instance holds a registered receiver,
     * another instance's onResume does not register its own.
     */
    private static boolean receiverRegistered = false;
    private RestartBroadcastReceiver restartReceiver;

    /** 当前展示的fragment */
    private SdkFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** apply the theme passed by the caller */
        int theme = getIntent().getIntExtra(THEME_KEY, -1);
        // The theme is applied before super.onCreate and setContentView, so the window and the
        // views inflated later use it.
        if (theme > 0)
            setTheme(theme);
        
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // getInt returns 0 for a missing key, so an intent without POSITION_KEY opens
            // MAIN_PAGE.
            position = data.getInt(POSITION_KEY);
            // The default of true keeps back enabled unless the caller passes false.
            cancelable = data.getBoolean(CANCELABLE_KEY, true);
        }

        // The layout must be set before any show method runs, because every transaction adds into
        // fragment_container.
        setContentView(ResIds.layout.sdk_activity);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            // The expected scheme is a fixed prefix joined with the app id, so each host app gets
            // its own scheme and another app's callback will not match.
            String appScheme = "dcnngsdk".concat(Dorrevik.getAppId());
            if (!TextUtils.isEmpty(scheme) && appScheme.equals(scheme)) {
                // alipay agreement result returned through the app scheme
                String isSuccessParam = uri.getQueryParameter("is_success");
                // Only the exact value "T" counts as success; a missing parameter or any other
                // value, such as "F" or "t", gives false.
                boolean isSuccess = (isSuccessParam != null && isSuccessParam.equals("T"));
                Intent resultIntent =
                        new Intent("com.dorrevik.action.alipay_agreement_result");
                resultIntent.putExtra(SdkActivity.DATA_KEY, isSuccess);
                sendBroadcast(resultIntent);
                // Returns before SdkLifecycle.onActivityCreated and the page switch, so no
                // fragment is shown; finishing here still leads to onDestroy.
                finish();
                return;
            }
        }

        // Paired with onActivityDestroyed in onDestroy.
        SdkLifecycle.onActivityCreated(this);
        // A page number with no case here, such as 2, 3 or 8, leaves the container empty but the
        // activity stays open.
        switch (position) {
            case MAIN_PAGE:
                showMainPage();
                break;
            case HELP_PAGE:
                showHelpPage();
                break;
            case LOGIN_PAGE:
                showLoginPage();

                break;
            case LINK_PAGE:
                showLinkPage();
                break;

            case UPGRADE_PAGE:
                showUpgradePage();
                break;
            case NOTICE_PAGE:
                showNoticePage();
                break;
            case FLOAT_PAGE:
                showFloatPage();
                break;
            case SETTINGS_PAGE:
                showSettingsPage();
                break;
            case FLOAT_DETAIL_PAGE:
                showFloatDetailPage();
                break;
            case BROWSER_PAGE:
                showTitledPage();
                break;
            case WEBVIEW_PAGE:
                showWebviewPage();
                break;
            case WEBVIEW_LANDSCAPE_PAGE:
                showWebviewLandscapePage();
                break;
            case SIMPLE_PAGE:
                showSimplePage();
                break;
            case ADV_PAGE:
                showAdvPage();
                break;
            case MONEY_PAGE:
                // MONEY_PAGE and PAY_PAGE both receive the whole extras bundle; data is non-null
                // on these paths only if the caller sent extras.
                showMoneyFragment(data);
                break;
            case PAY_PAGE:
                showPayFragment(data);
                break;
            case PORTRAIT_PAGE:
                showPortraitPage();
                break;
            case PORTRAIT_ALT_PAGE:
                showPortraitAltPage();
                break;
            case LANDSCAPE_PAGE:
                showLandscapePage();
                break;
            case LOTTERY_DRAW_PAGE:

                showLotteryDrawPage();

                break;
            case LOTTERY_RESULT_PAGE:
                showLotteryResultPage();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the lifecycle helper still sees the activity before
        // the platform tears it down.
        SdkLifecycle.onActivityDestroyed(this);
        super.onDestroy();
    }

    /**
     * Any fragment already holding the same tag is removed and the new one is added in one
     * transaction, so each tag has at most one fragment. Fragments with other tags are left in
     * place. commitAllowingStateLoss lets the commit run even after state has been saved, at the
     * cost that the change may not survive a restore. Nothing is put on the back stack.
     */
    private void showFragment(SdkFragment fragment, String keyTag) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        // 删除不必要的fragment
        Fragment f = mgr.findFragmentByTag(keyTag);
        if (f != null) {
            transaction.remove(f);
        }
        transaction.add(ResIds.id.fragment_container, fragment, keyTag);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Does the same steps as showFragment with enter and exit animations set first; showFloatPage
     * repeats these steps inline instead of calling it.
     */
    private void showFragmentWithAnimation(SdkFragment fragment, String keyTag,
            int enter, int exit) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.setCustomAnimations(enter, exit);
        // 删除不必要的fragment
        Fragment f = mgr.findFragmentByTag(keyTag);
        if (f != null) {
            transaction.remove(f);
        }
        transaction.add(ResIds.id.fragment_container, fragment, keyTag);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void showLoginPage() {
        String keyTag = LoginFragment.class.getName();
        showFragment(new LoginFragment(), keyTag);
    }

    /** 带标题的简单浏览器模式 */
    private void showTitledPage() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE_KEY);
        String dataLink = intent.getStringExtra(LINK_KEY);
        Bundle data = new Bundle();
        data.putString("_url", dataLink);
        data.putString("_title", title);
        TitledWebFragment fragment = new TitledWebFragment();
        fragment.setArguments(data);
        showFragment(fragment, TitledWebFragment.class.getName());
    }

    /** 跳转页面 */
    private void showLinkPage() {

        // Only the link is passed on, under "_url"; other extras are not given to the fragment.
        String dataLink = getIntent().getStringExtra(LINK_KEY);
        Bundle data = new Bundle();
        data.putString("_url", dataLink);
        LinkPageFragment fragment = new LinkPageFragment();
        String keyTag = LinkPageFragment.class.getName();
        fragment.setArguments(data);
        showFragment(fragment, keyTag);
    }

    /** 升级 */
    private void showUpgradePage() {
        // The UpgradeTO travels as a Parcelable under DATA_KEY and is handed to the fragment under
        // "_data".
        UpgradeTO up = getIntent().getParcelableExtra(SdkActivity.DATA_KEY);
        UpgradeFragment upgrade = new UpgradeFragment();
        Bundle args = new Bundle();
        args.putParcelable("_data", up);
        String keyTag = UpgradeFragment.class.getName();
        upgrade.setArguments(args);
        showFragment(upgrade, keyTag);
    }

    /** 帮助 */
    private void showHelpPage() {
        showFragment(new HelpFragment(), HelpFragment.class.getName());
    }

    /** 主页 */
    private void showMainPage() {
        showFragment(new MainFragment(), MainFragment.class.getName());
    }

    /** 公告 */
    private void showNoticePage() {
        showFragment(new NoticeFragment(), NoticeFragment.class.getName());
    }

    /**
     * Static, so it affects every instance; the next showFloatPage with no link or message id then
     * creates and caches a fresh fragment.
     */
    public static void clearFloatFragment() {
        cachedFloatFragment = null;
    }

    /** 飘窗 */
    private void showFloatPage() {

        // Created up front and dropped if a cached fragment is reused below.
        FloatFragment fragment = new FloatFragment();
        Bundle bundle = getIntent().getExtras();
        String gameId = null;
        int msgId = -1;
        if (bundle != null) {
            gameId = bundle.getString(LINK_KEY);
            msgId = bundle.getInt(TYPE_KEY, -1);
        }
        // Example: with no LINK_KEY and no TYPE_KEY (msgId stays -1), a cached fragment whose
        // reusable flag is true is reused if caching is on in Dorrevik; if it is not reusable, the
        // new fragment replaces it in the cache. With LINK_KEY "abc" or TYPE_KEY 3, the else
        // branch always caches a new fragment that gets arguments.
        if (TextUtils.isEmpty(gameId) && msgId == -1) {
            if (cachedFloatFragment != null
                    && Dorrevik.getInstance().isCacheFloatFragment) {
                // reuse the cached float fragment only when it is still usable, else cache the new one
                if (cachedFloatFragment.reusable) {
                    fragment = cachedFloatFragment;
                } else {
                    cachedFloatFragment = fragment;
                }
            } else {
                cachedFloatFragment = fragment;
            }
        } else { // arguments given: replace the cached float fragment with a new one
            cachedFloatFragment = fragment;
            // The whole extras bundle becomes the arguments, including POSITION_KEY and any other
            // extras the caller set.
            fragment.setArguments(bundle);
        }

        String keyTag = FloatFragment.class.getName();
        // Enter and exit animations for the float fragment; this is the only page shown with
        // custom animations.
        int open = ResIds.anim.fragment_enter;
        int close = ResIds.anim.fragment_exit; // 动画
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.setCustomAnimations(open, close);
        // 删除不必要的fragment
        Fragment f = mgr.findFragmentByTag(keyTag);
        if (f != null) {
            transaction.remove(f);
        }
        transaction.add(ResIds.id.fragment_container, fragment, keyTag);
        transaction.commitAllowingStateLoss();
        // A reused cached fragment is added to this activity's container even if an earlier
        // activity had shown it.
        currentFragment = fragment;
    }

    /** 设置页面 */
    private void showSettingsPage() {
        String keyTag = SettingsFragment.class.getName();
        SettingsFragment fragment = new SettingsFragment();
        Bundle data = getIntent().getExtras();
        fragment.setArguments(data);
        showFragment(fragment, keyTag);
    }

    /**
     * The cached float fragment is handed over as it is; it is null if no float page has been
     * shown since start or since clearFloatFragment.
     */
    private void showFloatDetailPage() {
        String keyTag = FloatDetailFragment.class.getName();
        FloatDetailFragment fragment = new FloatDetailFragment();
        fragment.setFloatFragment(cachedFloatFragment);
        Bundle data = getIntent().getExtras();
        fragment.setArguments(data);
        showFragment(fragment, keyTag);
    }

    private void showWebviewPage() {
        // Portrait is requested before the url check, so the request is made even on the path that
        // finishes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle data = getIntent().getExtras();
        String url = data.getString(LINK_KEY);
        String title = data.getString(TITLE_KEY);
        boolean showTitleBar = data.getBoolean(SHOW_TITLE_BAR_KEY, false);
        // A null or empty url finishes the activity without adding any fragment.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("_has_menu", showTitleBar);
        args.putString("_title", title);
        args.putString("_url", url);
        CommonWebviewFragment fragment = new CommonWebviewFragment();
        fragment.setArguments(args);
        showFragment(fragment, CommonWebviewFragment.class.getName());
    }

    /**
     * 可旋转的WebView
     */
    private void showWebviewLandscapePage() {
        // Locks the orientation to whichever one the device is in at launch; a landscape start
        // stays landscape, any other start is held in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle data = getIntent().getExtras();
        String url = data.getString(LINK_KEY);
        String title = data.getString(TITLE_KEY);
        boolean showTitleBar = data.getBoolean(SHOW_TITLE_BAR_KEY, false);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("_has_menu", showTitleBar);
        args.putString("_title", title);
        args.putString("_url", url);
        CommonWebviewFragment fragment = new CommonWebviewFragment();
        fragment.setArguments(args);
        showFragment(fragment, CommonWebviewFragment.class.getName());
    }

    /** 简洁页面 */
    private void showSimplePage() {
        showFragment(new SimplePageFragment(), SimplePageFragment.class.getName());
    }

    private void showPayFragment(Bundle data) {
        // Portrait is requested before the fragment is added, the same as in the positive-amount
        // branch of showMoneyFragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(data);
        showFragment(fragment, PayFragment.class.getName());
    }

    private void showMoneyFragment(Bundle data) {
        // getFloat returns 0 for a missing key. Example: an amount of 0 or -5 shows
        // MoneyPromptFragment in the current orientation; 6.0 locks portrait and shows PayFragment
        // with the same extras.
        float money = data.getFloat(MONEY_KEY);
        if (money <= 0.0F) {
            MoneyPromptFragment f = new MoneyPromptFragment();
            f.setArguments(data);
            showFragment(f, MoneyPromptFragment.class.getName());
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            PayFragment fragment = new PayFragment();
            fragment.setArguments(data);
            showFragment(fragment, PayFragment.class.getName());
        }
    }

    private void showAdvPage() {
        Bundle bundle = getIntent().getExtras();
        // The list is read without an element type and passed on as it is under "_data", with the
        // point value under "_point".
        ArrayList advs = bundle.getParcelableArrayList(ADV_KEY);
        int point = bundle.getInt(POINT_KEY);
        Bundle args = new Bundle();
        args.putParcelableArrayList("_data", advs);
        args.putInt("_point", point);

        PointsAdvFragment fragment = new PointsAdvFragment();
        String keyTag = PointsAdvFragment.class.getName();
        fragment.setArguments(args);
        showFragment(fragment, keyTag);
    }

    /** 竖屏的页面 */
    private void showPortraitPage() {
        // Orientation is requested before the fragment is added; the landscape and alternate
        // portrait pages below follow the same order.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(new PortraitPageFragment(), PortraitPageFragment.class.getName());
    }

    private void showPortraitAltPage() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(new PortraitAltPageFragment(), PortraitAltPageFragment.class.getName());
    }

    private void showLandscapePage() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        showFragment(new LandscapePageFragment(), LandscapePageFragment.class.getName());
    }

    /**
     * 显示抽奖页
     */
    private void showLotteryDrawPage() {

        LotteryDrawFragment fragment = new LotteryDrawFragment();
        String keyTag = LotteryDrawFragment.class.getName();
        // args is the intent's own extras bundle, so the fragment receives every extra the caller
        // sent along with the lottery values.
        Bundle args = getIntent().getExtras();

        long lotteryId = getIntent().getExtras().getLong(LOTTERY_ID_KEY);
        long drawId = getIntent().getExtras().getLong(LOTTERY_DRAW_ID_KEY);
        
        int lotteryStyle = getIntent().getExtras().getInt(LOTTERY_STYLE_KEY);
        String ruleId = getIntent().getExtras().getString(LOTTERY_RULE_KEY);
        int lotteryFrom = getIntent().getExtras().getInt(LOTTERY_FROM_KEY);

        // Writing the values back under the same keys stores typed defaults for missing keys: an
        // absent id, style or source becomes 0 and an absent rule becomes null.
        args.putLong(LOTTERY_ID_KEY, lotteryId);
        args.putInt(LOTTERY_STYLE_KEY, lotteryStyle);
        args.putString(LOTTERY_RULE_KEY, ruleId);
        args.putLong(LOTTERY_DRAW_ID_KEY, drawId);
        args.putInt(LOTTERY_FROM_KEY, lotteryFrom);

        fragment.setArguments(args);

        showFragment(fragment, keyTag);
    }

    /**
     * 显示抽奖结果页
     */
    private void showLotteryResultPage() {

        LotteryResultFragment fragment = new LotteryResultFragment();
        String keyTag = LotteryResultFragment.class.getName();
        // Uses the extras bundle as arguments in the same way as showLotteryDrawPage, with the
        // same five values put back under the same keys.
        Bundle args = getIntent().getExtras();

        long lotteryId = getIntent().getExtras().getLong(LOTTERY_ID_KEY);
        long drawId = getIntent().getExtras().getLong(LOTTERY_DRAW_ID_KEY);
        
        int lotteryStyle = getIntent().getExtras().getInt(LOTTERY_STYLE_KEY);
        String ruleId = getIntent().getExtras().getString(LOTTERY_RULE_KEY);
        int lotteryFrom = getIntent().getExtras().getInt(LOTTERY_FROM_KEY);

        args.putLong(LOTTERY_ID_KEY, lotteryId);
        args.putLong(LOTTERY_DRAW_ID_KEY, drawId);
        args.putInt(LOTTERY_STYLE_KEY, lotteryStyle);
        args.putString(LOTTERY_RULE_KEY, ruleId);
        args.putInt(LOTTERY_FROM_KEY, lotteryFrom);

        fragment.setArguments(args);

        showFragment(fragment, keyTag);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkLifecycle.onActivityResumed(this);
        // Registers only when the static flag is clear and this instance holds no receiver; both
        // are set together so onPause can undo them.
        if (!receiverRegistered && restartReceiver == null) {
            restartReceiver = new RestartBroadcastReceiver();
            registerReceiver(restartReceiver, restartFilter);
            receiverRegistered = true;
        }
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when this instance holds the receiver, then clears both values so the
        // next onResume can register again.
        if (receiverRegistered && restartReceiver != null) {
            unregisterReceiver(restartReceiver);
            restartReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onBackPressed() {
        // A non-cancelable page swallows back before the fragment is asked, so the user cannot
        // leave it with the back key.
        if (!cancelable) {
            return;
        }
        if (currentFragment == null) {
            super.onBackPressed();
        } else {
            // A true result means the fragment used the key. On false, the default handling runs,
            // which finishes the activity because no transaction here adds to the back stack.
            if (currentFragment.handleBackPressed()) {
                // 在接口方法中处理了back事件
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the last fragment shown; earlier fragments still in the
        // container do not get them.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returns the same reference onBackPressed and onActivityResult use; it is null until a show
     * method has run.
     */
    private SdkFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the container to fill its parent again on each configuration change that this
        // activity handles itself.
        findViewById(ResIds.id.fragment_container).setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
