/*
 * Drives AdLotteryHelper against ApiServer and checks where each lottery answer leads: a started
 * page, a toast, or an address loaded into an open float page. Every request goes through
 * requestLater, which first moves Robolectric's clock a second forward. request then waits on the
 * count of /lottery/draw lines ApiServer has logged and returns the next started intent. ApiServer
 * makes lotteries 1 to 12 exist, each with style equal to its id, rule "rule-" plus the id, and
 * draw id equal to id × 100 unless a positive draw_id is sent.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dorrevik.SdkTestSupport;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.config.Constants;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.FloatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdLotteryHelperTest extends SdkTestSupport {

    /** A player's taps are a second apart, so isFastDoubleClick lets each through. */
    private static void requestLater(FloatFragment fragment, long lotteryId) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The final 0 is passed through as is; for lottery 5 the test expects draw id 500, which
        // is ApiServer's 5 × 100 used when draw_id is not positive.
        AdLotteryHelper.requestAdLottery(app(), fragment, lotteryId, 0);
    }

    private static String toastOf(int id) {
        return app().getString(id);
    }

    /** Asks for the lottery and waits until its answer (a page, a toast or nothing) has come. */
    private static Intent request(FloatFragment fragment, long lotteryId) throws Exception {
        final int before = requests("/lottery/draw");
        // Clearing the last toast keeps an older toast from satisfying the second wait.
        ShadowToast.reset();
        requestLater(fragment, lotteryId);
        waitFor(() -> requests("/lottery/draw") > before);
        // When a fragment is passed this is true at once, so callers with a fragment wait for
        // their own result, as the float-page check does.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || nextStartedPeek() != null || fragment != null);
        return nextStarted();
    }

    private static Intent nextStartedPeek() {
        return org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity();
    }

    @Test
    public void signInKeepsTheUserThatTheStandInReturns() throws Exception {
        // A five-character password fails ApiServer's six-character minimum, which answers 4001
        // with the message the toast is expected to show.
        signIn("bob", "short");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Util.isLogined(app()));
        signIn("bob", "secret1");
        assertTrue(Util.isLogined(app()));
        UserTO user = Util.getUserTO(app());
        assertEquals("bob", user.getUserId());
        // ApiServer derives mid as the name's hashCode masked with 0x7fffffff; for "bob" that is
        // 97717.
        assertTrue(user.getMid() > 0);
    }

    @Test
    public void theAnswersStyleOpensItsPage() throws Exception {
        signIn("bob", "secret1");
        assertEquals(21, request(null, 2).getIntExtra(SdkActivity.POSITION_KEY, -1));
        Intent draw = request(null, 5);
        assertEquals(20, draw.getIntExtra(SdkActivity.POSITION_KEY, -1));
        assertEquals("rule-5", draw.getStringExtra(SdkActivity.LOTTERY_RULE_KEY));
        assertEquals(500, draw.getLongExtra(SdkActivity.LOTTERY_DRAW_ID_KEY, 0));
        // Style 9 is expected to open the web page, position 5, at the address ApiUrls builds from
        // lottery 9, user bob, 9, draw id 900 and the token.
        Intent web = request(null, 9);
        assertEquals(5, web.getIntExtra(SdkActivity.POSITION_KEY, -1));
        String url = ApiUrls.lotteryPageUrl(app(), 9, "bob", 9, 900, Util.getUserTO(app()).getToken());
        assertEquals(url, web.getStringExtra(SdkActivity.LINK_KEY));

        Bundle link = new Bundle();
        link.putString(SdkActivity.LINK_KEY, server() + "float");
        SdkActivity floating = open(SdkActivity.FLOAT_PAGE, link).get();
        // With a fragment, the style-9 answer is expected to load the address into that page's web
        // view and start no activity.
        request((FloatFragment) page(floating), 9);
        waitFor(() -> url.equals(webUrl(floating)));
        assertNull(nextStarted());
    }

    @Test
    public void refusalsAndFailuresToastTheirMessage() throws Exception {
        requestLater(null, 2);
        assertEquals(toastOf(ResIds.string.notLoggedIn), ShadowToast.getTextOfLatestToast());
        signIn("bob", "secret1");
        int before = requests("/lottery/draw");
        // Lottery id 0 is expected to be refused before any request, so the draw count stays the
        // same.
        requestLater(null, 0);
        assertEquals(toastOf(ResIds.string.lotteryFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requests("/lottery/draw"));
        // Lottery 13 is outside ApiServer's 1 to 12, so it answers 3049; the helper is expected to
        // show the failure toast and start nothing.
        request(null, 13);
        assertEquals(toastOf(ResIds.string.lotteryFailed), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        String server = System.getProperty(Constants.SERVER_PROPERTY);
        // Port 9 on loopback normally has no listener, so the connection fails.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:9/");
        try {
            ShadowToast.reset();
            requestLater(null, 2);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toastOf(ResIds.string.lotteryFailed), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty(Constants.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void oneRequestAtATimeAndNoFastDoubleClick() throws Exception {
        signIn("bob", "secret1");
        int before = requests("/lottery/draw");
        requestLater(null, 2);
        // Issued at the same clock time as the first request, while that one is still in flight;
        // only one draw is expected.
        AdLotteryHelper.requestAdLottery(app(), null, 3, 0);
        waitFor(() -> nextStartedPeek() != null);
        Thread.sleep(300);
        assertEquals(before + 1, requests("/lottery/draw"));
        assertEquals(2, nextStarted().getLongExtra(SdkActivity.LOTTERY_ID_KEY, 0));
        // Only 100 ms after the last call: the test expects the double-click check to still reject
        // it, although no request is pending.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        AdLotteryHelper.requestAdLottery(app(), null, 3, 0);
        Thread.sleep(300);
        assertEquals(before + 1, requests("/lottery/draw"));
    }

    @Test
    public void openLotteryPageChecksItsArgumentsAndTheContext() {
        AdLotteryHelper.openLotteryPage(app(), null, 1, 13, "rule", "", 1, 1);
        assertEquals(toastOf(ResIds.string.lotteryInvalid), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AdLotteryHelper.openLotteryPage(app(), null, 1, 2, "", "", 1, 1);
        assertEquals(toastOf(ResIds.string.lotteryInvalid), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        AdLotteryHelper.openLotteryPage(app(), null, 1, 2, "rule", "", 1, 1);
        // From the application context, the page needs FLAG_ACTIVITY_NEW_TASK, as Android requires
        // outside an activity.
        assertTrue((nextStarted().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SdkActivity activity = open(SdkActivity.MAIN_PAGE, null).get();
        AdLotteryHelper.openLotteryPage(activity, null, 1, 8, "rule", server() + "x", 1, 1);
        Intent web = nextStarted();
        assertEquals(5, web.getIntExtra(SdkActivity.POSITION_KEY, -1));
        assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
