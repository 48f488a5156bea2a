package com.sytatec.picture.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.global.BaseApplication;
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

import java.io.File;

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
}
