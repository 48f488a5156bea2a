/*
 * Robolectric tests that drive the file picker screen through its real views. Each test builds the
 * activity with an Intent whose "type" extra chooses what is listed, then waits until the recycler
 * view has an adapter. It then taps rows, types search text or clicks buttons, and checks the
 * adapter's data, toasts and started activities. Selection is read from the static
 * ImageAdapter.checkedItems map, keyed by file path. Files are created under the emulated external
 * storage root, which is read after TestEnv.setUp has run.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.adapter.ImageAdapter;
import com.sytatec.picture.databinding.FileListBinding;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    /**
     * Storage root set in setUp; every test creates its files relative to it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Runs before every test and before the storage root is read, so each test starts from the
        // environment TestEnv prepares.
        TestEnv.setUp();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * setup() takes the activity through create, start and resume. The list is filled later, so
     * this polls for up to 5000 ms until an adapter is set and fails the test if none appears.
     */
    private FileListActivity open(Intent intent) throws Exception {
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null, 5000));
        return activity;
    }

    private static RecyclerView list(FileListActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The names shown, sorted. */
    private static List<String> names(FileListActivity activity) {
        List<String> names = new ArrayList<>();
        // Raw cast: the adapter's data items are expected to be File objects, and a different item
        // type would throw here.
        for (Object file : ((BaseQuickAdapter) list(activity).getAdapter()).getData()) {
            names.add(((File) file).getName());
        }
        // Sorting makes the comparisons independent of the order the adapter shows.
        Collections.sort(names);
        return names;
    }

    private static void tap(FileListActivity activity, File file) {
        RecyclerView list = list(activity);
        // Without an exact measure and layout the RecyclerView binds no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // indexOf relies on File.equals, so the file passed in must have the same path as the
        // listed one. A file that is not listed gives -1 and then a null holder.
        int position = ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(file);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets queued main-thread work from the click run before the caller asserts.
        TestEnv.idle();
    }

    private static Intent intent(String type) {
        // Values used here are "image", "zip", "unzip" and "allPath"; other extras such as "path"
        // or "add" are chained onto the result.
        return new Intent().putExtra("type", type);
    }

    @Test
    public void selectionFromTwoPickersIsZipped() throws Exception {
        File first = TestEnv.photo("first.jpg", 40, 30);
        File second = TestEnv.photo("second.jpg", 40, 30);
        FileListActivity picker = open(intent("image"));
        assertEquals(2, list(picker).getAdapter().getItemCount());
        picker.findViewById(R.id.compress_button).performClick();
        // With nothing selected, compress only shows this toast and starts nothing.
        assertEquals("请先选择要压缩的文件", ShadowToast.getTextOfLatestToast());

        tap(picker, first);
        tap(picker, second);
        // A second tap on the same row unselects it, so the map holds false for second and true
        // for first.
        tap(picker, second);
        assertTrue(ImageAdapter.checkedItems.get(first.getPath()));
        assertFalse(ImageAdapter.checkedItems.get(second.getPath()));
        picker.findViewById(R.id.compress_button).performClick();
        Intent toZip = shadowOf(picker).getNextStartedActivity();
        assertEquals(ZipFileActivity.class.getName(), toZip.getComponent().getClassName());
        // The suggested archive name is the first selected file's name without its extension:
        // "first.jpg" gives "first".
        assertEquals("first", toZip.getStringExtra("file_name"));
        assertTrue(picker.isFinishing());

        // The zip screen must exist before the "add" picker sends its selection, so it can receive
        // it.
        ZipFileActivity zip = Robolectric.buildActivity(ZipFileActivity.class, toZip).setup().get();
        // A picker opened from the zip screen hands its selection back over the bus.
        FileListActivity adder = open(intent("image").putExtra("add", true));
        tap(adder, second);
        adder.findViewById(R.id.compress_button).performClick();
        TestEnv.idle();
        assertTrue(adder.isFinishing());

        // A plain picker still open when zipping finishes is expected to close as well, as checked
        // further down.
        FileListActivity waiting = open(intent("image"));
        zip.<android.widget.EditText>findViewById(R.id.file_name_edit).setText("pack");
        zip.findViewById(R.id.zip_button).performClick();
        // Zipping completes off the main thread, so this waits up to 10 s for the zip screen to
        // finish.
        assertTrue(TestEnv.waitFor(zip::isFinishing, 10000));
        assertTrue(waiting.isFinishing());
        ArrayList<View> toast = new ArrayList<>();
        // The success toast uses a custom view, so its text is found by searching that view, not
        // by reading the toast text.
        ShadowToast.getLatestToast().getView().findViewsWithText(toast, "压缩成功", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, toast.size());
        List<String> entries = new ArrayList<>();
        // The archive is named from the edited text plus ".zip". It holds first from the original
        // picker and second from the "add" picker.
        try (ZipFile archive = new ZipFile(MainActivity.zipDir + "pack.zip")) {
            archive.stream().forEach(e -> entries.add(e.getName()));
        }
        Collections.sort(entries);
        assertEquals(Arrays.asList("first.jpg", "second.jpg"), entries);
    }

    /** A keyword and clear filter the image list (not empty it); the archive list shows when its scan ends after the screen is shown. */
    @Test
    public void imageListFiltersByKeywordAndZipListShows() throws Exception {
        TestEnv.photo("first.jpg", 40, 30);
        TestEnv.photo("second.jpg", 40, 30);
        FileListActivity images = open(intent("image"));
        FileListBinding views = new FileListBinding(images.findViewById(android.R.id.content));
        views.searchEdit.setText("fir");
        TestEnv.idle();
        assertEquals(Collections.singletonList("first.jpg"), names(images));
        views.clearSearchButton.performClick();
        TestEnv.idle();
        assertEquals(Arrays.asList("first.jpg", "second.jpg"), names(images));

        // Created after the image picker closed its scan, so only the "zip" listing below should
        // show it.
        assertTrue(new File(root, "pack.zip").createNewFile());
        // The storage scan ends after the screen is shown, as it does on a full device.
        CountDownLatch shown = new CountDownLatch(1);
        // Replaces RxJava's io scheduler: each io task runs on a new thread that blocks on the
        // latch. The scan therefore cannot finish until setup() has returned and the latch is
        // released.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            try {
                shown.await();
            } catch (InterruptedException ignored) {
            }
            task.run();
        }).start()));
        try {
            ActivityController<FileListActivity> zips = Robolectric.buildActivity(FileListActivity.class,
                    intent("zip").putExtra("fromUnzipFragment", true)).setup();
            shown.countDown();
            assertTrue(TestEnv.waitFor(() -> list(zips.get()).getAdapter() != null, 5000));
            assertEquals(Collections.singletonList("pack.zip"), names(zips.get()));
            assertTrue(zips.get().findViewById(R.id.search_button).isShown());
        } finally {
            // Restores the default schedulers even when an assertion fails, so the blocking
            // handler does not leak into later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void searchMatchesNamesLiterallyIgnoringCase() throws Exception {
        File folder = new File(root, "found");
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"Notes(1).txt", "notes1.txt", "README.md"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // "unzip" with a "path" extra lists the files of that one folder.
        FileListActivity activity = open(intent("unzip").putExtra("path", folder.getPath()));
        List<String> all = names(activity);
        assertEquals(3, all.size());
        FileListBinding views = new FileListBinding(activity.findViewById(android.R.id.content));
        assertTrue(views.searchButton.isShown());
        views.searchButton.performClick();
        assertTrue(views.searchLayout.isShown());

        views.searchEdit.setText("  NOTES(1) ");
        TestEnv.idle();
        assertEquals(Collections.singletonList("Notes(1).txt"), names(activity));
        tap(activity, new File(folder, "Notes(1).txt"));
        // In this mode a tap opens the file with another activity instead of selecting it; the
        // started Intent's data path names the tapped file.
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().getData().getPath().endsWith("/Notes(1).txt"));
        views.clearSearchButton.performClick();
        TestEnv.idle();
        assertEquals(all, names(activity));
        // Clearing restores the full list and also hides the search bar.
        assertFalse(views.searchLayout.isShown());
    }

    @Test
    public void allPathWalksIntoFoldersAndBackOut() throws Exception {
        File docs = new File(root, "Docs");
        assertTrue(new File(docs, "Deep").mkdirs());
        assertTrue(new File(docs, "inner.txt").createNewFile());
        assertTrue(new File(docs, ".hidden").createNewFile());
        assertTrue(new File(root, ".secret").createNewFile());
        // "allPath" lists folders and files, hides names starting with a dot, and shows the
        // current folder with a trailing slash.
        FileListActivity activity = open(intent("allPath").putExtra("path", root.getPath()));
        FileListBinding views = new FileListBinding(activity.findViewById(android.R.id.content));
        List<String> top = names(activity);
        assertTrue(top.contains("Docs"));
        assertFalse(top.contains(".secret"));
        assertEquals(root + "/", views.pathText.getText().toString());

        tap(activity, docs);
        // Opening a folder reloads the list asynchronously, so this waits until its contents
        // appear.
        assertTrue(TestEnv.waitFor(() -> names(activity).contains("inner.txt"), 5000));
        // ".hidden" is skipped inside the subfolder too.
        assertEquals(Arrays.asList("Deep", "inner.txt"), names(activity));
        assertEquals(root + "/Docs/", views.pathText.getText().toString());
        tap(activity, new File(docs, "inner.txt"));
        // In this mode tapping a file selects it.
        assertTrue(ImageAdapter.checkedItems.get(new File(docs, "inner.txt").getPath()));

        // Back from a subfolder returns to the parent list and path instead of finishing.
        activity.onBackPressed();
        assertEquals(top, names(activity));
        assertEquals(root + "/", views.pathText.getText().toString());
        assertFalse(activity.isFinishing());
        // The toolbar back button closes the screen.
        views.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
