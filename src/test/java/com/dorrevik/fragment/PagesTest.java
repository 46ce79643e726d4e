/*
 * Robolectric tests that open each SdkActivity position through SdkTestSupport.open and check what
 * the page shows and does. They cover titles, web URLs and back handling, the float page cache,
 * prompt callbacks, the points list, the money and pay flow against the local ApiServer, the
 * upgrade download intent, the lottery URL, the scheme-return broadcast and the restart broadcast.
 * Activities opened through open are torn down after each test.
 */
package com.dorrevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.SdkTestSupport;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResIds;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends SdkTestSupport {

    /**
     * Builds a Bundle from alternating key and value arguments. Boolean and Float values get their
     * typed put, and anything else is cast to String, so an Integer value throws
     * ClassCastException. An odd number of arguments throws ArrayIndexOutOfBoundsException when
     * the last key is reached.
     */
    private static Bundle extras(Object... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Boolean) {
                b.putBoolean((String) keyValues[i], (Boolean) v);
            } else if (v instanceof Float) {
                b.putFloat((String) keyValues[i], (Float) v);
            } else {
                b.putString((String) keyValues[i], (String) v);
            }
        }
        return b;
    }

    @Test
    public void eachPlainPositionShowsItsOwnTitle() {
        // Each row holds the position, the fragment class expected for it and the title text
        // expected in page_title.
        Object[][] pages = { { SdkActivity.MAIN_PAGE, MainFragment.class, "主页" },
                { SdkActivity.HELP_PAGE, HelpFragment.class, "帮助" },
                { SdkActivity.NOTICE_PAGE, NoticeFragment.class, "公告" },
                { SdkActivity.SIMPLE_PAGE, SimplePageFragment.class, "简洁页面" },
                { SdkActivity.PORTRAIT_PAGE, PortraitPageFragment.class, "竖屏页面" },
                { SdkActivity.PORTRAIT_ALT_PAGE, PortraitAltPageFragment.class, "竖屏页面（备用）" },
                { SdkActivity.LANDSCAPE_PAGE, LandscapePageFragment.class, "横屏页面" } };
        for (Object[] p : pages) {
            // Each pass opens a new activity; all of them stay open until the @After teardown.
            SdkActivity activity = open((Integer) p[0], null).get();
            assertEquals(p[1], page(activity).getClass());
            assertEquals(p[2], text(activity, ResIds.id.page_title));
        }
    }

    @Test
    public void webPagesLoadTheirLinkAndShowTheTitleBarAsAsked() {
        String url = server() + "help";
        SdkActivity web = open(SdkActivity.WEBVIEW_PAGE,
                extras(SdkActivity.LINK_KEY, url, SdkActivity.TITLE_KEY, "帮助", SdkActivity.SHOW_TITLE_BAR_KEY, true)).get();
        assertEquals(url, webUrl(web));
        assertEquals("帮助", text(web, ResIds.id.page_title));
        SdkActivity landscape = open(SdkActivity.WEBVIEW_LANDSCAPE_PAGE,
                extras(SdkActivity.LINK_KEY, url, SdkActivity.TITLE_KEY, "帮助")).get();
        assertEquals(url, webUrl(landscape));
        // The landscape web page, opened without the flag, hides the title bar even though a title
        // was passed.
        assertEquals(View.GONE, landscape.findViewById(ResIds.id.page_title).getVisibility());
        SdkActivity browser = open(SdkActivity.BROWSER_PAGE, extras(SdkActivity.LINK_KEY, url, SdkActivity.TITLE_KEY, "浏览")).get();
        // BROWSER_PAGE is served by TitledWebFragment, which always shows its title.
        assertEquals(TitledWebFragment.class, page(browser).getClass());
        assertEquals("浏览", text(browser, ResIds.id.page_title));
    }

    @Test
    public void backStepsBackInTheWebHistoryBeforeLeaving() {
        SdkActivity web = open(SdkActivity.WEBVIEW_PAGE, extras(SdkActivity.LINK_KEY, server() + "a")).get();
        org.robolectric.shadows.ShadowWebView history = shadowOf((android.webkit.WebView) web.findViewById(ResIds.id.web_view));
        // Two history entries make canGoBack true, so the first back press goes back instead of
        // finishing.
        history.pushEntryToHistory(server() + "a");
        history.pushEntryToHistory(server() + "b");
        web.onBackPressed();
        assertEquals(1, history.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // After one goBack a single entry remains, so the second press finishes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void backIsIgnoredWhenNotCancelable() {
        // CANCELABLE_KEY false makes the help page ignore back.
        SdkActivity web = open(SdkActivity.HELP_PAGE, extras(SdkActivity.CANCELABLE_KEY, false)).get();
        web.onBackPressed();
        assertFalse(web.isFinishing());
    }

    @Test
    public void linkPageHandsTheLinkOnAndFinishes() {
        SdkActivity link = open(SdkActivity.LINK_PAGE, extras(SdkActivity.LINK_KEY, "http://example.test/x")).get();
        // The link page has nothing to show: it starts ACTION_VIEW for the link and finishes
        // itself.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.test/x"), view.getData());
        assertTrue(link.isFinishing());
    }

    @Test
    public void floatPageIsCachedAndReusedWithoutNewArguments() {
        String url = server() + "float";
        // show starts SdkActivity rather than building the page; the recorded intent's extras are
        // then passed to open to create it.
        FloatFragment.show(app(), url, "");
        Intent shown = nextStarted();
        assertEquals(SdkActivity.FLOAT_PAGE, shown.getIntExtra(SdkActivity.POSITION_KEY, -1));
        ActivityController<SdkActivity> first = open(SdkActivity.FLOAT_PAGE, shown.getExtras());
        FloatFragment cached = (FloatFragment) page(first.get());
        assertEquals(url, webUrl(first.get()));
        // While its first activity is alive, the cached fragment is not reusable.
        assertFalse(cached.reusable);
        first.pause().stop().destroy();
        // Destroying the hosting activity marks the cached fragment reusable.
        assertTrue(cached.reusable);
        ActivityController<SdkActivity> again = open(SdkActivity.FLOAT_PAGE, null);
        // Opening with no extras hands back the same instance, which still shows the first URL.
        assertSame(cached, page(again.get()));
        assertEquals(url, webUrl(again.get()));
        // A second open while the cached fragment is in use gets a new fragment.
        ActivityController<SdkActivity> second = open(SdkActivity.FLOAT_PAGE, null);
        FloatFragment fresh = (FloatFragment) page(second.get());
        again.pause().stop().destroy();
        second.pause().stop().destroy();
        // Once both are destroyed, the next open returns the fragment made while the cache was
        // busy, not the first one.
        assertSame(fresh, page(open(SdkActivity.FLOAT_PAGE, null).get()));

        // FLOAT_DETAIL_PAGE loads its link in FloatDetailFragment.
        SdkActivity detail = open(SdkActivity.FLOAT_DETAIL_PAGE, extras(SdkActivity.LINK_KEY, server() + "detail")).get();
        assertEquals(FloatDetailFragment.class, page(detail).getClass());
        assertEquals(server() + "detail", webUrl(detail));
    }

    @Test
    public void promptCallsBackWithThePressedButtonAndFinishes() {
        // Array so the anonymous callback can record which button was pressed.
        final int[] pressed = { -1 };
        // The prompt reports through the static CallbackHolder slot, so the listener must be
        // installed before the page opens.
        CallbackHolder.dialogCallback = new CallbackListener() {
            @Override
            public void callback(int which, Object content) {
                pressed[0] = which;
            }
        };
        Bundle prompt = extras(SdkActivity.CONTENT_KEY, "是否安装？", SdkActivity.TEXT_BUTTON1_KEY, "取消",
                SdkActivity.TEXT_BUTTON2_KEY, "安装");
        // SETTINGS_PAGE shows the prompt layout with the given content and button labels.
        SdkActivity settings = open(SdkActivity.SETTINGS_PAGE, prompt).get();
        assertEquals("是否安装？", text(settings, ResIds.id.prompt_content));
        assertEquals("取消", text(settings, ResIds.id.prompt_button_left));
        settings.findViewById(ResIds.id.prompt_button_right).performClick();
        // The right button reports 1 and finishes the page.
        assertEquals(1, pressed[0]);
        assertTrue(settings.isFinishing());
        // A second prompt opened from the same extras; its left button reports 0.
        open(SdkActivity.SETTINGS_PAGE, prompt).get().findViewById(ResIds.id.prompt_button_left).performClick();
        assertEquals(0, pressed[0]);
    }

    @Test
    public void pointsPageListsTheTotalAndEachItem() {
        Bundle b = new Bundle();
        ArrayList<AdvTO> advs = new ArrayList<AdvTO>();
        advs.add(new AdvTO("金币", 30));
        advs.add(new AdvTO("钻石", 80));
        // Items travel as a parcelable list and the total as an int.
        b.putParcelableArrayList(SdkActivity.ADV_KEY, advs);
        b.putInt(SdkActivity.POINT_KEY, 120);
        SdkActivity points = open(SdkActivity.ADV_PAGE, b).get();
        // The total label is 我的积分： followed by the point value.
        assertEquals("我的积分：120", text(points, ResIds.id.points_total));
        LinearLayout list = (LinearLayout) points.findViewById(ResIds.id.adv_list);
        assertEquals(2, list.getChildCount());
        // Each row reads name, two spaces, points and 积分; index 1 is the second item.
        assertEquals("钻石  80积分", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void moneyPromptAsksForAnAmountThenGoesOnToPay() {
        SdkActivity prompt = open(SdkActivity.MONEY_PAGE, extras(SdkActivity.PRODUCT_NAME_KEY, "金币")).get();
        assertEquals(MoneyPromptFragment.class, page(prompt).getClass());
        // With an empty amount, confirm shows a toast and starts nothing.
        prompt.findViewById(ResIds.id.money_confirm).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        ((EditText) prompt.findViewById(ResIds.id.money_input)).setText("6");
        prompt.findViewById(ResIds.id.money_confirm).performClick();
        // With amount 6, the prompt starts PAY_PAGE carrying the amount as a float and the product
        // name, then finishes.
        Intent pay = nextStarted();
        assertEquals(SdkActivity.PAY_PAGE, pay.getIntExtra(SdkActivity.POSITION_KEY, -1));
        assertEquals(6F, pay.getFloatExtra(SdkActivity.MONEY_KEY, 0F), 0F);
        assertEquals("金币", pay.getStringExtra(SdkActivity.PRODUCT_NAME_KEY));
        assertTrue(prompt.isFinishing());
        // MONEY_PAGE opened with MONEY_KEY already set goes straight to PayFragment.
        assertEquals(PayFragment.class,
                page(open(SdkActivity.MONEY_PAGE, extras(SdkActivity.MONEY_KEY, 6F)).get()).getClass());
    }

    @Test
    public void payPageShowsTheOrderAndTheStandInAnswersUnpaid() throws Exception {
        final SdkActivity pay = open(SdkActivity.PAY_PAGE, extras(SdkActivity.PRODUCT_NAME_KEY, "金币",
                SdkActivity.MONEY_KEY, 6F, SdkActivity.BODY_KEY, "60金币")).get();
        assertEquals("金币", text(pay, ResIds.id.pay_product));
        // 6F is shown with two decimals followed by 元.
        assertEquals("6.00元", text(pay, ResIds.id.pay_money));
        assertEquals("60金币", text(pay, ResIds.id.pay_body));
        pay.findViewById(ResIds.id.pay_button).performClick();
        // The pay button queries ApiServer; the main looper is idled until the result reads 未支付,
        // the server's default answer.
        waitFor(() -> text(pay, ResIds.id.pay_result).equals("未支付"));
        // setPaid changes the server's answer; finally resets it so later tests see unpaid again.
        ApiServer.setPaid(true);
        try {
            pay.findViewById(ResIds.id.pay_button).performClick();
            waitFor(() -> text(pay, ResIds.id.pay_result).equals("支付成功"));
        } finally {
            ApiServer.setPaid(false);
        }
    }

    @Test
    public void upgradePageShowsTheVersionAndOpensTheDownload() {
        Bundle b = new Bundle();
        // UpgradeTO takes the version name, the notes and the download URL, in that order.
        b.putParcelable(SdkActivity.DATA_KEY, new UpgradeTO("2.0", "修复问题", server() + "files/game.apk"));
        SdkActivity upgrade = open(SdkActivity.UPGRADE_PAGE, b).get();
        // The version label is 新版本： followed by the version name.
        assertEquals("新版本：2.0", text(upgrade, ResIds.id.upgrade_version));
        assertEquals("修复问题", text(upgrade, ResIds.id.upgrade_notes));
        upgrade.findViewById(ResIds.id.upgrade_button).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The button opens the download URL unchanged in an ACTION_VIEW intent.
        assertEquals(server() + "files/game.apk", view.getDataString());
    }

    @Test
    public void lotteryPagesOpenTheLotteryAddressForTheSignedInUser() throws Exception {
        // Signs in through the login page so that a user with a token is stored.
        signIn("lucky", "secret1");
        // Read back after sign-in for the token that the lottery URL must carry.
        UserTO user = Util.getUserTO(app());
        // Both lottery positions are expected to load the same URL from the same extras.
        for (int position : new int[] { SdkActivity.LOTTERY_DRAW_PAGE, SdkActivity.LOTTERY_RESULT_PAGE }) {
            Bundle b = new Bundle();
            b.putLong(SdkActivity.LOTTERY_ID_KEY, 4);
            b.putLong(SdkActivity.LOTTERY_DRAW_ID_KEY, 400);
            b.putInt(SdkActivity.LOTTERY_STYLE_KEY, 4);
            b.putString(SdkActivity.LOTTERY_RULE_KEY, "rule-4");
            SdkActivity lottery = open(position, b).get();
            // The expected URL is built by ApiUrls from the values in the extras, the user name
            // and the token; the rule string is not among its arguments.
            assertEquals(ApiUrls.lotteryPageUrl(app(), 4, "lucky", 4, 400, user.getToken()), webUrl(lottery));
        }
    }

    @Test
    public void appSchemeReturnBroadcastsTheAgreementResultAndFinishes() {
        // An intent with a data URI and no position, which takes the scheme-return path.
        Intent intent = new Intent(app(), SdkActivity.class);
        intent.setData(Uri.parse("dcnngsdk10001://result?is_success=T"));
        // Built directly rather than through open, so the @After teardown does not destroy it.
        SdkActivity activity = org.robolectric.Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // is_success=T arrives as a true boolean extra under DATA_KEY, and the activity finishes.
        Intent result = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("com.dorrevik.action.alipay_agreement_result", result.getAction());
        assertTrue(result.getBooleanExtra(SdkActivity.DATA_KEY, false));
    }

    @Test
    public void restartBroadcastFinishesTheSdkPagesAndRestartsTheGame() {
        // Registers a launcher activity for the app's package so getLaunchIntentForPackage returns
        // an intent instead of null.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = app().getPackageName();
        info.activityInfo.name = "com.example.GameActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
        SdkActivity page = open(SdkActivity.MAIN_PAGE, null).get();
        app().sendBroadcast(new Intent("com.dorrevik.ACTION_RESTART_GAME"));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // finishAll has finished the open SDK page.
        assertTrue(page.isFinishing());
        Intent restarted = nextStarted();
        assertNotNull(restarted);
        // The relaunch targets the registered launcher activity, with CLEAR_TASK set to drop the
        // old task.
        assertEquals("com.example.GameActivity", restarted.getComponent().getClassName());
        assertTrue((restarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
