/*
 * Robolectric test of the free-use counter. Per-account records are kept in the database through
 * FreeCountManager, and BaseApplication.getNumber loads the static BaseApplication.mNumber for the
 * phone held in preferences. Tapping enlarge on ImageEnlargeActivity either spends one stored use
 * or shows the pay dialog. The database singletons and mNumber are static, so they are reset
 * between runs and before each simulated restart.
 */
package com.sytatec.picture.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.bean.FreeNumberRecord;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.greendao.DatabaseManager;
import com.sytatec.picture.greendao.FreeCountManager;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FreeUseTest {

    /** The database singletons outlive each test's application; drop them so the next use opens this test's database. */
    static void resetDatabase() throws Exception {
        // Clears the static "instance" field of both classes by reflection, so the next
        // getInstance builds a new one.
        for (Class<?> c : new Class<?>[]{FreeCountManager.class, DatabaseManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // mNumber is static and outlives the test, so it is zeroed for the next one.
        BaseApplication.mNumber = 0;
    }

    /** A new process: mNumber starts at 0 and the application starts again (it empties the storage folder). */
    private static void restart() {
        // Zeroed first because a real new process starts with 0. onCreate is then called again on
        // the same application object.
        BaseApplication.mNumber = 0;
        RuntimeEnvironment.getApplication().onCreate();
    }

    private ImageEnlargeActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEnlargeActivity.class)
                .putExtra("path", photo.getAbsolutePath());
        return Robolectric.buildActivity(ImageEnlargeActivity.class, intent).setup().get();
    }

    @Test
    public void freeRunSpendsOneUseAndNoneLeftShowsPayDialog() throws Exception {
        TestEnv.setUp();
        // Runs after TestEnv.setUp, so getInstance below opens the database of this test's
        // application.
        resetDatabase();
        Context app = RuntimeEnvironment.getApplication();
        FreeCountManager counts = FreeCountManager.getInstance(app);
        SharedPreferencesUtil.setParam("Phone", "bob");
        BaseApplication.getNumber();
        // With no record for "bob", getNumber leaves mNumber at 0.
        assertEquals(0, BaseApplication.mNumber);

        SharedPreferencesUtil.setParam("Phone", "alice");
        counts.insert(new FreeNumberRecord(null, "alice", 3));
        BaseApplication.getNumber();
        // With a stored count of 3 for "alice", mNumber becomes 1, not the stored count.
        assertEquals(1, BaseApplication.mNumber);

        File photo = TestEnv.photo("free.jpg", 200, 150);
        ImageEnlargeActivity screen = open(photo);
        screen.findViewById(R.id.enlarge_button).performClick();
        // One enlargement lowers the stored 3 to 2 and updates the existing record rather than
        // adding a row.
        assertEquals(2, counts.findByName("alice").getNumber());
        assertEquals(1, counts.loadAll().size());
        // The result appears asynchronously, so this waits up to 10 s for the action bar to show.
        assertTrue(TestEnv.waitFor(() -> screen.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE, 10000));

        // a restart while logged in reads the account's uses again; one while logged out does not
        SharedPreferencesUtil.setParam(SharedPreferencesUtil.LOGIN_PHONE, "alice");
        restart();
        // Logged in as "alice", the restart loads the use again, and the next enlargement lowers 2
        // to 1.
        assertEquals(1, BaseApplication.mNumber);
        ImageEnlargeActivity again = open(TestEnv.photo("free2.jpg", 200, 150));
        again.findViewById(R.id.enlarge_button).performClick();
        assertEquals(1, counts.findByName("alice").getNumber());
        assertTrue(TestEnv.waitFor(() -> again.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE, 10000));
        SharedPreferencesUtil.setParam(SharedPreferencesUtil.LOGIN_PHONE, "");
        restart();
        // Logged out, the restart leaves mNumber at 0. Enlarging then shows the pay dialog and
        // leaves alice's stored 1 untouched.
        assertEquals(0, BaseApplication.mNumber);
        open(TestEnv.photo("free3.jpg", 200, 150)).findViewById(R.id.enlarge_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay));
        assertEquals(1, counts.findByName("alice").getNumber());

        BaseApplication.getNumber();
        counts.updateOrClear(counts.findByName("alice"));
        // Replaces alice's record with one holding 0 uses; enlarging still shows the pay dialog
        // and nothing is spent.
        counts.insert(new FreeNumberRecord(null, "alice", 0));
        open(TestEnv.photo("free4.jpg", 200, 150)).findViewById(R.id.enlarge_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertNotNull(pay.findViewById(R.id.tv_pay));
        assertEquals(0, counts.findByName("alice").getNumber());
    }
}
