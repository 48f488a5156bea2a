/*
 * Chained setters collect a file, a type label for the title and an optional listener. show then
 * builds an AlertDialog whose text field holds the file name without its extension. The positive
 * button's own click listener validates the new name, renames the file inside its parent folder
 * and reports the new absolute path. setFile must be called before show.
 */
package com.sytatec.picture.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xinqidian.adcommon.util.ToastUtils;

import java.io.File;

/**
 * Asks for a new name and renames the file in its folder, keeping its extension.
 * RenameDialog.with(activity).setFile(f).setFileType(t).setOnRenameListener(l).show()
 */
public class RenameDialog {

    private Activity activity;
    private File file;
    private String fileType;
    private RenameListener listener;

    public interface RenameListener {
        void onRenamed(String filePath);
    }

    private RenameDialog(Activity activity) {
        this.activity = activity;
    }

    public static RenameDialog with(Activity activity) {
        return new RenameDialog(activity);
    }

    public RenameDialog setFile(File file) {
        this.file = file;
        return this;
    }

    public RenameDialog setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public RenameDialog setOnRenameListener(RenameListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "a.b.jpg" gives ".jpg". A name that starts with a dot, such as ".nomedia", has dot 0,
        // which gives "", so the whole name is edited and nothing is appended.
        final String extension = dot > 0 ? name.substring(dot) : "";
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        // Only the base name is offered for editing; the extension is added back when the file is
        // renamed.
        editText.setText(name.substring(0, name.length() - extension.length()));
        // This puts the cursor after the last character.
        editText.setSelection(editText.length());

        // Both buttons get null listeners; with a null listener the negative button still
        // dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("重命名" + fileType)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        // Set after show, so an empty name keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show("请输入文件名");
                    return;
                }
                File newFile = new File(file.getParentFile(), newName + extension);
                // An existing target is refused before renameTo runs, so no file is overwritten.
                // Either failure keeps the dialog open so the user can try another name.
                if (newFile.exists() || !file.renameTo(newFile)) {
                    ToastUtils.show("重命名失败");
                    return;
                }
                // The dialog closes only after a successful rename, and the listener is optional.
                dialog.dismiss();
                if (listener != null) {
                    listener.onRenamed(newFile.getAbsolutePath());
                }
            }
        });
    }
}
