/*
 * Sends one picture to a remote contrast-enhancement or stretch-restore service, shows the
 * returned image, and lets the user save or share it. initData reads the title and path from the
 * Intent and measures the file. It creates an ImageCompressor when the size text contains "MB" or
 * a side exceeds 2000 px; the compressed path arrives later through a BooleanFlagC EventBus event.
 * The make button spends one stored free use or opens a pay dialog, and a paid success also runs
 * processImage. processFile uploads the file, and downloadToLocal copies the result URL into
 * StoragePaths.imageDir; saving writes that copy into DCIM, posts BooleanFlagD and BooleanFlagE,
 * then leaves the screen. Leaving deletes the files in cropDir and uploadDir, and also the local
 * copy unless downloaded is set.
 */
package com.sytatec.picture.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.StretchingBinding;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.bean.FreeNumberRecord;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.global.NetworkClient;
import com.sytatec.picture.global.PictureApi;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.greendao.FreeCountManager;
import com.sytatec.picture.util.ImageCompressor;
import com.sytatec.picture.util.MediaUtils;
import com.sytatec.picture.view.LoadingDialog;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 拉伸恢复，对比度增强
 */

public class StretchingOrContrastActivity extends BaseActivity<StretchingBinding, BaseViewModel> {
    /**
     * Compared with the contrast-enhancement title to pick the remote call and the file name
     * prefix; any other value takes the stretch-restore branch. It also labels the pay order and
     * is passed to ImageCompressor.
     */
    private String title;
    private String imagePath;
    /**
     * Formatted size text of the picture; the code only ever checks whether it contains "MB", here
     * and again in processImage.
     */
    private String imageSize;
    /**
     * Non-null only when the picture is large by size text or by dimensions; while it is set and
     * compressedPath is still null, the make button refuses to start.
     */
    private ImageCompressor imageCompressor;
    private boolean cropMode;
    private int imageWidth;
    private int imageHeight;
    private File imageFile;
    /**
     * Filled from imageCompressor.outputPath when a BooleanFlagC event with a true flag arrives.
     */
    private String compressedPath;
    /**
     * Result URL returned by the service; the save button fetches it again when no local copy is
     * ready.
     */
    private String imageUrl;
    private LoadingDialog loadingDialog;
    /**
     * Chosen anew by each downloadToLocal call, so it always points at the latest download only.
     */
    private String savedPath;
    /**
     * True after a user-requested download or a finished gallery save; when true, onBackPressed
     * keeps the file at savedPath. processFile resets it to false.
     */
    private boolean downloaded = false;
    private boolean imageReady = false; //是否制作完成
    /**
     * Shared by downloadToLocal and saveBitmap so the gallery copy gets the same name as the local
     * copy.
     */
    private String fileName;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Makes the activity a subscriber for updateImagePath; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.activity_stretching_contrast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();

        loadingDialog = new LoadingDialog(this, "正在制作中...");
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(false)
                .init();

        cropMode = getIntent().getBooleanExtra("crop", false);
        Log.e("aaa", "是否裁剪..." + cropMode);

        title = getIntent().getStringExtra("title");
        imagePath = getIntent().getStringExtra("path");
        Log.e("aaa", "图片路径..." + imagePath);

