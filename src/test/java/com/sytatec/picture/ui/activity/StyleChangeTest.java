/*
 * Tests the style-change flow: a style picked on StyleChang2Activity is recorded in
 * BaseApplication.mStyle and the photo is chosen on the picker. StyleChangActivity then sends the
 * photo off and downloads the result into StoragePaths.imageDir under the style's name. The second
 * test drives the failure paths through ClearComicTest helpers that other processing screens
 * share. There, no style screen runs, so the style is set directly on BaseApplication.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.FreeNumberRecord;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.greendao.FreeCountManager;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StyleChangeTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /** A style chosen on the picker screen goes with the photo to the server; the changed image is downloaded under its name. */
    @Test
    public void chosenStyleComesBackChangedAndDownloaded() throws Exception {
        File photo = TestEnv.photo("style.jpg", 120, 90);
        // Stores one free-use record for the account saved as Phone and calls
        // BaseApplication.getNumber() before any screen opens.
        SharedPreferencesUtil.setParam("Phone", "13800000008");
        FreeCountManager.getInstance(RuntimeEnvironment.getApplication()).insert(new FreeNumberRecord(null, "13800000008", 1));
        BaseApplication.getNumber();

        StyleChang2Activity styles = Robolectric.buildActivity(StyleChang2Activity.class).setup().get();
        // Tapping the warm card sets both the title text and BaseApplication.mStyle to that style.
        styles.findViewById(R.id.warm_layout).performClick();
        String name = ((TextView) styles.findViewById(R.id.warm_name)).getText().toString();
        assertEquals(name, ((TextView) styles.findViewById(R.id.style_title)).getText().toString());
        assertEquals("warm", BaseApplication.mStyle);
        styles.findViewById(R.id.select_photo_button).performClick();
        Intent toPicker = shadowOf(styles).getNextStartedActivity();
        // The picker learns the entry title through the content extra.
        assertEquals("风格转换", toPicker.getStringExtra("content"));

        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, toPicker).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Waits until the grid has bound its first holder, then clicks it.
        assertTrue(TestEnv.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toScreen = shadowOf(picker).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), toScreen.getStringExtra("path"));

        StyleChangActivity screen = Robolectric.buildActivity(StyleChangActivity.class, toScreen).setup().get();
        screen.findViewById(R.id.tv_start_make).performClick();
        // Making shows a progress dialog; the test waits up to 10 s for that dialog to close,
        // which marks the end of the round trip.
        assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));

        assertEquals(name, ((TextView) screen.findViewById(R.id.tv_image_label)).getText().toString());
        // The result's file name is the style name, an underscore and digits, such as
        // name_123.jpg; exactly one such file must exist.
        File[] results = new File(StoragePaths.imageDir).listFiles((dir, file) -> file.matches(name + "_\\d+\\.jpg"));
        assertEquals(1, results.length);
        BufferedImage before = ImageIO.read(photo);
        BufferedImage after = ImageIO.read(results[0]);
        assertNotNull(after);
        assertEquals(before.getWidth(), after.getWidth());
        // The low byte of getRGB is blue; at the centre pixel (60,45) the warm style must lower it
        // by more than 10.
        int b = before.getRGB(60, 45) & 0xff;
        int a = after.getRGB(60, 45) & 0xff;
        assertTrue("blue " + b + " -> " + a, b - a > 10);
    }

    /**
     * Opens the screen directly with a path extra, skipping both the style choice and the picker.
     */
    private static StyleChangActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleChangActivity.class).putExtra("path", photo.getAbsolutePath());
        return Robolectric.buildActivity(StyleChangActivity.class, intent).setup().get();
    }

    /** A photo with no image fails at the server, start waits for a compression that can't be written, and failed saves are shown. */
    @Test
    public void failuresAreShownAndTheScreenStays() throws Exception {
        // No style screen runs here, so the style id and display name are set directly; the
        // downloaded result is then looked up under that display name.
        BaseApplication.mStyle = "pencil";
        BaseApplication.styleName = "铅笔风格";
        ClearComicTest.pay(open(TestEnv.brokenPhoto()), R.id.tv_start_make);
        ClearComicTest.failedRequestIsShown();
        // The 2100-px side is over 2000, so this photo goes through compression, and the make
        // button must wait for it.
        ClearComicTest.startWaitsForCompression(() -> open(TestEnv.photo("large.jpg", 2100, 2000)), R.id.tv_start_make);
        // A small photo makes normally, and its downloaded result is the file the save failures
        // are checked against.
        StyleChangActivity screen = open(TestEnv.photo("small.jpg", 120, 90));
        ClearComicTest.pay(screen, R.id.tv_start_make);
        ClearComicTest.saveFailuresAreShown(screen, R.id.tv_save, ClearComicTest.downloaded(screen, R.id.tv_share, "铅笔风格"));
    }
}
