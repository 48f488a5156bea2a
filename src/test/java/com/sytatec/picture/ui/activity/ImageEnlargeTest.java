package com.sytatec.picture.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.global.PictureApi;
import com.sytatec.picture.global.StoragePaths;
import com.xinqidian.adcommon.login.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageEnlargeTest {
    private volatile boolean compressed;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        BaseApplication.mNumber = 0;
        UserUtil.testPaid = true;
    }

    @After
    public void tearDown() {
        UserUtil.testPaid = false;
    }

    private ImageEnlargeActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEnlargeActivity.class).putExtra("path", photo.getAbsolutePath());
        return Robolectric.buildActivity(ImageEnlargeActivity.class, intent).setup().get();
    }

    /** Taps enlarge, pays in the dialog that shows, and waits for the info text of the downloaded result. */
    private String enlarge(ImageEnlargeActivity screen) throws Exception {
        screen.findViewById(R.id.enlarge_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_pay).performClick();
        TextView info = screen.findViewById(R.id.image_info_text);
        assertTrue(TestEnv.waitFor(() -> info.length() > 0, 10000));
        return info.getText().toString();
    }

    /** After the screen's own reader (priority 0), so the screen holds the compressed path by then. */
    @Subscribe(priority = -1)
    public void compressed(BooleanFlagC flag) {
        compressed = flag.getFlag();
    }

    /** Without a free use the pay dialog shows; paid, the result is enlarged, downloaded and its real size shown. */
    @Test
    public void paidEnlargementShowsSizeOfDownloadedResult() throws Exception {
        String info = enlarge(open(TestEnv.photo("small.jpg", 100, 80)));
        assertTrue(info, info.matches("放大图宽高：200x160，大小：[\\d.]+K?B"));
    }

    /** A photo over 2,560,000 pixels is compressed to half its sides first, and that copy is what is enlarged. */
    @Test
    public void largePhotoIsCompressedBeforeUpload() throws Exception {
        EventBus.getDefault().register(this);
        ImageEnlargeActivity screen = open(TestEnv.photo("large.jpg", 1700, 1600));
        assertTrue(TestEnv.waitFor(() -> compressed, 10000));
        EventBus.getDefault().unregister(this);
        String info = enlarge(screen);
        assertTrue(info, info.startsWith("放大图宽高：1700x1600，"));
    }

    /** A download that gets no image, or no answer, reports an error and writes nothing. */
    @Test
    public void failedDownloadsReachTheErrorListener() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File file = new File(StoragePaths.imageDir, "none.jpg");
        for (String url : new String[]{System.getProperty("picture.api.host") + "/result/none.jpg", "http://127.0.0.1:" + closedPort + "/none.jpg"}) {
            String[] outcome = new String[1];
            PictureApi.getInstance().downloadImage(url, file.getName(), file.getPath(), r -> outcome[0] = "success", e -> outcome[0] = "error");
            assertTrue(url, TestEnv.waitFor(() -> outcome[0] != null, 10000));
            assertEquals(url, "error", outcome[0]);
            assertFalse(file.exists());
        }
    }

    /** The automatic download failing is shown; a download the user then asks for is kept when leaving. */
    @Test
    public void failedDownloadIsShownAndAskedDownloadIsKept() throws Exception {
        TestEnv.block(StoragePaths.imageDir);
        ImageEnlargeActivity screen = open(TestEnv.photo("small.jpg", 100, 80));
        screen.findViewById(R.id.enlarge_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
        assertTrue(TestEnv.waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        TestEnv.unblock(StoragePaths.imageDir);
        screen.findViewById(R.id.download_button).performClick();
        assertTrue(TestEnv.waitFor(() -> "图片下载成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(1, new File(StoragePaths.imageDir).list().length);
    }

    /** Enlarge waits for a compression that can't be written, and failed saves are shown. */
    @Test
    public void startWaitsForCompressionAndFailedSavesAreShown() throws Exception {
        ClearComicTest.startWaitsForCompression(() -> open(TestEnv.photo("large.jpg", 1700, 1600)), R.id.enlarge_button);
        ImageEnlargeActivity screen = open(TestEnv.photo("small.jpg", 100, 80));
        enlarge(screen);
        ClearComicTest.saveFailuresAreShown(screen, R.id.download_button, ClearComicTest.downloaded(screen, R.id.share_button, "图片放大"));
    }
}
