/*
 * Robolectric tests that run CleanerActivity against files written to emulated external storage,
 * and check views by id, stored preferences and started intents. Tests wait by stepping the main
 * looper's clock and sleeping in turn, so both the looper and other threads advance. scanned()
 * holds the CleanerConfig class lock while the screen starts, which by its contract keeps the scan
 * back until ft shows; pauseStopsTheScan uses the same lock so its pause comes first. The config
 * and engine tests call CleanerConfig and CleanerEngine directly, without a screen.
 */
package com.mellador.clea;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mellador.cleaner.booster.cooler.ago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanerActivityTest {

    static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are made first; the file holds size zero bytes, so 2048 gives a 2KB
        // entry.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Runs the main looper on Robolectric's clock until the condition holds, for at most 10 s.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms make the 10 s limit; idleFor runs due main-looper tasks and sleep
        // gives other threads real time.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails with this message instead of returning.
        assertTrue("condition not met", condition.call());
    }

    private static TextView text(CleanerActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Starts the screen with a cache folder to find. The scan waits until the loading view shows,
     * as it does on a phone where scanning takes longer than the view's 50 ms delay.
     */
    private static CleanerActivity scanned() throws Exception {
        // 2048 bytes, which the screen later shows as 2KB.
        final File cache = file("app/cache/a.bin", 2048);
        final CleanerActivity activity;
        synchronized (CleanerConfig.class) {
            activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
            await(() -> activity.findViewById(R.id.ft).getVisibility() == View.VISIBLE);
        }
        // The scan counts as done once ft hides and lw shows.
        await(() -> activity.findViewById(R.id.ft).getVisibility() == View.GONE);
        await(() -> activity.findViewById(R.id.lw).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void scanListsJunkByGroup() throws Exception {
        // A zero-byte file in an ads folder puts one entry in group 3.
        file("ads/a.bin", 0);
        CleanerActivity activity = scanned();
        ExpandableListView list = activity.findViewById(R.id.d5);
        CleanAdapter adapter = (CleanAdapter) list.getExpandableListAdapter();
        // Four groups; the 2048-byte cache sits in group 1 and is listed as its folder app/cache
        // rather than as the file.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(activity.getString(R.string.hx), adapter.getGroup(1).getTitle());
        assertEquals("2KB", adapter.getGroup(1).getSize());
        // iy holds a path whose last name is app.
        assertEquals("app", new File(text(activity, R.id.iy).getText().toString()).getName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "app/cache").getPath(),
                adapter.getChild(1, 0).getFile().getPath());
        assertEquals(1, adapter.getChildrenCount(3));
        // m7 and m5 both show the 2KB found, while li reads 0.0MB.
        assertEquals("2KB", text(activity, R.id.m7).getText().toString());
        assertEquals("2KB", text(activity, R.id.m5).getText().toString());
        assertEquals("0.0MB", text(activity, R.id.li).getText().toString());

        // Group 1 starts collapsed, and clicking its header view expands it.
        assertFalse(list.isGroupExpanded(1));
        adapter.getGroupView(1, false, null, list).performClick();
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void cleanDeletesCheckedJunkAndShowsResult() throws Exception {
        final CleanerActivity activity = scanned();
        // Clicking lw stores JUNK_DONE at once, before any waiting.
        activity.findViewById(R.id.lw).performClick();
        assertTrue(SpUtils.getOrDefault(PrefKeys.JUNK_DONE, false));
        await(() -> activity.findViewById(R.id.id).getVisibility() == View.GONE);
        await(() -> activity.findViewById(R.id.fe).getVisibility() == View.VISIBLE);
        // The whole app/cache folder is gone, not only a.bin.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "app/cache").exists());
        // interstitialAd is private, so ReflectionHelpers reads it.
        assertTrue(((InterstitialAdItem) ReflectionHelpers.getField(activity, "interstitialAd")).isShown());
        // li shows the b1 string followed by the cleaned size.
        assertEquals(activity.getString(R.string.b1) + "2KB", text(activity, R.id.li).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fx).getVisibility());
    }

    @Test
    public void directCleanPlaysAtOnceWithoutScan() throws Exception {
        // EXTRA_DIRECT_CLEAN skips the scan, so fe shows with an empty list while li and fs stay
        // hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanerActivity.class)
                .putExtra(PrefKeys.EXTRA_DIRECT_CLEAN, true);
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class, intent).setup();
        final CleanerActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.fe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.li).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fs).getVisibility());
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.d5)).getCount());
        // Its presenter listens to the app-wide bus, which the other tests' scans post on.
        controller.destroy();
    }

    @Test
    public void pauseStopsTheScan() throws Exception {
        file("app/cache/a.bin", 2048);
        final CleanerActivity activity;
        synchronized (CleanerConfig.class) {
            // Pausing inside the lock makes the pause come before the scan can go on.
            activity = Robolectric.buildActivity(CleanerActivity.class).setup().pause().get();
        }
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 300 ms of real time and 1 s of looper time m7 is still empty, so the paused scan
        // wrote no size.
        assertEquals("", text(activity, R.id.m7).getText().toString());
    }

    @Test
    public void footerAndTitleOpenTheirScreens() throws Exception {
        // Stored before setup so the screen reads them while it builds.
        SpUtils.put(PrefKeys.KEY_FIRST_LABEL, "first");
        SpUtils.put(PrefKeys.SCAN_PERCENT, 42);
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class).setup();
        CleanerActivity activity = controller.get();
        assertEquals("first", text(activity, R.id.mf).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.a_)).getChildCount());

        int[] ids = {R.id.ld, R.id.ly, R.id.me};
        Class<?>[] screens = {DetailsActivity.class, HistoryActivity.class, HelpActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // getNextStartedActivity removes each intent it returns, so every step of the loop
            // sees only the intent from its own click.
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.m9).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // fu is gone after one second of looper time following the m9 click.
        assertEquals(View.GONE, activity.findViewById(R.id.fu).getVisibility());

        activity.findViewById(R.id.lh).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The stored SCAN_PERCENT of 42 travels as EXTRA_SCAN_PERCENT, and the screen finishes
        // itself.
        assertEquals(42, scan.getIntExtra(PrefKeys.EXTRA_SCAN_PERCENT, 0));
        assertTrue(activity.isFinishing());

        // With SCAN_DONE true the same click opens ScanResultActivity instead; new activities are
        // built because the first one has finished.
        SpUtils.put(PrefKeys.SCAN_DONE, true);
        CleanerActivity again = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        again.findViewById(R.id.lh).performClick();
        assertEquals(ScanResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        CleanerActivity third = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        // al is the id TitleBar gives its back image; clicking it finishes the screen.
        third.findViewById(R.id.al).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void configTellsJunkApart() throws Exception {
        // init runs before categoryOf is used.
        CleanerConfig.init();
        String own = RuntimeEnvironment.getApplication().getPackageName();
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Android/data/" + own).mkdirs();
        new File(root, "Android/data/gone.app").mkdirs();
        new File(root, "x/ads").mkdirs();
        new File(root, "x/Cache").mkdirs();
        // Category 1 covers a .log file and a folder named Cache, 2 a folder under Android/data
        // for a package not installed here, and 3 an ads folder; the app's own data folder and a
        // .jpg get -1.
        assertEquals(1, CleanerConfig.categoryOf(file("x/a.log", 1)));
        assertEquals(1, CleanerConfig.categoryOf(new File(root, "x/Cache")));
        assertEquals(2, CleanerConfig.categoryOf(new File(root, "Android/data/gone.app")));
        assertEquals(3, CleanerConfig.categoryOf(new File(root, "x/ads")));
        assertEquals(-1, CleanerConfig.categoryOf(new File(root, "Android/data/" + own)));
        assertEquals(-1, CleanerConfig.categoryOf(file("x/a.jpg", 1)));
    }

    @Test
    public void engineDeletesFoldersAndStopsProcesses() throws Exception {
        File junk = file("junk/deep/a.bin", 10);
        File kept = file("kept.bin", 10);
        // The path passed is the junk folder itself, so its whole tree is removed while kept.bin
        // beside it stays, and blockingFirst returns true.
        assertTrue(CleanerEngine.getInstance()
                .cleanFiles(Collections.singletonList(junk.getParentFile().getParent())).blockingFirst());
        assertFalse(junk.getParentFile().getParentFile().exists());
        assertTrue(kept.exists());

        CleanerEngine.getInstance().cleanMemory(Arrays.asList("com.example.game")).blockingFirst();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The activity manager shadow records the package last passed to killBackgroundProcesses,
        // so cleanMemory called it with the given package.
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
    }
}
