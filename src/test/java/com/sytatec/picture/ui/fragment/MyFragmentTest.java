/*
 * Tests the My tab's list of saved images in StoragePaths.imageDir. The list shows the newest
 * first, opens a preview with name and pixel size, renames through the item menu, and deletes
 * after a confirmation. names() idles and lays out the list tall enough for every item to get a
 * child view, then reads each child's name, so its indexes match getChildAt. openMenu builds on
 * names(), and find locates the rename dialog's input.
 */
package com.sytatec.picture.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private RecyclerView list;

    /**
     * A height of 4000 px keeps every item laid out at once, so getChildAt reaches each name; a
     * shorter list could leave items without views.
     */
    private List<String> names() {
        TestEnv.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private void openMenu(String name) {
        list.getChildAt(names().indexOf(name)).findViewById(R.id.iv_more).performClick();
    }

    /**
     * Depth-first search from view, the view itself included, for the first view of the given
     * type; returns null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsNewestFirstThenRenamesAndDeletes() throws Exception {
        TestEnv.setUp();
        File older = new File(StoragePaths.imageDir, "older.jpg");
        File newer = new File(StoragePaths.imageDir, "newer.jpg");
        Files.copy(TestEnv.photo("a.jpg", 60, 40).toPath(), older.toPath());
        Files.copy(TestEnv.photo("b.jpg", 60, 40).toPath(), newer.toPath());
        // Backdating older by 60 s makes the order by modification time certain, even if both
        // files were written within the same second.
        older.setLastModified(System.currentTimeMillis() - 60_000);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_my).performClick();
        list = main.findViewById(R.id.recycler_view);
        List<String> names = names();
        // newer.jpg must be present and come before older.jpg.
        assertTrue(names.toString(), names.indexOf("newer.jpg") >= 0 && names.indexOf("newer.jpg") < names.indexOf("older.jpg"));

        list.getChildAt(names.indexOf("newer.jpg")).performClick();
        android.support.v7.app.AlertDialog preview = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ImageView picture = preview.findViewById(R.id.image);
        // The picture loads asynchronously, so the test waits for a drawable and then checks that
        // the view got a non-zero size.
        assertTrue(TestEnv.waitFor(() -> picture.getDrawable() != null, 10000));
        assertTrue(picture.getWidth() + " x " + picture.getHeight(), picture.getWidth() > 0 && picture.getHeight() > 0);
        assertEquals("newer.jpg", ((TextView) preview.findViewById(R.id.image_name)).getText().toString());
        // The size text is width x height of the 60x40 photo.
        assertEquals("60 x 40px", ((TextView) preview.findViewById(R.id.image_size)).getText().toString());
        preview.findViewById(R.id.close).performClick();
        assertFalse(preview.isShowing());

        openMenu("older.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_rename).performClick();
        android.support.v7.app.AlertDialog rename = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The input is found by type, as the first EditText in the decor view; "renamed" becomes
        // renamed.jpg, so the extension is kept.
        find(rename.getWindow().getDecorView(), EditText.class).setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(older.exists());
        assertTrue(new File(StoragePaths.imageDir, "renamed.jpg").exists());
        assertTrue(names().contains("renamed.jpg"));

        openMenu("newer.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming removes the file, and idling lets the list refresh before it is read again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle();
        assertFalse(newer.exists());
        names = names();
        assertFalse(names.contains("newer.jpg"));
        assertTrue(names.contains("renamed.jpg"));
    }
}
