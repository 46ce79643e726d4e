/*
 * Drives the SDK from a Robolectric test the way a host game would. It calls Dorrevik.init, builds
 * an SdkActivity intent from system properties, brings the activity up and idles the main looper
 * so queued work and server answers are handled. Optional properties type into views and click
 * one, found by resource name through viewId. It then prints the page in fragment_container,
 * visible texts and WebView URLs, the latest toast and the activities started; the lottery step
 * prints the toast and started activities again.
 */
package com.dorrevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.AdLotteryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, as a game does it: starts the SDK, opens the page at -Dposition with -Dextras
 * (KEY=text, KEY:int=5, KEY:long=5, KEY:float=5, KEY:boolean=true, comma-separated), and prints
 * what the page shows. Optionally -Dtype=viewId=text,... fills views, -Dclick=viewId presses one,
 * and -Dlottery=ID then asks AdLotteryHelper for that lottery. Run it with
 * mvn -q test -Dtest=SdkExample -Dposition=9 -Dextras=KEY_LINK=http://127.0.0.1:8080/help,KEY_TITLE=Help
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, because the SDK's URLs and request parameters read
        // the app id that init stores.
        Dorrevik.init(app, "10001", "example-key");
        Intent intent = new Intent(app, SdkActivity.class);
        // Without -Dposition the position is 0; a non-numeric value throws NumberFormatException.
        intent.putExtra(SdkActivity.POSITION_KEY, Integer.parseInt(System.getProperty("position", "0")));
        for (String extra : split(System.getProperty("extras"))) {
            // Limit 2 keeps any later '=' inside the value, so a URL with its own query string
            // stays whole; an entry with no '=' throws ArrayIndexOutOfBoundsException at the put.
            String[] keyValue = extra.split("=", 2);
            String[] keyType = keyValue[0].split(":", 2);
            // Example: KEY:int=5 becomes KEY and int and stores the int 5 under KEY; an unknown
            // type such as KEY:double=5 falls to the last branch and stores the string "5" under
            // KEY.
            String type = keyType.length > 1 ? keyType[1] : "string";
            if (type.equals("int")) {
                intent.putExtra(keyType[0], Integer.parseInt(keyValue[1]));
            } else if (type.equals("long")) {
                intent.putExtra(keyType[0], Long.parseLong(keyValue[1]));
            } else if (type.equals("float")) {
                intent.putExtra(keyType[0], Float.parseFloat(keyValue[1]));
            } else if (type.equals("boolean")) {
                // Any text other than "true", ignoring case, stores false.
                intent.putExtra(keyType[0], Boolean.parseBoolean(keyValue[1]));
            } else {
                intent.putExtra(keyType[0], keyValue[1]);
            }
        }
        // setup() takes the activity through creation to a resumed, visible state, so the first
        // page's fragment is already attached.
        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        settle();
        // Each entry is viewId=text, and the view must be a TextView or subclass such as EditText,
        // because of the cast.
        for (String typed : split(System.getProperty("type"))) {
            String[] idText = typed.split("=", 2);
            ((TextView) activity.findViewById(viewId(activity, idText[0]))).setText(idText[1]);
        }
        if (System.getProperty("click") != null) {
            activity.findViewById(viewId(activity, System.getProperty("click"))).performClick();
            settle();
        }
        // Null, when no fragment is attached, prints as "none".
        Object page = activity.getSupportFragmentManager().findFragmentById(viewId(activity, "fragment_container"));
        System.out.println("page: " + (page != null ? page.getClass().getName() : "none")
                + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        printStarted(app);
        if (System.getProperty("lottery") != null) {
            // printStarted has already consumed the earlier starts, so the second call below shows
            // only activities started by this request.
            AdLotteryHelper.requestAdLottery(activity, null, Long.parseLong(System.getProperty("lottery")), 0);
            settle();
            System.out.println("lottery toast: " + ShadowToast.getTextOfLatestToast());
            printStarted(app);
        }
    }

    private static String[] split(String list) {
        // A missing or empty property gives no entries, so the loops above skip; no value can
        // contain a comma.
        return list == null || list.isEmpty() ? new String[0] : list.split(",");
    }

    private static int viewId(SdkActivity activity, String name) {
        // getIdentifier returns 0 when the app package has no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Idles the main looper, where the server's answers arrive, for about two seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between idles lets work on other threads post its results, which the next
            // idle() then runs.
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        // Returning here also skips the children, so a GONE title bar prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup because WebView is itself a ViewGroup; otherwise its URL would
        // never be printed.
        if (view instanceof WebView) {
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printStarted(Application app) {
        Intent started;
        // Each call removes the intent it returns, so the loop ends once every recorded start has
        // been printed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
