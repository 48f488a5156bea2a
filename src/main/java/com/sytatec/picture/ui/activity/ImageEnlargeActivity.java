/*
 * Shows a picked image, sends it to a remote enhancement service, and lets the user save the
 * result to the gallery or share it. initData reads the path extra and shows it. When the
 * formatted size is in megabytes or the pixel count is above 2560000, it also starts an
 * ImageCompressor, whose output path arrives later through the BooleanFlagC event. The enlarge
 * button spends one free use from FreeCountManager or opens a payment dialog; either way
 * makeEnlargedImage uploads the original or compressed file, and a good result is shown and
 * downloaded at once into StoragePaths.imageDir. The download button then copies that file into
 * DCIM and posts BooleanFlagD and BooleanFlagE, and the downloaded, saved and savedPath fields
 * decide whether leaving keeps or deletes the downloaded copy.
 */
package com.sytatec.picture.ui.activity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.bean.FreeNumberRecord;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.databinding.ImageEnlargeBinding;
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
 * 图片放大
 */
public class ImageEnlargeActivity extends BaseActivity<ImageEnlargeBinding, BaseViewModel> {
    /**
     * Read from the "crop" extra; the code here only logs it.
     */
    private boolean cropMode;
    /**
     * compressedPath stays null until updateImagePath gets a true BooleanFlagC; while a compressor
     * exists and this is null, the enlarge button refuses to start.
     */
    private String imagePath, compressedPath;
    private File imageFile;
    private LoadingDialog loadingDialog;
    /**
     * Pixel bounds of the original image. Their product is compared with 2560000 in both initData
     * and makeEnlargedImage, so the two places must agree on which file is uploaded.
     */
    private int imageWidth, imageHeight;
    /**
     * Text from MediaUtils.formatFileSize; the code only tests whether it contains "MB".
     */
    private String imageSize;
    /**
     * saved becomes true when any download of the result finishes, and it gates gallery save and
     * share. downloaded is true after a user-requested download or a gallery save, and it makes
     * onBackPressed keep the file at savedPath.
     */
    private boolean downloaded = false, saved = false;
    /**
     * savedPath and fileName are overwritten by each downloadImage call, so they always name the
     * latest download; remoteUrl is the result URL from the last good upload.
     */
    private String savedPath, remoteUrl, fileName;
    /**
     * Non-null means compression was started; its outputPath is read when the completion event
     * arrives.
     */
    private ImageCompressor imageCompressor;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so BooleanFlagC reaches updateImagePath
        // while this screen exists.
        EventBus.getDefault().register(this);
        return R.layout.activity_image_enlarge;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        loadingDialog = new LoadingDialog(this, "正在制作中...");
        ImmersionBar.with(this).reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();

        cropMode = getIntent().getBooleanExtra("crop", false);
        Log.e("aaa", "是否裁剪..." + cropMode);
        imagePath = getIntent().getStringExtra("path");
        Log.e("aaa", "图片路径..." + imagePath);

