/*
 * Drives the welcome and main screens under Robolectric, moving the clock forward by hand in fixed
 * steps and then checking which screen opened, which dialog shows and what was saved. The consent
 * flag and the guide's dismissal are each checked again on a second opening in the same test,
 * because both must outlast the first activity.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.manager.HomeDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start and privacy consent, and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void startAsksConsentOnceThenOpensTheMainScreen() {
        assertEquals(1, HomeDataManager.getInstance().getHomeList().size());
        Activity welcome = AppRun.welcome();
        // The consent texts are read only after 600 ms, so the dialog must be on screen by then.
        AppRun.idle(600);
        assertTrue(AppRun.texts(welcome).contains("Agree"));
        AppRun.click(welcome, R.id.alert_ok);
        // Right after Agree there must be no next screen yet: this step tests the delay, not only
        // the outcome.
        assertNull("main opens only after 300 ms", AppRun.next());
        AppRun.idle(300);
        // A missing key reads as false here, so this passes only if Agree actually stored the
        // flag.
        assertTrue((boolean) SPUtil.getSetting(CacheKeys.getDataPrivateFlagKey(), false));
        assertTrue(AppRun.next() instanceof MainActivity);
        assertTrue(welcome.isFinishing());

        // The same test opens the welcome screen again and, with the stored flag, it must go on to
        // the main screen without asking.
        Activity again = AppRun.welcome();
        AppRun.idle(900);
        assertNull("no consent dialog the second time", AppRun.dialog());
        assertTrue(AppRun.next() instanceof MainActivity);
    }

    @Test
    public void disagreeingClosesTheApp() {
        Activity welcome = AppRun.welcome();
        AppRun.idle(600);
        AppRun.click(welcome, R.id.alert_cancel);
        assertTrue(welcome.isFinishing());
        assertFalse((boolean) SPUtil.getSetting(CacheKeys.getDataPrivateFlagKey(), false));
        // 400 ms is longer than the 300 ms the Agree path waits, so a main screen started late
        // would still be caught.
        AppRun.idle(400);
        assertNull(AppRun.next());
    }

    @Test
    public void mainScreenTabsAndGuide() {
        Activity main = AppRun.open(MainActivity.class, new Intent());
        AppRun.idle(500);
        View guide = main.findViewById(R.id.rl_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide takes three taps on Next: it still shows after two and is GONE, not only
        // hidden, after the third.
        AppRun.click(main, R.id.tv_next);
        AppRun.click(main, R.id.tv_next);
        assertEquals(View.VISIBLE, guide.getVisibility());
        AppRun.click(main, R.id.tv_next);
        assertEquals(View.GONE, guide.getVisibility());

        ViewPager pages = main.findViewById(R.id.vp_main);
        // Tabs map to pager pages my 2, search 1, home 0, and the taps move both away from and
        // back to page 0.
        AppRun.click(main, R.id.rb_my);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(AppRun.texts(main).contains("About"));
        AppRun.click(main, R.id.rb_search);
        assertEquals(1, pages.getCurrentItem());
        AppRun.click(main, R.id.rb_home);
        assertEquals(0, pages.getCurrentItem());
        assertTrue(AppRun.texts(main).contains("Default room"));

        Activity next = AppRun.open(MainActivity.class, new Intent());
        AppRun.idle(500);
        assertEquals("the guide shows once", View.GONE, next.findViewById(R.id.rl_guide).getVisibility());
    }
}
