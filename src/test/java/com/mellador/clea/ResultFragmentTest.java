/*
 * Tests the media result list on MainActivity and the StorageScanTask that feeds it. Files made
 * with CleanerActivityTest.file are scanned into photo, video and audio groups, shown as a header
 * row per non-empty group followed by its files, then opened and deleted. Recorder captures the
 * task's listener calls as strings so the finish, cancel and timeout paths can be compared in
 * order. Timeout tests route RxJava's computation scheduler to a TestScheduler, which tearDown
 * removes again.
 */
package com.mellador.clea;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellador.cleaner.booster.cooler.ago.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static com.mellador.clea.CleanerActivityTest.await;
import static com.mellador.clea.CleanerActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * The scan fills the list in the background after setup() returns, so this waits until at
     * least one row exists.
     */
    private static ListView loadedList(MainActivity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.result_list);
        await(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so every row must be a
     * TextView whose text is the name, two spaces and the size in bytes.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void listsMediaGroupsOpensAndDeletesFiles() throws Exception {
        File photo = file("DCIM/a.jpg", 100);
        File song = file("Music/b.mp3", 50);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedList(activity);
        // Four rows: the Photos header, a.jpg, the Audio header and its file; the empty video
        // group gets no row.
        assertEquals(4, list.getCount());
        assertEquals("Photos  100B", row(list, 0));
        assertEquals("a.jpg  100B", row(list, 1));
        assertEquals("Audio  50B", row(list, 2));

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());

        List<Object> posted = new ArrayList<>();
        RxBus.getDefault().toObservable(FilesDeletedEvent.class).subscribe((Consumer<Object>) posted::add);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ((Button) activity.findViewById(R.id.result_delete)).performClick();
        // Waits for the deletion event, then idles the main looper so the list update posted there
        // runs before rows are counted.
        await(() -> !posted.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertFalse(photo.exists());
        assertTrue(song.exists());
        // After deleting, the Photos header stays with 0B while the list shrinks to three rows;
        // unlike a fresh scan, the emptied group is not dropped.
        assertEquals(3, list.getCount());
        assertEquals("Photos  0B", row(list, 0));
    }

    /**
     * Records what StorageScanTask reports.
     */
    private static class Recorder implements ScanListener {
        /**
         * Listener calls in order: "start", "cancelled", "timeout", or "finished" followed by the
         * three group sizes.
         */
        final List<String> calls = new ArrayList<>();
        final List<FileEntry> groups = new ArrayList<>();
        /**
         * When set, the task is cancelled from inside its own onScanStart; cancel(false) does not
         * interrupt the worker, and AsyncTask then takes its cancelled path instead of the
         * finished one.
         */
        StorageScanTask cancelOnStart;

        public void onScanStart() {
            calls.add("start");
            if (cancelOnStart != null) cancelOnStart.cancel(false);
        }

        public void onScanCancelled() {
            calls.add("cancelled");
        }

        public void onItemFound(FileEntry item) {
        }

        public void onScanFinished(ArrayList<FileEntry> photos, ArrayList<FileEntry> videos, ArrayList<FileEntry> audios) {
            // String concatenation joins the sizes as digits rather than adding them: one photo
            // group and no others gives "finished 100".
            calls.add("finished " + photos.size() + videos.size() + audios.size());
            groups.addAll(photos);
            groups.addAll(videos);
            groups.addAll(audios);
        }

        public void onTimeout() {
            calls.add("timeout");
        }
    }

    @Test
    public void scanCountsFilesToDepthThreeAndLeavesEmptyGroupsOut() throws Exception {
        // Only x.jpg counts: deep.jpg lies one folder below a/b/c, the zero-byte video adds no
        // group, and notes.txt is not media, so the result is one photo group of 10 bytes with one
        // child.
        file("a/b/c/x.jpg", 10);
        file("a/b/c/d/deep.jpg", 20);
        file("Movies/empty.mp4", 0);
        file("notes.txt", 5);
        final Recorder recorder = new Recorder();
        new StorageScanTask(recorder).execute();
        await(() -> recorder.calls.size() == 2);
        assertEquals("finished 100", recorder.calls.get(1));
        assertEquals(10, recorder.groups.get(0).getSize());
        assertEquals(1, recorder.groups.get(0).getChildren().size());
    }

    @Test
    public void cancelledScanReportsCancelAndNoTimeout() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        final Recorder recorder = new Recorder();
        StorageScanTask task = new StorageScanTask(recorder);
        recorder.cancelOnStart = task;
        task.execute();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Advancing two minutes after the task has finished must add no "timeout", so cancelling
        // also stops the timer.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertEquals(Arrays.asList("start", "cancelled"), recorder.calls);
    }

    @Test
    public void scanStillRunningAfterTwoMinutesTimesOut() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Recorder recorder = new Recorder();
        new StorageScanTask(recorder).execute();
        // Advancing the test clock by two minutes right after execute() is enough to produce the
        // timeout call; only its presence is checked, not its order.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertTrue(recorder.calls.contains("timeout"));
    }
}
