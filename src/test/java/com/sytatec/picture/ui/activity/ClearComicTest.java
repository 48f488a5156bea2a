package com.sytatec.picture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.global.StoragePaths;
import com.xinqidian.adcommon.login.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearComicTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /** Taps the newest photo in the picker the intent opens; returns the intent to the screen it opens. */
    static Intent pick(Intent toPicker) throws Exception {
        // setup runs the picker through resume, so the photo loader can deliver its results.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, toPicker).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getItemCount() > 0, 5000));
        // The grid is measured and laid out by hand at 480x800, so child views exist to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        // This returns the intent the picker started on the tap, or null if the tap opened
        // nothing.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Taps start without a free use and pays once in the dialog that shows. */
    static void pay(Activity screen, int startId) {
        // Resetting mNumber first makes the outcome independent of any earlier test that set it.
        BaseApplication.mNumber = 0;
        screen.findViewById(startId).performClick();
        // testPaid is true only around the pay tap, and the finally block clears it even if the
        // click throws, so later tests are not left paid.
        UserUtil.testPaid = true;
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
        } finally {
            UserUtil.testPaid = false;
        }
    }

    /** Waits until share starts the chooser (the result is downloaded) and returns the newest prefix_millis.jpg. */
    static File downloaded(Activity screen, int shareId, String prefix) throws Exception {
        // Share is tapped on every poll until a chooser starts. Each poll consumes one started
        // intent, so earlier non-chooser starts are drained along the way.
        assertTrue(TestEnv.waitFor(() -> {
            screen.findViewById(shareId).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        }, 10000));
        // Only names made of the prefix, an underscore, exactly thirteen digits and .jpg match, so
        // other files in imageDir are ignored.
        File[] files = new File(StoragePaths.imageDir).listFiles((dir, name) -> name.matches(prefix + "_\\d{13}\\.jpg"));
        // File.compareTo compares paths as strings. With the same prefix and thirteen-digit stamps
        // of equal length, the largest is the newest. get throws if nothing matched.
        return Arrays.stream(files).max(File::compareTo).get();
    }

    /** Saving into a gallery folder that can't be written, then a result that can't be decoded: each shows the failure, and the screen and result stay. */
    static void saveFailuresAreShown(Activity screen, int saveId, File result) throws Exception {
        String dcim = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        // A plain file now sits where DCIM should be, so the first save cannot create its copy
        // there.
        TestEnv.block(dcim);
        screen.findViewById(saveId).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        TestEnv.unblock(dcim);
        // The folder is back, but the result now holds text, so the second save fails at decoding
        // instead.
        Files.write(result.toPath(), "not an image".getBytes());
        screen.findViewById(saveId).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(result.exists());
    }

    /** Opens a screen whose compression can't be written and taps start once the compressor ended: it asks to wait, not uploading a missing file. */
    static void startWaitsForCompression(Callable<Activity> open, int startId) throws Exception {
        // The reader is registered before the screen opens, so the BooleanFlagC posted when
        // compression ends cannot be missed.
        CompressionReader reader = new CompressionReader();
        EventBus.getDefault().register(reader);
        try {
            // Blocking uploadDir makes the screen's compressed copy impossible to write.
            TestEnv.block(StoragePaths.uploadDir);
            Activity screen = open.call();
            assertTrue(TestEnv.waitFor(() -> reader.ended, 10000));
            screen.findViewById(startId).performClick();
            assertEquals("图片压缩中，请稍等", ShadowToast.getTextOfLatestToast());
        } finally {
            // Unregistering and restoring the folder in finally keeps later tests clean, even when
            // an assertion fails.
            EventBus.getDefault().unregister(reader);
            TestEnv.unblock(StoragePaths.uploadDir);
        }
    }

    public static class CompressionReader {
        /**
         * EventBus calls the handler on the posting thread by default, so the flag is volatile for
         * the test thread that polls it.
         */
        volatile boolean ended;

        @Subscribe
        public void compressed(BooleanFlagC flag) {
            ended = true;
        }
    }

    /** A failed request closes the loading dialog with a message. */
    static void failedRequestIsShown() throws Exception {
        assertTrue(TestEnv.waitFor(() -> "图片制作失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through
     * Robolectric's shadow.
     */
    static int drawable(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void dehazeFromIntroToDownloadedResultAndSavingShowsItInMy() throws Exception {
        TestEnv.photo("haze.jpg", 120, 90);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The list is looked up through the activity, which holds MyFragment's view even while it
        // is hidden.
        RecyclerView my = main.findViewById(R.id.recycler_view);
        main.findViewById(R.id.tv_dehaze).performClick();
        // The intro is built from the intent that the dehaze entry started.
        ImageClearComic2Activity intro = Robolectric.buildActivity(ImageClearComic2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("图像去雾", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
        // The first panel is selected by default. Tapping panel2 swaps the preview to pic_11 and
        // moves the visible frame to panel 2.
        assertEquals(R.drawable.pic_10, drawable(intro, R.id.iv_preview));
        assertEquals(R.drawable.pic_12_s, drawable(intro, R.id.iv_thumb3));
        assertEquals(View.VISIBLE, visibility(intro, R.id.selected_frame1));
        intro.findViewById(R.id.panel2).performClick();
        assertEquals(R.drawable.pic_11, drawable(intro, R.id.iv_preview));
        assertEquals(View.INVISIBLE, visibility(intro, R.id.selected_frame1));
        assertEquals(View.VISIBLE, visibility(intro, R.id.selected_frame2));

        intro.findViewById(R.id.tv_start).performClick();
        Intent toPicker = shadowOf(intro).getNextStartedActivity();
        assertEquals("图像去雾", toPicker.getStringExtra("content"));
        // pick follows the intro's intent through the picker to the intent for the processing
        // screen.
        ImageClearComicActivity screen = Robolectric.buildActivity(ImageClearComicActivity.class, pick(toPicker)).setup().get();
        pay(screen, R.id.start_view);
        File result = downloaded(screen, R.id.share_view, "图像去雾");
        // the dehaze transform: the photo's blue of 128 becomes about 104
        int blue = ImageIO.read(result).getRGB(60, 45) & 255;
        // (60, 45) is the centre of the 120x90 photo, where its blue is 128. The tolerance of
        // under 8 allows for JPEG rounding.
        assertTrue("blue " + blue, Math.abs(blue - 104) < 8);

        // The count is taken before saving, so the check below expects exactly one new item.
        int listed = my.getAdapter().getItemCount();
        screen.findViewById(R.id.save_view).performClick();
        // Idling delivers the events the save posted: the screens finish and My is shown and
        // reloaded.
        TestEnv.idle();
        assertTrue(screen.isFinishing());
        assertTrue(intro.isFinishing());
        assertTrue(my.isShown());
        assertEquals(listed + 1, my.getAdapter().getItemCount());
        assertTrue(result.exists());
        // The result stays in imageDir, and a copy with the same name appears under DCIM.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/" + result.getName()).exists());
    }

    /**
     * Skips the intro and picker by giving the screen its path and title directly.
     */
    private static ImageClearComicActivity open(String title, File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageClearComicActivity.class)
                .putExtra("path", photo.getAbsolutePath()).putExtra("title", title);
        return Robolectric.buildActivity(ImageClearComicActivity.class, intent).setup().get();
    }

    /** A photo with no image fails at the server, start waits for a compression that can't be written, and failed saves are shown. */
    @Test
    public void failuresAreShownAndTheScreenStays() throws Exception {
        // The broken photo reaches the server, which fails the request.
        pay(open("图像去雾", TestEnv.brokenPhoto()), R.id.start_view);
        failedRequestIsShown();
        // Under dehaze, 2001x50 is a size that gets compressed (see the cases below), so the
        // blocked uploadDir makes the compression fail.
        startWaitsForCompression(() -> open("图像去雾", TestEnv.photo("wide.jpg", 2001, 50)), R.id.start_view);
        ImageClearComicActivity screen = open("图像去雾", TestEnv.photo("haze.jpg", 120, 90));
        pay(screen, R.id.start_view);
        saveFailuresAreShown(screen, R.id.save_view, downloaded(screen, R.id.share_view, "图像去雾"));
    }

    /** Whether each title's size rule makes the screen compress the photo, seen as a new file in the upload folder. */
    @Test
    public void sizeRulesOfEachTitleDecideCompression() throws Exception {
        // Each row holds a title, a width, a height and whether that size is compressed. Under
        // clarity, for example, 1280x720 stays as it is while 1281x720 is compressed, and 63x100
        // and 4097x100 test the small and large limits.
        Object[][] cases = {
                {"图像去雾", 2001, 50, true}, {"图像去雾", 50, 2000, false},
                {"清晰度增强", 1281, 720, true}, {"清晰度增强", 1280, 720, false},
                {"清晰度增强", 63, 100, true}, {"清晰度增强", 4097, 100, true},
                {"黑白图片上色", 801, 64, true}, {"黑白图片上色", 800, 800, false}, {"黑白图片上色", 64, 63, true},
                {"人像动漫化", 4097, 64, true}, {"人像动漫化", 4096, 100, false}, {"人像动漫化", 63, 64, true}};
        File uploads = new File(StoragePaths.uploadDir);
        // The folder may already hold files from other tests, so counting starts from what is
        // there now.
        int expected = uploads.list().length;
        for (Object[] c : cases) {
            File photo = TestEnv.photo(c[1] + "x" + c[2] + ".jpg", (int) c[1], (int) c[2]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageClearComicActivity.class)
                    .putExtra("path", photo.getAbsolutePath()).putExtra("title", (String) c[0]);
            ActivityController<ImageClearComicActivity> screen = Robolectric.buildActivity(ImageClearComicActivity.class, intent).setup();
            // The expected count goes up only for rows that should compress, so a "false" row
            // waits for the count to stay unchanged.
            int want = (boolean) c[3] ? ++expected : expected;
            assertTrue(Arrays.toString(c), TestEnv.waitFor(() -> uploads.list().length == want, 5000));
            // Each screen is destroyed before the next row, so only one compression can be running
            // at a time.
            screen.pause().stop().destroy();
        }
        // The pause lets a late compression from a "false" row land, so it would show up in the
        // final count.
        Thread.sleep(1000);
        assertEquals(expected, uploads.list().length);
    }
}
