/*
 * Launches an external viewer for a local file through an ACTION_VIEW intent. On Android N and
 * later it uses a content Uri from the app's FileProvider, and before N a plain file Uri. Both
 * methods add a new-task flag so that a non-activity Context can start the viewer. Any failure is
 * caught and shown as a toast, including the case where no app can handle the intent.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.xinqidian.adcommon.util.ToastUtils;

import java.io.File;

public class FileOpenUtils {
    /**
     * 打开音频文件
     * @param context
     * @param filePath
     */
    public static void openAudioFile(Context context, String filePath){
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //通过FileProvider创建一个content类型的Uri
                // The authority string must match a FileProvider declared for this app. A file
                // outside that provider's configured paths makes getUriForFile throw, which ends
                // in the toast.
                Uri uri = FileProvider.getUriForFile(context, "com.sytatec.picture.fileprovider", file);
                intent.setDataAndType(uri, "audio/*");
                // Grants the receiving app temporary read access to the content Uri; without it
                // the viewer cannot read the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
            }
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtils.show("找不到应用打开文件");
        }
    }


    /**
     * 打开文件
     * @param context
     * @param filePath
     */
    public static void openFile(Context context, String filePath,String name){
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //通过FileProvider创建一个content类型的Uri
                Uri uri = FileProvider.getUriForFile(context, "com.sytatec.picture.fileprovider", file);
                // name is compared whole against an extension such as ".txt", not as a suffix of
                // filePath. Any other value leaves the intent with neither data nor type.
                if(".txt".equals(name)){
                    intent.setDataAndType(uri, "text/plain");
                }else if(".docx".equals(name)){
                    intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                }else if(".jpg".equals(name)){
                    intent.setDataAndType(uri, "image/*");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Same extension-to-type mapping as the N branch, but with a file Uri and no
                // read-grant flag.
                if(".txt".equals(name)){
                    intent.setDataAndType(Uri.fromFile(file), "text/plain");
                }else if(".docx".equals(name)){
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                }else if(".jpg".equals(name)){
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                }
            }
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtils.show("找不到应用打开文件");
        }
    }
}
