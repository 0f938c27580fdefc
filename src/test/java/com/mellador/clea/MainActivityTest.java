/*
 * Robolectric tests that build MainActivity through its real lifecycle and check its two-page
 * layout, its drawer and back-press handling, the screens and extras its buttons start, the timed
 * clearing of done-flags, and the usage and notification state it reads at start. Each test gets a
 * fresh activity from start(), acts through clicks or direct callback calls, and reads results
 * from Robolectric shadows: recorded intents, toasts and the main looper. Tests that route
 * RxJava's computation scheduler to a TestScheduler must install it before start(), and tearDown
 * removes it again.
 */
package com.mellador.clea;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.mellador.cleaner.booster.cooler.ago.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives create, start, post-create, resume and visible; idling the main looper
     * afterwards runs whatever the activity posted during those steps, so fragments and views are
     * in place before a test asserts on them.
     */
    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Returns the next intent the shadow recorded as started, or null when the click started
     * nothing; reading it consumes it, so each click's result can be read only once.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Lets the drawer's slide run to its end: its steps advance as the layout draws.
     */
    private static void settle(DrawerLayout drawer) {
        // Each of the 50 rounds moves the looper clock by 20 ms and draws the whole view tree into
        // an off-screen bitmap the size of the root, giving the slide one second of simulated
        // time.
        View root = drawer.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    @After
    public void tearDown() {
        // Removes any scheduler handler a test installed, so a later test's delays do not land on
        // a TestScheduler that nobody advances.
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithItsTwoPages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.g2);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void pagesSwitchTabPanels() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.g2);
        View left = activity.findViewById(R.id.fg);
        View right = activity.findViewById(R.id.fq);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof JunkFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof ResultFragment);

        // The panels are checked without idling the looper, so the swap must happen during
        // setCurrentItem itself: page 1 shows only the right panel, page 0 only the left.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void drawerOpensSlidesAndClosesOnBack() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.cc);
        // The click only starts the drawer's animation; settle lets it run out before isDrawerOpen
        // is checked.
        activity.findViewById(R.id.al).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        View drawerView = activity.findViewById(R.id.h9);
        // Called directly with offset 0.5, the slide must scale the layout's first child to 0.9
        // and the drawer to 0.85, and set the drawer's alpha to 0.8; the 1e-4 delta absorbs float
        // rounding, and only this one offset is checked.
        activity.onDrawerSlide(drawerView, 0.5f);
        assertEquals(0.9f, drawer.getChildAt(0).getScaleX(), 1e-4);
        assertEquals(0.85f, drawerView.getScaleX(), 1e-4);
        assertEquals(0.8f, drawerView.getAlpha(), 1e-4);

        // With the drawer open, back must only close it: no exit toast is shown and the activity
        // keeps running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity activity = start();
        // The first back shows the R.string.ar toast; a second back straight after it finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.ar), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterBackShowsToastAgain() throws InterruptedException {
        MainActivity activity = start();
        activity.onBackPressed();
        // Clears the first toast so the assertion below can only see one shown by the second back.
        ShadowToast.reset();
        // Thread.sleep moves only real time, not Robolectric's looper clock, so this passes only
        // if the activity times its two-second window by wall-clock time; 2001 ms lands just
        // outside it, and the test costs two real seconds.
        Thread.sleep(2001);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.ar), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void featureButtonsOpenTheirScreens() {
        MainActivity activity = start();
        // The ids and screens arrays are paired by index, so both must keep the same length and
        // order.
        int[] ids = {R.id.mh, R.id.ia, R.id.gu, R.id.gs, R.id.gt, R.id.f3};
        Class<?>[] screens = {AboutActivity.class, HeaderActivity.class, AppManagerActivity.class,
                AppsActivity.class, BatteryActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(activity, ids[i]).getComponent().getClassName());
        }
    }

    @Test
    public void donePagesOpenTheirResultScreens() {
        MainActivity activity = start();
        // With no done-flags stored, the four buttons start CleanerActivity without direct clean,
        // CleanActivity, ScanActivity, and an intent without EXTRA_COOLER_CHECKED.
        Intent cleaner = click(activity, R.id.f4);
        assertEquals(CleanerActivity.class.getName(), cleaner.getComponent().getClassName());
        assertFalse(cleaner.getBooleanExtra(PrefKeys.EXTRA_DIRECT_CLEAN, false));
        assertEquals(CleanActivity.class.getName(), click(activity, R.id.fa).getComponent().getClassName());
        assertEquals(ScanActivity.class.getName(), click(activity, R.id.fi).getComponent().getClassName());
        assertFalse(click(activity, R.id.fd).hasExtra(PrefKeys.EXTRA_COOLER_CHECKED));

        // The flags are read at click time: the same activity, without restarting, now sends the
        // result screens, the direct-clean extra, and CoolerActivity with EXTRA_COOLER_CHECKED
        // true.
        for (String flag : new String[]{PrefKeys.JUNK_DONE, PrefKeys.CLEAN_DONE, PrefKeys.SCAN_DONE, PrefKeys.COOLER_DONE}) {
            SpUtils.put(flag, true);
        }
        assertTrue(click(activity, R.id.f4).getBooleanExtra(PrefKeys.EXTRA_DIRECT_CLEAN, false));
        assertEquals(CleanResultActivity.class.getName(), click(activity, R.id.fa).getComponent().getClassName());
        assertEquals(ScanResultActivity.class.getName(), click(activity, R.id.fi).getComponent().getClassName());
        Intent cooler = click(activity, R.id.fd);
        assertEquals(CoolerActivity.class.getName(), cooler.getComponent().getClassName());
        assertTrue(cooler.getBooleanExtra(PrefKeys.EXTRA_COOLER_CHECKED, false));
    }

    @Test
    public void openedPagesClearTheirDoneFlagsSixMinutesLater() {
        // Routing every computation scheduler to this clock before start() means delays the
        // activity schedules fire only when the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MainActivity activity = start();
        int[] ids = {R.id.fi, R.id.fa, R.id.f4, R.id.fd};
        String[] flags = {PrefKeys.SCAN_DONE, PrefKeys.CLEAN_DONE, PrefKeys.JUNK_DONE, PrefKeys.COOLER_DONE};
        for (int id : ids) {
            click(activity, id);
        }
        for (String flag : flags) {
            SpUtils.put(flag, true);
        }
        // At five minutes SCAN_DONE must still be true; idling after each advance runs anything
        // the expired timers posted to the main looper.
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        shadowOf(getMainLooper()).idle();
        assertTrue(SpUtils.getOrDefault(PrefKeys.SCAN_DONE, false));
        // At six minutes all four flags must read false; the default of true means a removed key
        // would fail, so each flag must be stored as false.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        shadowOf(getMainLooper()).idle();
        for (String flag : flags) {
            assertFalse(flag, SpUtils.getOrDefault(flag, true));
        }
    }

    @Test
    public void supportHidesBadgeForGood() {
        MainActivity activity = start();
        // The support button starts BadgeActivity and hides the badge view; a second, freshly
        // started activity also shows it INVISIBLE, so the hidden state outlives the activity
        // instance.
        assertEquals(BadgeActivity.class.getName(), click(activity, R.id.ky).getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.m3).getVisibility());
        assertEquals(View.INVISIBLE, start().findViewById(R.id.m3).getVisibility());
    }

    @Test
    public void feedbackSendsMailOrOnlyLogs() {
        MainActivity activity = start();
        // By default Robolectric records the mail intent even though no installed app handles it.
        Intent mail = click(activity, R.id.ie);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException; the null result shows the click catches it and starts
        // nothing.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(activity, R.id.ie));
    }

    @Test
    public void startShowsUsageAndChecksNotificationAccess() {
        // Memory is 4096 total with 1024 available, so 3072 is in use, shown as "3KB / 4KB" (used
        // over total).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096;
        memory.availMem = 1024;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // ShadowStatFs uses 4096-byte blocks: 4 blocks make 16KB, and 3 available leave one block,
        // 4KB, in use, hence "4KB / 16KB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4, 3, 3);
        // The enabled-listener setting holds an entry beginning with this app's package name,
        // which must make NOTIFICATION_ENABLED true.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.example.Listener");

        MainActivity activity = start();
        // 75 equals both the memory in use (3072 of 4096) and the storage available (3 of 4
        // blocks), so this test does not tell which figure SCAN_PERCENT comes from; the scan
        // button passes it on as an extra.
        assertEquals(75, SpUtils.getOrDefault(PrefKeys.SCAN_PERCENT, 0));
        assertEquals(75, click(activity, R.id.fi).getIntExtra(PrefKeys.EXTRA_SCAN_PERCENT, 0));
        assertEquals("3KB / 4KB", ((TextView) activity.findViewById(R.id.memory_text)).getText().toString());
        assertEquals("4KB / 16KB", ((TextView) activity.findViewById(R.id.storage_text)).getText().toString());
        assertTrue(SpUtils.getOrDefault(PrefKeys.NOTIFICATION_ENABLED, false));
    }

    @Test
    public void loadedAdViewIsForwardedOnTheBus() throws Exception {
        List<AdViewEvent> events = new ArrayList<>();
        // Subscribing before start() records events posted while the activity is created; exactly
        // one must arrive.
        RxBus.getDefault().toObservable(AdViewEvent.class).subscribe((Consumer<AdViewEvent>) events::add);
        start();
        assertEquals(1, events.size());
    }
}
