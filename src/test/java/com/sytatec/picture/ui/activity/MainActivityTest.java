/*
 * Checks the home screen's entry points and its cleanup of extracted folders. One test follows the
 * enlarge entry through the image picker to ImageEnlargeActivity and checks the extras that carry
 * the chosen photo. The other test posts a folder path on the deleteFile LiveDataBus channel and
 * waits for the folder to vanish. Each test starts from TestEnv.setUp(), and startMain idles after
 * building MainActivity so that posted work has run.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.xinqidian.adcommon.bus.LiveDataBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idle();
    }

    @Test
    public void entryLeadsThroughThePickerToItsScreen() throws Exception {
        // The photo is written before the picker opens, so the picker's scan finds exactly one
        // image.
        File photo = TestEnv.photo("enlarge.jpg", 64, 48);
        startMain();
        // Every tool entry and all three bottom tabs must be visible on start.
        int[] shown = {R.id.tv_style_change, R.id.tv_enlarge, R.id.tv_clarity, R.id.tv_colourise, R.id.tv_anime,
                R.id.tv_dehaze, R.id.tv_contrast, R.id.tv_stretch, R.id.tv_repair, R.id.tv_compress, R.id.tv_tab_home, R.id.tv_tab_vip, R.id.tv_tab_my};
        for (int id : shown) {
            assertTrue(main.findViewById(id).isShown());
        }
        TextView enlarge = main.findViewById(R.id.tv_enlarge);
        assertEquals("图片放大", enlarge.getText().toString());

        enlarge.performClick();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, toPicker).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // The picker fills its grid asynchronously, so the test polls for up to 5 s until the
        // single item appears.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getItemCount() == 1, 5000));
        // The grid gets no layout pass of its own here, so it is measured and laid out at 480x800
        // by hand to create the child view that is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();

        Intent toScreen = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEnlargeActivity.class.getName(), toScreen.getComponent().getClassName());
        // The picker passes the photo path, the entry's title and crop=false, then finishes; the
        // read defaults to true, so false proves the extra was set.
        assertEquals(photo.getAbsolutePath(), toScreen.getStringExtra("path"));
        assertEquals("图片放大", toScreen.getStringExtra("title"));
        assertFalse(toScreen.getBooleanExtra("crop", true));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void postedUnzipFolderIsDeleted() throws Exception {
        startMain();
        // A nested folder holding a file shows that deletion is recursive, and waiting on the
        // parent folder confirms the whole tree is gone.
        File folder = new File(MainActivity.unzipDir + "posted/sub");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.txt").createNewFile());
        LiveDataBus.get().with("deleteFile", String.class).postValue(MainActivity.unzipDir + "posted");
        assertTrue(TestEnv.waitFor(() -> !folder.getParentFile().exists(), 5000));
    }
}