        // Runs only for a non-empty path; otherwise there is no preview, and imageFile and
        // imageSize stay null.
        if (!"".equals(imagePath) && !TextUtils.isEmpty(imagePath) && imagePath != null) {
            Glide.with(mContext).load(imagePath).into(binding.pictureImage);
            imageFile = new File(imagePath);

            // Only the substring "MB" in the returned text decides the first compression test.
            imageSize = MediaUtils.formatFileSize(new File(imagePath));    //图片大小
            Log.e("aaa", "图片大小..." + imageSize);
            if (imageSize.contains("MB")) {
                Log.e("aaa", "重新压缩处理...1");
                imageCompressor = new ImageCompressor(mContext, imagePath, title);
            }

            // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
            // outHeight without allocating pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            Log.e("aaa", "对拉宽..." + imageWidth + "，对拉高..." + imageHeight);
            // The test is strict and per side: 3000x1500 needs compression, but 2000x2000 does
            // not.
            if (imageWidth > 2000 || imageHeight > 2000) {
                Log.e("aaa", "重新压缩处理...2");
                // Skips making a second compressor when the size test already made one.
                if (imageCompressor == null) {
                    imageCompressor = new ImageCompressor(mContext, imagePath, title);
                }
            }
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks processing until the compressed file exists, because processImage would
                // otherwise build a File from a null compressedPath.
                if (imageCompressor != null && compressedPath == null) {
                    ToastUtils.show("图片压缩中，请稍等");
                    return;
                }
                Log.e("aaa", "ImageEnlarge..." + BaseApplication.mNumber);
                // Only the value 1 takes the free-use path; any other value goes straight to the
                // pay dialog.
                if (BaseApplication.mNumber == 1) {
                    String editPhone = (String) SharedPreferencesUtil.getParam("Phone", "");
                    Log.e("aaa", "editPhone..." + editPhone);

                    // The free-use record is keyed by the phone stored in SharedPreferences under
                    // "Phone".
                    FreeNumberRecord record = FreeCountManager.getInstance(StretchingOrContrastActivity.this).findByName(editPhone);
                    int count = record.getNumber();
                    Log.e("aaa", "count..." + count);

                    if (count > 0) {
                        // processImage only starts an asynchronous request, so the use is spent
                        // when processing starts, not when it succeeds.
                        processImage(); //根据图片宽高及大小，处理图片
                        // The count is lowered by clearing the old record and inserting a new one
                        // with count minus one; for example, 3 becomes 2.
                        FreeCountManager.getInstance(StretchingOrContrastActivity.this).updateOrClear(record);

                        int newCount = count - 1;
                        Log.e("aaa", "newCount..." + newCount);
                        FreeNumberRecord newRecord = new FreeNumberRecord();
                        newRecord.setPhone(editPhone);
                        newRecord.setNumber(newCount);
                        FreeCountManager.getInstance(StretchingOrContrastActivity.this).insert(newRecord);
                    } else {
                        showPayDialog();
                    }
                } else {
                    showPayDialog();
                }
            }
        });
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the local copy written by downloadToLocal. The save routine then
                // leaves the screen, unless the save fails.
                if (imageReady) {
                    saveBitmap(savedPath);
                } else {
                    // No local copy is ready yet. If a result URL exists, it is fetched again with
                    // downloaded set, so the download callback reports success and the file is kept.
                    if (!"".equals(imageUrl) && !TextUtils.isEmpty(imageUrl) && imageUrl != null) {
                        downloaded = true;
                        downloadToLocal(imageUrl);
                        ToastUtils.show("图片下载中...");
                    } else {
                        ToastUtils.show("图片制作中，请稍等");
                    }
                }
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageReady) {
                    new Share2.Builder(StretchingOrContrastActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(StretchingOrContrastActivity.this, "image/*", new File(savedPath)))
                            .build()
                            .shareBySystem();
                } else {
                    ToastUtils.show("请先保存图片");
                }
            }
        });
    }

    /**
     * EventBus subscriber. On a true flag it copies the compressor's output path, which unblocks
     * the make button and gives processImage its input file.
     */
    @Subscribe
    public void updateImagePath(BooleanFlagC booleanFlag) {
        if (booleanFlag != null) {
            if (booleanFlag.getFlag()) {
                //图片压缩
                compressedPath = imageCompressor.outputPath;
                Log.e("aaa", "图片压缩后路径..." + compressedPath);

            }
        }
    }

    /**
     * Builds a centered dialog from dialog_pay. Pay starts an Alipay order for one use at
     * BaseApplication.payMoney, with title plus "购买1次" as the label; both buttons close the
     * dialog.
     */
    private void showPayDialog() {
        Dialog dialog = new Dialog(StretchingOrContrastActivity.this);
        View view = View.inflate(StretchingOrContrastActivity.this, R.layout.dialog_pay, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_pay = view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtil.alipayOrder(title + "购买1次", BaseApplication.payMoney, 0, StretchingOrContrastActivity.this, null);

                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background));
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        // Tapping outside the dialog also dismisses it without an order.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Together with the next two overrides, returns false for each of the base activity's ad
     * queries on this screen.
     */
    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }

    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    @Override
    public void setAlipaySuccess(boolean isSuccess) {
        super.setAlipaySuccess(isSuccess);
        // A paid success processes the picture directly and leaves the stored free count
        // untouched.
        if (isSuccess) {
            Log.e("aaa", "...支付成功");
            processImage(); //根据图片宽高及大小，处理图片
        }
    }

    /**
     * These branches use the same size and dimension tests that created imageCompressor in
     * initData, so compressedPath is only read when a compressor exists. compressedPath is set
     * only once BooleanFlagC has arrived.
     */
    private void processImage() {
        // Example: an 800x600 file whose size text has no "MB" takes the third branch and uploads
        // the original imageFile.
        if (imageSize.contains("MB")) {
            Log.e("aaa", "图片制作...1");
            processFile(new File(compressedPath));
        } else {
            if (imageWidth > 2000 || imageHeight > 2000) {
                Log.e("aaa", "图片制作...2");
                processFile(new File(compressedPath));
            } else {
                Log.e("aaa", "图片制作...3");
                processFile(imageFile);
            }
        }
    }

    /**
     * Shows the loading dialog and clears both flags, so save and share wait for the new result
     * before either callback runs.
     */
    private void processFile(File file) {
        loadingDialog.show();
        downloaded = false;
        imageReady = false;

        if ("对比度增强".equals(title)) {
            PictureApi.getInstance().enhanceContrast(file, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only a non-empty URL is shown and used for the result.
                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.pictureImage);

                        loadingDialog.dismiss();
                        imageUrl = result;
                        // downloaded is false here, so the download callback swaps the preview to
                        // the local copy instead of reporting a save.
                        downloadToLocal(imageUrl);
                        // Hides the make button and shows the result layout in its place.
                        binding.makeButton.setVisibility(View.GONE);
                        binding.resultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(String error) {
                    loadingDialog.dismiss();
                    ToastUtils.show("图片制作失败，请重试");
                }
            });
        } else {
            // Same handling as the contrast branch, but using the stretch-restore call.
            PictureApi.getInstance().restoreStretch(file, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.pictureImage);

                        loadingDialog.dismiss();
                        imageUrl = result;
                        downloadToLocal(imageUrl);
                        binding.makeButton.setVisibility(View.GONE);
                        binding.resultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(String error) {
                    loadingDialog.dismiss();
                    ToastUtils.show("图片制作失败，请重试");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Cleanup runs after the base handling, and every branch below ends in finish().
        super.onBackPressed();

        // Deletes plain files directly inside the crop folder; the isFile check leaves any
        // subfolders in place.
        List<File> cropFileList = FileUtils.listFilesInDir(MainActivity.cropDir);
        Log.e("aaa", "裁剪文件..." + cropFileList.size());
        if (cropFileList != null && cropFileList.size() > 0) {
            for (File file : cropFileList) {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }

        // Same cleanup for the upload folder that holds the files sent to the service.
        List<File> uploadFileList = FileUtils.listFilesInDir(MainActivity.uploadDir);
        Log.e("aaa", "上传文件..." + uploadFileList.size());
        if (uploadFileList != null && uploadFileList.size() > 0) {
            for (File file : uploadFileList) {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }

        Log.e("aaa", "是否下载..." + downloaded);
        // A download the user asked for, or a finished gallery save, keeps the local copy;
        // otherwise the copy at savedPath is deleted before closing.
        if (downloaded) {
            finish();
        } else {
            if (!"".equals(savedPath) && !TextUtils.isEmpty(savedPath) && savedPath != null) {
                File file = new File(savedPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Names the file from the title prefix and the current milliseconds, as in
     * prefix_<millis>.jpg. A later call therefore writes a second file, and savedPath tracks only
     * the newest one.
     */
    private void downloadToLocal(String url) {
        if ("对比度增强".equals(title)) {
            fileName = "对比度增强_" + System.currentTimeMillis()+".jpg";
        } else {
            fileName = "拉伸恢复_" + System.currentTimeMillis()+".jpg";
        }
        savedPath = StoragePaths.imageDir + "/" + fileName;
        PictureApi.getInstance().downloadImage(url, fileName, savedPath, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // downloaded tells a user-requested download from the automatic one started after
                // processing. Only the automatic one shows the local copy. The user-requested one
                // reports success and keeps the flag, so leaving keeps the file. Both mark it ready.
                if (downloaded) {
                    ToastUtils.show("图片下载成功");
                    imageReady = true;
                    Log.e("aaa", "图片下载成功...2");
                } else {
                    imageReady = true;
                    Log.e("aaa", "图片下载成功...3");
                    Glide.with(mContext).load(savedPath).into(binding.pictureImage);
                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(String error) {
                // Also closes the loading dialog in case it is still showing.
                loadingDialog.dismiss();
                ToastUtils.show("图片下载失败");
            }
        });
    }


    /**
     * 保存图片
     */
    public Bitmap saveBitmap(String imagePath) {
        //保存图片
        Bitmap bitmap = null;
        // On API 28 and below the file is decoded straight from its path. On newer versions it is
        // resolved to a MediaStore content Uri and decoded through a file descriptor. A null
        // bitmap is reported by saveBitmapPhoto as a failed save.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Log.e("aaa", "图片路径...28" + imagePath);
            bitmap = BitmapFactory.decodeFile(imagePath);
            Log.e("aaa", "bitmap...28..." + bitmap);
            saveBitmapPhoto(bitmap, fileName);
        } else {
            Log.e("aaa", "图片路径...29版本" + imagePath);
            Uri uri = getImageContentUri(this, imagePath);
            bitmap = getBitmapFromUri(this, uri);
            Log.e("aaa", "bitmap...29..." + bitmap);
            saveBitmapPhoto(bitmap, fileName);
        }
        return bitmap;
    }

    /**
     * 将文件路径转成图库的content Uri
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @return content Uri，文件不存在时为null
     */
    public Uri getImageContentUri(Context context, String filePath) {
        // Looks up the MediaStore image row whose DATA column equals the given path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID
                }, MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        filePath
                }, null);
        if (cursor != null && cursor.moveToFirst()) {
            @SuppressLint("Range") int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row found, an existing file is registered through insert, and the Uri of the
            // new row is returned.
            if (new File(filePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            // Any exception while opening or decoding is logged and turned into a null result.
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
                    parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap into the gallery and, on success, notifies listeners and closes the
     * screen; each failure shows a toast and returns early.
     */
    public void saveBitmapPhoto(Bitmap bitmap, String fileName) {
        Log.e("aaa", "Build.BRAND......" + Build.BRAND);
        if (bitmap == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        String savePath;
        // The brand match is exact and case-sensitive. Example: "xiaomi" saves to DCIM/Camera/,
        // while "Xiaomi" falls through to DCIM/.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("Huawei")) { // 华为手机
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {  // 其他手机
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }

        String galleryPath = savePath + fileName;
        File file = new File(galleryPath);
        // Removes any older file of the same name so the new write replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Saved as JPEG at quality 100. The gallery insert only happens when compression
            // succeeded; otherwise the save fails.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();

                // 插入图库
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } else {
                out.close();
                ToastUtils.show("图片保存失败");
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.show("图片保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("图片保存失败");
            return;
        }

        // Deletes any file with the same name under Pictures after the MediaStore insert.
        String picturesPath = Environment.getExternalStorageDirectory() + "/Pictures/" + fileName;
        File picturesFile = new File(picturesPath);
        if (picturesFile.isFile() && picturesFile.exists()) {
            Log.e("aaa", "delete...1");
            picturesFile.delete();
        }
        Log.e("aaa", "delete...2");

        // 通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + galleryPath)));

        ToastUtils.show("图片下载成功");

        //应用内部更新
        BooleanFlagD booleanFlag = new BooleanFlagD();
        booleanFlag.setFlag(true);
        EventBus.getDefault().post(booleanFlag);

        BooleanFlagE refreshFlag = new BooleanFlagE();
        refreshFlag.setFlag(true);
        EventBus.getDefault().post(refreshFlag);

        // Setting downloaded before onBackPressed makes the exit path keep the local copy while it
        // closes the screen.
        downloaded = true;
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in initContentView so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
