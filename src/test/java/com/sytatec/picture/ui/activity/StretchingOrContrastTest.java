package com.sytatec.picture.ui.activity;

import android.content.Intent;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.BooleanFlagC;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StretchingOrContrastTest {
    private volatile boolean compressed;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /** After the screen's own reader (priority 0), so the screen holds the compressed path by then. */
    @Subscribe(priority = -1)
    public void compressed(BooleanFlagC flag) {
        compressed = flag.getFlag();
    }

    private StretchingOrContrastActivity open(String title, int w, int h) throws Exception {
        TestEnv.photo(w + "x" + h + ".jpg", w, h);
        Intent toPicker = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class).putExtra("content", title);
        return Robolectric.buildActivity(StretchingOrContrastActivity.class, ClearComicTest.pick(toPicker)).setup().get();
    }

    private File make(StretchingOrContrastActivity screen, String title) throws Exception {
        ClearComicTest.pay(screen, R.id.make_button);
        return ClearComicTest.downloaded(screen, R.id.share_button, title);
    }

    /** contrastEnhance keeps the size and spreads the values; back without saving deletes the downloaded result. */
    @Test
    public void contrastUsesContrastEndpointAndBackDeletesResult() throws Exception {
        StretchingOrContrastActivity screen = open("对比度增强", 200, 100);
        File result = make(screen, "对比度增强");
        BufferedImage image = ImageIO.read(result);
        assertEquals(200, image.getWidth());
        assertTrue((image.getRGB(50, 50) >> 16 & 255) < 45); // the photo's red of 63 spread away from 128
        screen.findViewById(R.id.back_button).performClick();
        assertFalse(result.exists());
        assertTrue(screen.isFinishing());
    }

    /** stretchRestore narrows the width to 0.8. */
    @Test
    public void stretchUsesStretchEndpoint() throws Exception {
        BufferedImage image = ImageIO.read(make(open("拉伸恢复", 200, 100), "拉伸恢复"));
        assertEquals(160, image.getWidth());
        assertEquals(100, image.getHeight());
    }

    /** A side over 2000 is halved by the compressor first, and that copy is what the server gets. */
    @Test
    public void largePhotoIsCompressedAndTheCompressedCopyUploaded() throws Exception {
        EventBus.getDefault().register(this);
        StretchingOrContrastActivity screen = open("对比度增强", 2400, 1000);
        assertTrue(TestEnv.waitFor(() -> compressed, 10000));
        EventBus.getDefault().unregister(this);
        BufferedImage image = ImageIO.read(make(screen, "对比度增强"));
        assertEquals(1200, image.getWidth());
        assertEquals(500, image.getHeight());
    }

    /** A photo with no image fails at the server, make waits for a compression that can't be written, and failed saves are shown. */
    @Test
    public void failuresAreShownAndTheScreenStays() throws Exception {
        Intent broken = new Intent(RuntimeEnvironment.getApplication(), StretchingOrContrastActivity.class)
                .putExtra("path", TestEnv.brokenPhoto().getAbsolutePath()).putExtra("title", "对比度增强");
        ClearComicTest.pay(Robolectric.buildActivity(StretchingOrContrastActivity.class, broken).setup().get(), R.id.make_button);
        ClearComicTest.failedRequestIsShown();
        ClearComicTest.startWaitsForCompression(() -> open("对比度增强", 2400, 1000), R.id.make_button);
        StretchingOrContrastActivity screen = open("拉伸恢复", 200, 100);
        ClearComicTest.saveFailuresAreShown(screen, R.id.save_button, make(screen, "拉伸恢复"));
    }
}
