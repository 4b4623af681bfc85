/*
 * With ad classes that load nothing, checks that MainActivity still puts one AdView into its
 * banner container. It also checks that choosing a page from the drawer asks for an interstitial
 * once and then switches to the calendar page anyway. The request count is kept in MainActivity's
 * private adCounter field and is read by reflection. A second test builds an AdManager directly
 * and expects showInterstitial to report false.
 */
package com.calvilin.calendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;

import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Ads through the stand-in, which never loads one: the banner is placed and the app goes on without interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void bannerIsPlacedAndDrawerNavigationAsksForAnInterstitialThenGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarSettings settings = new CalendarSettings(app);
        new HijriEventBuilder(app).rebuildYears(settings.getSelectedYear(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup banner = main.findViewById(R.id.banner_ad);
        // Exactly one child: the banner view is added once, even though its load fails.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Kept to show that the page fragment is replaced, not reused.
        Object before = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_calendar, 0);
        // Advances the main looper clock by 600 ms, so work posted with a delay of up to that
        // length also runs; a plain idle would leave it waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // MainActivity counts the interstitial requests; the stand-in has nothing to report.
        Field requests = MainActivity.class.getDeclaredField("adCounter");
        requests.setAccessible(true);
        assertEquals(1, requests.getInt(main));
        // Page 2 is the calendar page, chosen here from the drawer.
        assertEquals(2, settings.getFragmentType());
        assertNotSame(before, main.getSupportFragmentManager().findFragmentById(R.id.content_main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void bannerOnlyManagerAskedForAnInterstitialGoesOnWithout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built with 0 as the last argument; asking it for an interstitial must return false.
        AdManager banner = new AdManager(main, (ViewGroup) main.findViewById(R.id.banner_ad), 0);
        assertFalse(banner.showInterstitial());
    }
}