        // With no path extra, no preview, size or bounds are taken and only the listeners below
        // are set up.
        if (!"".equals(imagePath) && !TextUtils.isEmpty(imagePath) && imagePath != null) {
            Glide.with(mContext).load(imagePath).into(binding.imageView);

            imageFile = new File(imagePath);
            imageSize = MediaUtils.formatFileSize(new File(imagePath));
            Log.e("aaa", "图片大小..." + imageSize);
            // A formatted size in megabytes triggers compression. Its result arrives later through
            // updateImagePath.
            if (imageSize.contains("MB")) {
                Log.e("aaa", "重新压缩处理...1");
                // The compressor works in the background; its output path comes back through the
                // BooleanFlagC event handled by updateImagePath.
                imageCompressor = new ImageCompressor(mContext, imagePath, "图片放大");//压缩后的图片地址通过事件返回
            }

            // inJustDecodeBounds makes decodeFile fill in only outWidth and outHeight, without
            // allocating the pixels, so a large image costs no bitmap memory here.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            int sum = imageHeight * imageWidth;
            Log.e("aaa", "图片放大乘积1..." + sum);

            // E.g. 2000x1500 = 3,000,000 > 2,560,000 starts compression, while 1600x1600 =
            // 2,560,000 is not greater and does not.
            if (sum > 2560000) {
                Log.e("aaa", "重新压缩处理...2");
                // Reuses the compressor already started by the size test, so at most one
                // compression runs per image.
                if (imageCompressor == null) {
                    imageCompressor = new ImageCompressor(mContext, imagePath, "图片放大");
                }
            }
            binding.imageInfoText.setText("");
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //放大
        binding.enlargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for the compressor's result; without this check makeEnlargedImage would
                // build a File from a null compressedPath.
                if (imageCompressor != null && compressedPath == null) {
                    ToastUtils.show("图片压缩中，请稍等");
                    return;
                }
                Log.e("aaa", "ImageEnlarge..." + BaseApplication.mNumber);
                // The free count is checked only when BaseApplication.mNumber is 1; any other
                // value goes straight to the payment dialog.
                if (BaseApplication.mNumber == 1) {
                    String editPhone = (String) SharedPreferencesUtil.getParam("Phone", "");//手机号
                    Log.e("aaa", "editPhone..." + editPhone);
                    // The free-use record is keyed by the phone number stored under "Phone" in
                    // SharedPreferences.
                    FreeNumberRecord record = FreeCountManager.getInstance(ImageEnlargeActivity.this).findByName(editPhone);
                    int count = record.getNumber();
                    Log.e("aaa", "count..." + count);
                    if (count > 0) {
                        makeEnlargedImage();
                        // The count is replaced by removing the old record and inserting a new one
                        // with one less. E.g. 3 free uses leaves a record with 2. The upload
                        // started above is asynchronous, so this runs before its result.
                        FreeCountManager.getInstance(ImageEnlargeActivity.this).updateOrClear(record);

                        int newCount = count - 1;
                        Log.e("aaa", "newCount..." + newCount);
                        FreeNumberRecord newRecord;
                        newRecord = new FreeNumberRecord();
                        newRecord.setPhone(editPhone);
                        newRecord.setNumber(newCount);
                        FreeCountManager.getInstance(ImageEnlargeActivity.this).insert(newRecord);
                    } else {
                        showPayDialog();
                    }
                } else {
                    showPayDialog();
                }
            }
        });

        //下载
        binding.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the automatic download has finished, this button copies that file into the
                // gallery. Before that, it starts a user download of remoteUrl, or reports that
                // the result is not ready yet.
                if (saved) {
                    saveBitmap(savedPath);
                } else {
                    if (!"".equals(remoteUrl) && !TextUtils.isEmpty(remoteUrl) && remoteUrl != null) {
                        // Set before the call so the download callback shows a success toast and
                        // leaving the screen keeps the file.
                        downloaded = true;
                        downloadImage(remoteUrl);
                        ToastUtils.show("图片下载中...");
                    } else {
                        ToastUtils.show("图片制作中，请稍等");
                    }
                }
            }
        });

        //分享
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saved) {
                    new Share2.Builder(ImageEnlargeActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(ImageEnlargeActivity.this, "image/*", new File(savedPath)))
                            .build()
                            .shareBySystem();
                } else {
                    ToastUtils.show("请先保存图片");
                }
            }
        });
    }

    /**
     * Handles BooleanFlagC on the posting thread, the EventBus default; a true flag means the
     * compressor has written its output, which becomes the file to upload.
     */
    @Subscribe
    public void updateImagePath(BooleanFlagC data) {
        if (data != null) {
            if (data.getFlag()) {
                compressedPath = imageCompressor.outputPath;//图片压缩后路径
                Log.e("aaa", "图片压缩后路径..." + compressedPath);
            }
        }
    }


    /**
     * 支付弹窗
     */
    private void showPayDialog() {
        // Builds a centred dialog from the dialog_pay layout; the payment outcome does not come
        // back here but through the success callback that BaseActivity invokes.
        Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_pay, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_pay = view.findViewById(R.id.tv_pay);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places a one-use order for BaseApplication.payMoney through UserUtil. The dialog
                // closes at once, without waiting for the payment outcome.
                UserUtil.alipayOrder("图片放大购买1次", BaseApplication.payMoney, 0, ImageEnlargeActivity.this, null);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * A successful payment runs the same upload as a free use but leaves the free count unchanged;
     * a failure does nothing here.
     */
    @Override
    public void setAlipaySuccess(boolean success) {
        super.setAlipaySuccess(success);
        if (success) {
            Log.e("aaa", "...支付成功");
            makeEnlargedImage();
        }
    }


    /**
     * 制作放大图
     */
    private void makeEnlargedImage() {
        //图片大小达到MB级时，使用压缩后的图片制作
        if (imageSize.contains("MB")) {
            // Megabyte-sized files are uploaded from the compressor's output at compressedPath.
            Log.e("aaa", "图片制作...1");
            uploadImage(new File(compressedPath));
        } else {
            //宽*高>2560000时，使用压缩后的图片制作
            if (imageHeight * imageWidth > 2560000) {
                Log.e("aaa", "图片制作...2");
                uploadImage(new File(compressedPath));
            } else {
                Log.e("aaa", "图片制作...3");
                // Small originals go up unchanged, e.g. a 500 KB file at 1200x1000 = 1,200,000
                // pixels.
                uploadImage(imageFile);
            }
        }
    }

    /**
     * 上传图片并制作放大图
     *
     * @param imageFile 要处理的图片文件
     */
    private void uploadImage(File imageFile) {
        loadingDialog.show();
        // Resets both flags so the new result counts as unsaved. Until it is downloaded again,
        // download and share wait, and leaving deletes the automatic download.
        downloaded = false;
        saved = false;

        PictureApi.getInstance().enhanceImageQuality(imageFile, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only a non-empty URL is handled as a result.
                if (result.length() > 0) {
                    Log.e("aaa", "图片链接2..." + result);
                    Glide.with(mContext).load(result).into(binding.imageView);
                    loadingDialog.dismiss();
                    remoteUrl = result;
                    // This automatic download runs with downloaded false, so the file is deleted
                    // on leaving unless the user downloads or saves it.
                    downloadImage(remoteUrl);//自动调用下载接口

                    // Swaps the enlarge button for the download and share actions, so the same
                    // screen cannot enlarge again.
                    binding.enlargeButton.setVisibility(View.GONE);
                    binding.actionLayout.setVisibility(View.VISIBLE);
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
        super.onBackPressed();
        //关闭页面时，需删除使用的缓存文件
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

        Log.e("aaa", "是否下载..." + downloaded);
        // A user download or gallery save keeps the file at savedPath; otherwise the automatic
        // download at savedPath is deleted before finishing.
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
     * This screen turns off the banner, native and vertical/stimulate ads that BaseActivity can
     * show.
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

    /**
     * Reward-ad callbacks required by BaseActivity; this screen shows no such ads, so they do
     * nothing.
     */
    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView, so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStimulateSuccessDissmissCall() {
    }


    /**
     * 图片下载功能
     *
     * @param remoteUrl 图片远程地址
     */
    private void downloadImage(String remoteUrl) {
        // A millisecond timestamp gives each call a new name, so repeated downloads do not
        // overwrite each other.
        fileName = "图片放大_" + System.currentTimeMillis() + ".jpg";
        savedPath = StoragePaths.imageDir + "/" + fileName;

        PictureApi.getInstance().downloadImage(remoteUrl, fileName, savedPath, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Separates a user-requested download, which toasts and keeps downloaded set so
                // leaving keeps the file, from the automatic one. Both set saved.
                if (downloaded) {
                    saved = true;
                    ToastUtils.show("图片下载成功");
                    Log.e("aaa", "图片下载成功...2");
                } else {
                    saved = true;
                    Log.e("aaa", "图片下载成功...3");
                }
                // Shows width, height and size read from the file just saved at savedPath.
                showImageInfo();//图片大小、宽高等信息
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(String error) {
                // On failure saved stays false, so download and share keep waiting.
                loadingDialog.dismiss();
                ToastUtils.show("图片下载失败");
            }
        });
    }

    /**
     * 展示图片信息
     */
    private void showImageInfo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savedPath, options);
        // Local variables shadow the fields, so the original image's bounds stay in place for
        // makeEnlargedImage.
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        String imageSize = MediaUtils.formatFileSize(new File(savedPath));
        binding.imageInfoText.setText("放大图宽高：" + imageWidth + "x" + imageHeight + "，大小：" + imageSize);

    }


    /**
     * Copies the downloaded file into the gallery. Up to API 28 it decodes the path directly. On
     * newer versions it resolves the path to a MediaStore content URI first and decodes through a
     * file descriptor. A null bitmap makes saveBitmapPhoto report the failure.
     */
    public Bitmap saveBitmap(String path) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Log.e("aaa", "图片路径...28" + path);
            bitmap = BitmapFactory.decodeFile(path);
            Log.e("aaa", "bitmap...28..." + bitmap);
            saveBitmapPhoto(bitmap, fileName);
        } else {
            Log.e("aaa", "图片路径...29版本" + path);
            bitmap = getBitmapFromUri(this, getImageContentUri(this, path));
            Log.e("aaa", "bitmap...29..." + bitmap);
            saveBitmapPhoto(bitmap, fileName);
        }
        return bitmap;
    }

    public Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (new File(imagePath).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Any failure, including a null URI, is caught and leaves the result null.
     */
    public Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            final ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into DCIM, registers it with MediaStore and the media scanner,
     * announces the save by event, and leaves the screen.
     */
    public void saveBitmapPhoto(Bitmap bitmap, String fileName) {
        String galleryPath;
        if (bitmap == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        Log.e("aaa", "Build.BRAND......" + Build.BRAND);
        // For the two brand values checked, the file goes into DCIM/Camera; any other brand writes
        // to the DCIM root.
        if (Build.BRAND.equals("xiaomi")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File file = new File(galleryPath);
        // Deletes any existing file of the same name so the new write replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100. The file is added to MediaStore only when compression
            // succeeds; otherwise the save fails.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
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
        // Removes a file of the same name under Pictures, if present, after the MediaStore insert.
        String picturesPath = Environment.getExternalStorageDirectory() + "/Pictures/" + fileName;//要删除的文件的路径
        File picturesFile = new File(picturesPath);
        if (picturesFile.isFile() && picturesFile.exists()) {
            Log.e("aaa", "delete...1");
            picturesFile.delete();
        }
        Log.e("aaa", "delete...2");
        // Asks the media scanner to index the new DCIM file so the gallery shows it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + galleryPath));
        sendBroadcast(intent);
        ToastUtils.show("图片下载成功");

        BooleanFlagD imageSavedEvent = new BooleanFlagD();
        imageSavedEvent.setFlag(true);
        EventBus.getDefault().post(imageSavedEvent);

        // BooleanFlagE closes the screens that led here and makes MainActivity show My.
        BooleanFlagE toFileEvent = new BooleanFlagE();
        toFileEvent.setFlag(true);
        EventBus.getDefault().post(toFileEvent);

        // Marks the result as kept so the onBackPressed call below does not delete the file at
        // savedPath.
        downloaded = true;
        onBackPressed();
    }

}
