/*
 * Shows a picture passed in by file path, sends it or a compressed copy to the inpaint service,
 * then downloads the returned image and lets the user save it to the gallery or share it. initData
 * reads the intent extras and measures the file's size and pixel bounds. It creates an
 * ImageCompressor when the size text is in megabytes or when a side is under 100 or over 2000
 * pixels; the compressed file's path arrives later through a BooleanFlagC event. The repair button
 * calls repairImage, whose success callback starts downloadRepairedImage at once, and the
 * isDownloading and isDownloaded flags decide whether save writes to the gallery or downloads
 * first. onBackPressed clears the crop and upload folders and deletes a download the user did not
 * save.
 */
package com.sytatec.picture.ui.activity;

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
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.databinding.ImageRepairBinding;
import com.sytatec.picture.global.NetworkClient;
import com.sytatec.picture.global.PictureApi;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.util.ImageCompressor;
import com.sytatec.picture.util.MediaUtils;
import com.sytatec.picture.view.LoadingDialog;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.util.ToastUtils;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImageRepairActivity extends BaseActivity<ImageRepairBinding, BaseViewModel> {

    /**
     * Source file path from the intent extra "path"; when it is null or empty the preview stays
     * blank and no compressor is created.
     */
    private String imagePath;
    //图片文件
    private File imageFile;
    //图片修复后链接
    private String repairedUrl;
    // 加载动画
    private LoadingDialog loadingDialog;
    //图片宽和高
    private int imageWidth, imageHeight;
    //是否裁剪界面进入
    private boolean cropMode;

    /**
     * Set true when the user presses save before the download has finished, and again just before
     * saveBitmapPhoto leaves the screen; onBackPressed keeps the file at savedPath only while this
     * is true.
     */
    private boolean isDownloading = false;

    /**
     * Becomes true when a download succeeds and is reset by repairImage, so a new repair result
     * must be downloaded again before it can be saved or shared.
     */
    private boolean isDownloaded = false;
    /**
     * Timestamped name made by each download; it is reused as the gallery file name in
     * saveBitmapPhoto.
     */
    private String savedFileName;
    /**
     * Local path of the latest download under StoragePaths.imageDir; saving, sharing and the
     * cleanup in onBackPressed all read it.
     */
    private String savedPath;
    /**
     * Formatted size of the source file; the repair click tests it for "MB" the same way initData
     * does, so both checks must stay in step.
     */
    private String fileSizeText;
    //图片压缩
    private ImageCompressor imageCompressor;
    /**
     * Stays null until the BooleanFlagC event arrives; while a compressor exists and this is null,
     * the repair click refuses to upload.
     */
    private String compressedPath;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered before the layout is set and unregistered in onDestroy; without it
        // updateImagePath never receives the compressor's finish event.
        EventBus.getDefault().register(this);
        return R.layout.activity_image_repair;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        //加载弹窗
        loadingDialog = new LoadingDialog(this, "正在制作中...");
        //沉浸式代码
        ImmersionBar.with(this).reset().transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        imagePath = getIntent().getStringExtra("path");
        cropMode = getIntent().getBooleanExtra("crop", false);
        Log.e("aaa", "图片路径..." + imagePath);
        if (!"".equals(imagePath) && !TextUtils.isEmpty(imagePath) && imagePath != null) {
            imageFile = new File(imagePath);
            Glide.with(mContext).load(imagePath).into(binding.image);
            fileSizeText = MediaUtils.formatFileSize(new File(imagePath));
            Log.e("aaa", "图片大小..." + fileSizeText);

            if (fileSizeText.contains("MB")) {
                Log.e("aaa", "重新压缩处理...1");
                imageCompressor = new ImageCompressor(mContext, imagePath, "图像修复");
            }

            // With inJustDecodeBounds set, decodeFile reads only the header, so outWidth and
            // outHeight are filled without loading pixels and the returned bitmap is null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            Log.e("aaa", "宽1..." + imageWidth + "，高1..." + imageHeight);
            Log.e("aaa", "imageSizeUtil...1..." + imageCompressor);
            // Example: 80x500 is under 100 and 2400x1200 is over 2000, so both get a compressor,
            // while 1500x1500 keeps the original; the null checks stop a second compressor when
            // the "MB" test already made one.
            if (imageWidth < 100 || imageHeight < 100) {
                Log.e("aaa", "重新压缩处理...2");
                if (imageCompressor == null) {
                    imageCompressor = new ImageCompressor(mContext, imagePath, "图像修复");
                }
            } else if (imageWidth > 2000 || imageHeight > 2000) {
                Log.e("aaa", "重新压缩处理...3");
                if (imageCompressor == null) {
                    imageCompressor = new ImageCompressor(mContext, imagePath, "图像修复");
                }
            }
            Log.e("aaa", "imageSizeUtil...2..." + imageCompressor);
        }

        //返回
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //图像修复
        binding.repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the upload until the compressor's event has supplied compressedPath.
                if (imageCompressor != null && compressedPath == null) {
                    ToastUtils.show("图片压缩中，请稍等");
                    return;
                }
                // Mirrors the tests in initData: each case that created a compressor uploads
                // compressedPath, and only a file that is not in megabytes and has both sides in
                // range uploads the original imageFile.
                if (fileSizeText.contains("MB")) {
                    Log.e("aaa", "图片制作...1");
                    repairImage(new File(compressedPath));
                } else {
                    if (imageWidth < 100 || imageHeight < 100) {
                        Log.e("aaa", "图片制作...2");
                        repairImage(new File(compressedPath));
                    } else if (imageWidth > 2000 || imageHeight > 2000) {
                        Log.e("aaa", "图片制作...3");
                        repairImage(new File(compressedPath));
                    } else {
                        Log.e("aaa", "图片制作...4");
                        repairImage(imageFile);
                    }
                }
            }
        });

        //保存
        binding.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished download goes straight to the gallery; otherwise a known URL means
                // the repair returned, so isDownloading is set, which makes the download's success
                // only show a toast, and the download starts again; no URL means the repair has
                // not returned yet.
                if (isDownloaded) {
                    saveBitmap(savedPath);
                } else {
                    if (!"".equals(repairedUrl) && !TextUtils.isEmpty(repairedUrl) && repairedUrl != null) {
                        isDownloading = true;
                        downloadRepairedImage(repairedUrl);
                        ToastUtils.show("图片下载中...");
                    } else {
                        ToastUtils.show("图片制作中，请稍等");
                    }
                }
            }
        });

        //分享
        binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the downloaded local file, so it is only offered after
                // isDownloaded is true.
                if (isDownloaded) {
                    new Share2.Builder(ImageRepairActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(ImageRepairActivity.this, "image/*", new File(savedPath)))
                            .build()
                            .shareBySystem();
                } else {
                    ToastUtils.show("请先保存图片");
                }
            }
        });
    }

    @Subscribe
    public void updateImagePath(BooleanFlagC event) {
        // A true flag means the compressor has finished, so its outputPath is copied in; any
        // BooleanFlagC posted on the default bus reaches this method.
        if (event != null && event.getFlag()) {
            compressedPath = imageCompressor.outputPath;
            Log.e("aaa", "图片压缩后路径..."+compressedPath);
        }
    }

    /**
     * Shows the loading dialog and clears both download flags, so a new result always needs a
     * fresh download before save or share can use it. On a non-empty response, treated as the
     * image URL, it previews the remote image, stores the URL, starts the download and swaps the
     * repair button for the result buttons. An error dismisses the dialog and shows a retry toast.
     */
    private void repairImage(File imageFile) {
        loadingDialog.show();
        isDownloading = false;
        isDownloaded = false;
        PictureApi.getInstance().inpaint(50, 50, 50, 50, imageFile, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response.length() > 0) {
                    Log.e("aaa", "图片链接2..." + response);
                    Glide.with(mContext).load(response).into(binding.image);
                    loadingDialog.dismiss();
                    repairedUrl = response;
                    // The download starts while isDownloading is false, so its success swaps the
                    // preview to the local file instead of showing a toast.
                    downloadRepairedImage(repairedUrl);
                    binding.repair.setVisibility(View.GONE);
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

    @Override
    public void onBackPressed() {
        // The parent handles the back press first, then every regular file directly inside
        // MainActivity.cropDir and MainActivity.uploadDir is deleted; subfolders are left alone.
        super.onBackPressed();
        //清理裁剪文件和上传文件
        List<File> cropFileList = FileUtils.listFilesInDir(MainActivity.cropDir);
        Log.e("aaa", "裁剪文件..." + cropFileList.size());
        if (cropFileList != null && cropFileList.size() > 0) {
            for (File file : cropFileList) {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }
        List<File> uploadFileList = FileUtils.listFilesInDir(MainActivity.uploadDir);
        Log.e("aaa", "上传文件..." + uploadFileList.size());

        if (uploadFileList != null && uploadFileList.size() > 0) {
            for (File file : uploadFileList) {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }
        Log.e("aaa", "是否下载..." + isDownloading);
        // isDownloading true means the user asked to save, so the file at savedPath is kept;
        // otherwise any downloaded file is deleted before finishing.
        if (isDownloading) {
            finish();
        } else {
            if ("".equals(savedPath) || TextUtils.isEmpty(savedPath) || savedPath == null) {
                finish();
            } else {
                File file = new File(savedPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                finish();
            }
        }
    }

    /**
     * 下载图片到本地
     */
    private void downloadRepairedImage(String url) {
        // The current time in milliseconds makes each download's name unique; every call replaces
        // savedFileName and savedPath.
        savedFileName = "图片修复_" + System.currentTimeMillis() + ".jpg";
        savedPath = StoragePaths.imageDir + "/" + savedFileName;
        PictureApi.getInstance().downloadImage(url,  savedFileName, savedPath, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both branches mark the download finished. A user-started save only gets a toast
                // and needs a second press to write to the gallery, while the automatic download
                // after repair reloads the preview from the local file.
                if (isDownloading) {
                    ToastUtils.show("图片下载成功");
                    isDownloaded = true;
                    Log.e("aaa", "图片下载成功...2");
                } else {
                    isDownloaded = true;
                    Log.e("aaa", "图片下载成功...3");
                    Glide.with(mContext).load(savedPath).into(binding.image);
                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(String error) {
                // Also dismisses the loading dialog, since this listener can be the last step
                // after repairImage's success.
                loadingDialog.dismiss();
                ToastUtils.show("图片下载失败");
            }
        });
    }

    /**
     * Above API 28 the bitmap is decoded through a MediaStore content URI found or created for the
     * path; on API 28 and below the file is decoded directly. Either way the result goes to
     * saveBitmapPhoto, which shows a failure toast for a null bitmap.
     */
    public Bitmap saveBitmap(String path) {
        //保存图片
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Log.e("aaa", "图片路径...29版本" + path);
            Uri imageContentUri = getImageContentUri(this, path);
            bitmap = getBitmapFromUri(this, imageContentUri);
            Log.e("aaa", "bitmap...29..." + bitmap);
            saveBitmapPhoto(bitmap, savedFileName);
        } else {
            Log.e("aaa", "图片路径...28" + path);
            bitmap = BitmapFactory.decodeFile(path);
            Log.e("aaa", "bitmap...28..." + bitmap);
            saveBitmapPhoto(bitmap, savedFileName);
        }
        return bitmap;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and builds its content URI
     * from the row id. If there is no row but the file exists, it inserts a new row holding only
     * DATA and returns that URI; otherwise it returns null. The cursor is closed in every case.
     */
    public Uri getImageContentUri(Context context, String imagePath) {
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else if (new File(imagePath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Opens the URI read-only and decodes it from the file descriptor; any exception, a null URI
     * included, is caught and null is returned.
     */
    public Bitmap getBitmapFromUri(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        Bitmap bitmap = null;
        try {
            parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "r");

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and registers it with MediaStore. The folder
     * depends on Build.BRAND: two exact, case-sensitive brand strings go to DCIM/Camera and every
     * other brand to the DCIM root. Any same-named file in that folder or in Pictures is deleted.
     * It then requests a media scan, posts BooleanFlagD and BooleanFlagE with true, and leaves the
     * screen.
     */
    public void saveBitmapPhoto(Bitmap bitmap, String name) {
        Log.e("aaa", "Build.BRAND......" + Build.BRAND);
        if (bitmap == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        String path;
        //小米
        if (Build.BRAND.equals("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else if (Build.BRAND.equals("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + name;
        }

        File file = new File(path);
        //如果文件存在就删除
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            //判断是否可以对这个图片压缩
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                //显示保存到相册
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, null);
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

        String picturesPath = Environment.getExternalStorageDirectory() + "/Pictures/" + name;
        File picturesFile = new File(picturesPath);
        if (picturesFile.isFile() && picturesFile.exists()) {
            Log.e("aaa", "delete...1");
            picturesFile.delete();
        }

        Log.e("aaa", "delete...2");
        //显示图片成功后发送广播
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        ToastUtils.show("图片下载成功");
        BooleanFlagD flagD = new BooleanFlagD();
        flagD.setFlag(true);
        EventBus.getDefault().post(flagD);

        BooleanFlagE flagE = new BooleanFlagE();
        flagE.setFlag(true);
        EventBus.getDefault().post(flagE);

        // Must be set before onBackPressed, so the cleanup there keeps the downloaded file instead
        // of deleting it.
        isDownloading = true;
        onBackPressed();
    }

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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView.
        EventBus.getDefault().unregister(this);
    }
}
