/*
 * Tests the archive screen. A zip built on external storage is extracted under
 * MainActivity.unzipDir into a folder named by the part before the first dot, so pack.v1.zip
 * becomes pack. The listing is walked into and back out of, and the folder is posted on the
 * deleteFile LiveDataBus channel once the screen is destroyed. A file that is not a zip must end
 * in an error toast. names() reads the adapter's data rather than its views, so it works before
 * any layout.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.xinqidian.adcommon.bus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnzipActivityTest {

    /**
     * Returns the adapter data's file names, sorted, so the order on screen does not affect the
     * comparisons.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object file : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            names.add(((File) file).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void archiveIsExtractedListedAndWalked() throws Exception {
        TestEnv.setUp();
        File archive = new File(Environment.getExternalStorageDirectory(), "pack.v1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // Each entry's body is its own name; ._a.txt must not appear in the listing, and
            // folder/ is a directory entry.
            for (String name : new String[]{"a.txt", "._a.txt", "folder/", "folder/b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        ActivityController<UnzipActivity> controller = Robolectric.buildActivity(UnzipActivity.class,
                new Intent().putExtra("path", archive.getPath())).setup();
        UnzipActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView path = activity.findViewById(R.id.path_text);
        // Advances the main looper by 200 ms so posted extraction work starts, then polls until
        // the adapter is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals("pack.v1.zip", activity.<TextView>findViewById(R.id.title_text).getText().toString());
        // The path line shows the archive name as the root, not the extraction folder.
        assertEquals("手机存储: pack.v1.zip/", path.getText().toString());
        assertEquals(Arrays.asList("a.txt", "folder"), names(list));
        // Proves that the nested entry was actually written to disk, not only listed.
        assertTrue(new File(MainActivity.unzipDir + "pack/folder/b.txt").isFile());

        // Lays out the list by hand so that a holder exists for the position to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The folder's position is found by a File for its path; File equality compares paths, so
        // this matches the adapter's item.
        list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getData()
                .indexOf(new File(MainActivity.unzipDir + "pack/folder"))).itemView.performClick();
        assertTrue(TestEnv.waitFor(() -> names(list).equals(Collections.singletonList("b.txt")), 5000));
        assertEquals("手机存储: pack.v1.zip/folder/", path.getText().toString());

        // Pressing back in the subfolder returns to the root without finishing the screen; the
        // back button at the root then finishes it.
        activity.onBackPressed();
        assertEquals(Arrays.asList("a.txt", "folder"), names(list));
        assertEquals("手机存储: pack.v1.zip/", path.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        // After destroy and idle, the last value on deleteFile is the extraction folder.
        controller.destroy();
        TestEnv.idle();
        assertEquals(MainActivity.unzipDir + "pack",
                LiveDataBus.get().with("deleteFile", String.class).getValue());
    }

    /** A file that is no archive fails to extract, and the screen says so. */
    @Test
    public void brokenArchiveShowsAnError() throws Exception {
        TestEnv.setUp();
        File archive = new File(Environment.getExternalStorageDirectory(), "broken.zip");
        Files.write(archive.toPath(), "not a zip".getBytes());
        Robolectric.buildActivity(UnzipActivity.class, new Intent().putExtra("path", archive.getPath())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Polls for the toast shown for a corrupt file.
        assertTrue(TestEnv.waitFor(() -> "文件已损坏,无法解压".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
