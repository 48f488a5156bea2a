/*
 * Robolectric tests of the image repair flow. They cover the intro screen's tabs and its start
 * button, which opens a picker with content "图像修复", and the repair screen, which sends a picked
 * photo off, downloads the result and saves it. Steps shared with other screens go through
 * ClearComicTest's static helpers. The second test blocks and then unblocks the image folder so
 * the automatic download fails but a download the user asks for succeeds.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.view.View;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.global.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageRepairTest {

    /** A red square exactly on the area (50, 50, 50, 50) of a blue photo is filled from its blue border. */
    @Test
    public void repairFromIntroToDownloadedResultFillsTheArea() throws Exception {
        TestEnv.setUp();
        // Builds a 200x200 blue photo with a 50x50 red square from (50, 50) to (99, 99). It is
        // written as JPEG over the file TestEnv.photo created, so the picker finds it.
        BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = photo.getGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.RED);
        g.fillRect(50, 50, 50, 50);
        ImageIO.write(photo, "jpg", TestEnv.photo("spot.jpg", 200, 200));

        ImageRepair2Activity intro = Robolectric.setupActivity(ImageRepair2Activity.class);
        // The first tab starts highlighted; the third tab moves the highlight and changes the
        // preview image.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.first_highlight).getVisibility());
        intro.findViewById(R.id.third_tab).performClick();
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.first_highlight).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.third_highlight).getVisibility());
        assertEquals(R.drawable.xiufu_pic03, ClearComicTest.drawable(intro, R.id.preview_image));
        intro.findViewById(R.id.start_button).performClick();
        Intent toPicker = shadowOf(intro).getNextStartedActivity();
        assertEquals("图像修复", toPicker.getStringExtra("content"));

        ImageRepairActivity screen = Robolectric.buildActivity(ImageRepairActivity.class, ClearComicTest.pick(toPicker)).setup().get();
        screen.findViewById(R.id.repair).performClick();
        // The repaired image keeps the photo's 200-pixel width.
        BufferedImage result = ImageIO.read(ClearComicTest.downloaded(screen, R.id.share, "图片修复"));
        assertEquals(200, result.getWidth());
        // (75, 75) is the centre of the red square. JPEG shifts colours, so the check uses bounds:
        // pure blue 0x0000FF has red 0 and blue 255 and passes, while pure red 0xFF0000 has red
        // 255 and fails.
        int inside = result.getRGB(75, 75);
        assertTrue(Integer.toHexString(inside), (inside >> 16 & 255) < 100 && (inside & 255) > 150);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_layout).getVisibility());
    }

    private static ImageRepairActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageRepairActivity.class).putExtra("path", photo.getAbsolutePath());
        return Robolectric.buildActivity(ImageRepairActivity.class, intent).setup().get();
    }

    /** Repair waits for a compression that can't be written; a failed automatic download is shown, and the download the user then asks for can be saved and is kept. */
    @Test
    public void failuresAreShownAndAskedDownloadIsKept() throws Exception {
        TestEnv.setUp();
        // Uses a 2001x100 photo as the image whose compressed copy cannot be written.
        ClearComicTest.startWaitsForCompression(() -> open(TestEnv.photo("wide.jpg", 2001, 100)), R.id.repair);
        // With the image folder blocked, the automatic download after repair fails and its toast
        // shows.
        TestEnv.block(StoragePaths.imageDir);
        ImageRepairActivity screen = open(TestEnv.photo("small.jpg", 200, 200));
        screen.findViewById(R.id.repair).performClick();
        assertTrue(TestEnv.waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Unblocked before the user's save, so the asked download can be written.
        TestEnv.unblock(StoragePaths.imageDir);
        screen.findViewById(R.id.save).performClick();
        assertTrue(TestEnv.waitFor(() -> "图片下载成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the save this is the only file in the image folder.
        File result = new File(StoragePaths.imageDir).listFiles()[0];
        ClearComicTest.saveFailuresAreShown(screen, R.id.save, result);
        screen.findViewById(R.id.back).performClick();
        // Leaving the screen keeps the download the user asked for.
        assertTrue(result.exists());
    }
}
