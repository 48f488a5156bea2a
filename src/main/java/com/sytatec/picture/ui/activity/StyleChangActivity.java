/*
 * Shows a picked image, uploads it, possibly compressed, for the selected style, then downloads
 * the styled result and lets the user save it to the gallery or share it. initData reads the
 * intent extras and decides whether a compressed copy is needed. The compressed path arrives later
 * through a BooleanFlagC EventBus event. The start button either spends a stored free count or
 * opens the pay dialog, and a successful payment also leads into makeStyledImage. Upload success
 * triggers downloadImage, which sets savedPath. The save button then runs saveBitmap, which writes
 * to DCIM, posts BooleanFlagD and BooleanFlagE, and leaves through onBackPressed. That exit
 * removes temporary files and keeps the downloaded file only when downloading is true.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.StyleChangBinding;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagE;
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
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StyleChangActivity extends BaseActivity<StyleChangBinding, BaseViewModel> {

    /**
     * Style id sent with the upload, copied from BaseApplication.mStyle in initData.
     */
    private String styleId = "";
    private LoadingDialog loadingDialog;
    private String imagePath;
    private boolean crop;
    private ImageCompressor compressor;
    /**
     * Human-readable size string of the source file. A "MB" inside it is one of the two triggers
     * for compression, here and again in makeStyledImage.
     */
    private String fileSize;
    /**
     * Stays null until the BooleanFlagC event delivers the compressor's output. While a compressor
     * exists and this is null, the start button refuses to upload.
     */
    private String compressedPath;
    private int width;
    private int height;
    /**
     * URL of the styled image returned by the upload. The save button can re-download from it.
     */
    private String remoteUrl;
    /**
     * True when the download was requested by the user, or set just before leaving after a gallery
     * save. In either case onBackPressed keeps the file at savedPath instead of deleting it.
     */
    private boolean downloading = false;
    private String savedPath;
    /**
     * Set once a download of the result has completed, which enables saving to the gallery and
     * sharing.
     */
    private boolean saved = false;
    private String fileName;
    private File imageFile;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered here so the compression-finished event can reach updateImagePath; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_style_change;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initData() {
        super.initData();
        styleId = BaseApplication.mStyle;
        Log.e("aaa","styleName..."+ BaseApplication.styleName);
        loadingDialog = new LoadingDialog(this,"正在制作中...");
        ImmersionBar.with(this)//全屏
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        crop = getIntent().getBooleanExtra("crop",false);
        Log.e("aaa","是否裁剪..."+ crop);
        imagePath = getIntent().getStringExtra("path");
        Log.e("aaa","图片路径..."+ imagePath);

        if (!"".equals(imagePath) && !TextUtils.isEmpty(imagePath) && imagePath != null){
            Glide.with(mContext)
                    .load(imagePath)
                    .into(binding.ivImage);
            // imageFile is the file uploaded when no compression is needed.
            imageFile = new File(imagePath);
            fileSize = MediaUtils.formatFileSize(new File(imagePath));
            Log.e("aaa","图片大小..."+ fileSize);
            // A size reported in megabytes is treated as too large, so a compressor is created for
            // it.
            if (fileSize.contains("MB")){
                Log.e("aaa","重新压缩处理...1");
                compressor = new ImageCompressor(mContext,imagePath,"风格转换");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so width and height are known without allocating the
            // full bitmap.
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(imagePath, options);

            width = options.outWidth;
            height = options.outHeight;
            int mul = width * height;
            Log.e("aaa","风格转换乘积1..."+ mul);
            // A 2500x2000 image gives 5,000,000 pixels and needs compression, while 2000x2000
            // gives exactly 4,000,000 and does not.
            if (mul > 4000000){
                Log.e("aaa","重新压缩处理...2");
                // If the size check already created a compressor it is reused, so at most one
                // compression is started.
                if (compressor == null){
                    compressor = new ImageCompressor(mContext,imagePath,"风格转换");
                }
            }
        }

        binding.tvImageLabel.setText("原图");

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StyleChangActivity.this.onBackPressed();
            }
        });

        binding.tvStartMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading must wait until the compressed file path exists, otherwise
                // makeStyledImage would build a File from a null path.
                if (compressor != null && compressedPath == null){
                    ToastUtils.show("图片压缩中，请稍等");
                    return;
                }
                Log.e("aaa","StyleChang..."+ BaseApplication.mNumber);
                // When mNumber is 1, free uses are tracked per phone number in FreeCountManager;
                // every other value goes straight to the pay dialog.
                if (BaseApplication.mNumber == 1){
                    String editPhone = (String) SharedPreferencesUtil.getParam("Phone","");
                    Log.e("aaa","editPhone..."+ editPhone);
                    FreeNumberRecord record = FreeCountManager.getInstance(StyleChangActivity.this).findByName(editPhone);
                    int count = record.getNumber();
                    Log.e("aaa","count..."+ count);
                    if (count > 0){

                        // The upload starts first. The old record is then passed to updateOrClear,
                        // and a new record with one use fewer is inserted; a count of 3 becomes a
                        // stored 2.
                        makeStyledImage();

                        FreeCountManager.getInstance(StyleChangActivity.this).updateOrClear(record);

                        int newCount = count -1;
                        Log.e("aaa","newCount..."+ newCount);
                        FreeNumberRecord record2 = new FreeNumberRecord();
                        record2.setPhone(editPhone);
                        record2.setNumber(newCount);
                        FreeCountManager.getInstance(StyleChangActivity.this).insert(record2);
                    }else {
                        showPayDialog();
                    }
                }else {
                    showPayDialog();
                }
            }
        });

        binding.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three states. A downloaded result is copied to the gallery. A known
                // URL that has not been downloaded is fetched again as a user download. With
                // neither, the image is still being made.
                if (saved){
                    saveBitmap(savedPath);
                }else if (!"".equals(remoteUrl) && !TextUtils.isEmpty(remoteUrl) && remoteUrl != null){

                    // Marks this as a user-requested download, so the success callback toasts
                    // instead of dismissing the loading dialog.
                    downloading = true;
                    downloadImage(remoteUrl);
                    ToastUtils.show("图片下载中...");
                }else {
                    ToastUtils.show("图片制作中，请稍等");
                }
            }
        });

        binding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saved){
                    // Sharing uses the locally downloaded file, which is why a completed download
                    // is required first.
                    new Share2.Builder(StyleChangActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(StyleChangActivity.this, "image/*", new File(savedPath)))
                            .build()
                            .shareBySystem();
                }else {
                    ToastUtils.show("请先保存图片");
                }
            }
        });
    }

    /**
     * Receives the compression-finished event; a true flag means compressor.outputPath now holds
     * the compressed file.
     */
    @Subscribe
    public void updateImagePath(BooleanFlagC booleanFlag){
        if (booleanFlag != null && booleanFlag.getFlag()){
            compressedPath = compressor.outputPath;
            Log.e("aaa","图片压缩后路径..."+ compressedPath);
        }
    }

    private void showPayDialog() {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_pay, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvPay = view.findViewById(R.id.tv_pay);

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a payment for one style conversion; the outcome comes back through
                // setAlipaySuccess.
                UserUtil.alipayOrder("风格转换购买1次",BaseApplication.payMoney,0,StyleChangActivity.this,null);
                dialog.dismiss();


            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background));
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();



    }

    @Override
    public void setAlipaySuccess(boolean alipaySuccess) {
        super.setAlipaySuccess(alipaySuccess);
        // A successful payment runs the conversion directly, without touching the free-count
        // records.
        if (alipaySuccess){
            Log.e("aaa","...支付成功");
            makeStyledImage();
        }
    }

    /**
     * Applies the same two conditions used in initData to pick the compressed file, so
     * compressedPath is used exactly when a compressor was created.
     */
    private void makeStyledImage() {

        if (fileSize.contains("MB")){
            Log.e("aaa","图片制作...1");
            uploadImage(new File(compressedPath));
        }else if (width * height > 4000000){
            Log.e("aaa","图片制作...2");
            uploadImage(new File(compressedPath));
        }else {
            Log.e("aaa","图片制作...3");
            uploadImage(imageFile);
        }
    }

    private void uploadImage(File file) {
        // The loading dialog stays open across upload and the automatic download. It is closed by
        // either error listener or by the non-user download success.
        loadingDialog.show();
        // Resets both flags so the state left by an earlier result cannot be saved or shared for
        // this new run.
        downloading = false;
        saved = false;
        PictureApi.getInstance().styleTrans(styleId, file, new NetworkClient.ResultCallback<String>(){
            @Override
            public void onSuccess(String data) {
                // Only a non-empty URL is displayed, remembered and downloaded.
                if (data.length() > 0) {
                    Log.e("aaa","图片链接2..."+ data);
                    Glide.with(mContext).load(data).into(binding.ivImage);

                    remoteUrl = data;

                    // Downloads at once with downloading false, so that success only closes the
                    // loading dialog, without a toast.
                    downloadImage(remoteUrl);
                    // Swaps the start button for the result controls and relabels the image with
                    // the style name.
                    binding.tvStartMake.setVisibility(View.GONE);
                    binding.llResult.setVisibility(View.VISIBLE);
                    binding.tvImageLabel.setText(BaseApplication.styleName);

                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.show("图片制作失败，请重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes every plain file left in the crop and upload working directories on exit.
        List<File> cropFileList = FileUtils.listFilesInDir(MainActivity.cropDir);
        Log.e("aaa","裁剪文件..."+ cropFileList.size());
        if (cropFileList != null && cropFileList.size() > 0){
            for (File file:cropFileList){
                if (file.isFile() && file.exists()){
                    file.delete();
                }
            }
        }

        List<File> uploadFileList = FileUtils.listFilesInDir(MainActivity.uploadDir);
        Log.e("aaa","上传文件..."+ uploadFileList.size());
        if (uploadFileList != null && uploadFileList.size() > 0){
            for (File file:uploadFileList){
                if (file.isFile() && file.exists()){
                    file.delete();
                }
            }
        }
        Log.e("aaa","是否下载..."+ downloading);
        // Unless downloading is true, the automatically downloaded result at savedPath is deleted,
        // so an unsaved result does not stay on disk.
        if (downloading){
            finish();
        }else if (!"".equals(savedPath) && !TextUtils.isEmpty(savedPath) && savedPath != null){
            File file = new File(savedPath);
            if (file.isFile() && file.exists()){
                file.delete();
            }

            finish();
        }else {
            finish();
        }

    }

    //下载图片
    private void downloadImage(String url) {

        // Names look like styleName_<current millis>.jpg, so each download gets a new file under
        // StoragePaths.imageDir.
        fileName = BaseApplication.styleName + "_"
                + System.currentTimeMillis() + ".jpg";
        savedPath = StoragePaths.imageDir + "/" + fileName;
        PictureApi.getInstance().downloadImage(url, fileName,
                savedPath, new NetworkClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // After a user-requested download only the saved flag is set; the gallery
                        // copy is made on the next tap of save.
                        if (downloading){
                            ToastUtils.show("图片下载成功");
                            saved = true;
                            Log.e("aaa","图片下载成功...2");
                        }else {
                            saved = true;
                            Log.e("aaa","图片下载成功...3");
                            loadingDialog.dismiss();
                        }
                    }
                }, new NetworkClient.ErrorListener() {
                    @Override
                    public void onError(String message) {
                        // Any download failure closes the loading dialog and reports the failure.
                        loadingDialog.dismiss();
                        ToastUtils.show("图片下载失败");
                    }
                });
    }

    public Bitmap saveBitmap(String path) {
        Bitmap bitmap;
        // Up to Android 9 the file is decoded by path. Newer versions resolve a MediaStore content
        // Uri and read through a file descriptor. A null bitmap makes saveBitmapPhoto report
        // failure.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            Log.e("aaa","图片路径...28"+ path);
            bitmap = BitmapFactory.decodeFile(path);

            Log.e("aaa","bitmap...28..."+bitmap);
            saveBitmapPhoto(bitmap,fileName);

        }else {
            Log.e("aaa","图片路径...29版本"+ path);
            Uri uri = getImageContentUri(StyleChangActivity.this, path);
            bitmap = getBitmapFromUri(StyleChangActivity.this, uri);
            Log.e("aaa","bitmap...29..."+bitmap);

             saveBitmapPhoto(bitmap,fileName);
        }
        return bitmap;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and builds a Uri from its id.
     * If there is no row but the file exists, a new row is inserted and its Uri returned.
     * Otherwise the result is null.
     */
    public Uri getImageContentUri(Context context, String imageFilePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { imageFilePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed before building the Uri, since only the id is needed.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(imageFilePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFilePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Any exception while opening or decoding, including a null Uri, is caught and results in
     * null.
     */
    public Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // 读取uri所在的图片
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * The bitmap is written as JPEG at quality 100 into DCIM/Camera for the exact brand strings
     * "xiaomi" and "Huawei", and into the DCIM root for other brands. An existing file with the
     * same name is replaced. The file is then registered with MediaStore, and a same-named file
     * under Pictures is removed.
     */
    public void saveBitmapPhoto(Bitmap bitmap, String fileName) {
        FileOutputStream fos = null;
        // A bitmap that could not be decoded stops the save before any file is created.
        if (bitmap == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        Log.e("aaa", "Build.BRAND......" + Build.BRAND);
        String galleryPath = "";
        if (Build.BRAND.equals("xiaomi")) {// 小米手机
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File file = new File(galleryPath);
        // Deleted first so the new JPEG does not collide with an older file of the same name.
        if (file.exists()) {
            file.delete();
        }
        //创建 FileOutputStream 对象
        try {
            fos = new FileOutputStream(file);
            //格式为 JPEG
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                // 保存缓存所有的数据
                fos.flush();
                // 释放
                fos.close();
                //插入系统相册
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), fileName, null);

            } else {
                // A failed compress still closes the stream, and the method returns before any
                // gallery registration or events.
                fos.close();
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

        // Removes a same-named file under Pictures if one exists there after the MediaStore
        // insert.
        String picturesPath = Environment.getExternalStorageDirectory()+"/Pictures/"+fileName;

        File picturesFile = new File(picturesPath);
        if (picturesFile.isFile() && picturesFile.exists()){
            Log.e("aaa","delete...1");
            picturesFile.delete();
        }
        Log.e("aaa","delete...2");
        //给外部发送广播，通知图库刷新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + galleryPath)));

        ToastUtils.show("图片下载成功");

        // Announces the completed save to other subscribers through two separate EventBus events.
        BooleanFlagD booleanFlagD = new BooleanFlagD();
        booleanFlagD.setFlag(true);
        EventBus.getDefault().post(booleanFlagD);

        BooleanFlagE booleanFlagE = new BooleanFlagE();
        booleanFlagE.setFlag(true);
        EventBus.getDefault().post(booleanFlagE);

        // Set before leaving so onBackPressed keeps the downloaded file instead of deleting it.
        downloading = true;
        onBackPressed();

    }

    /**
     * This screen shows no banner, interstitial-style or native ads; the reward callbacks below
     * are empty.
     */
    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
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
        // Pairs with the registration in initContentView, so the destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this);
    }
}
