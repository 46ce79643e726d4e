package com.dorrevik.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dorrevik.SdkTestSupport;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainPagesTest extends SdkTestSupport {

    @Test
    public void eachPlainPositionShowsItsOwnTitle() {
        Object[][] pages = { { SdkActivity.MAIN_PAGE, MainFragment.class, "主页" },
                { SdkActivity.HELP_PAGE, HelpFragment.class, "帮助" },
                { SdkActivity.NOTICE_PAGE, NoticeFragment.class, "公告" },
                { SdkActivity.SIMPLE_PAGE, SimplePageFragment.class, "简洁页面" },
                { SdkActivity.PORTRAIT_PAGE, PortraitPageFragment.class, "竖屏页面" },
                { SdkActivity.PORTRAIT_ALT_PAGE, PortraitAltPageFragment.class, "竖屏页面（备用）" },
                { SdkActivity.LANDSCAPE_PAGE, LandscapePageFragment.class, "横屏页面" } };
        for (Object[] page : pages) {
            SdkActivity activity = open((Integer) page[0], null).get();
            android.support.v4.app.Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentById(ResIds.id.fragment_container);
            assertEquals(page[1], shown.getClass());
            assertEquals(page[2], ((TextView) activity.findViewById(ResIds.id.page_title)).getText().toString());
        }
    }
}
