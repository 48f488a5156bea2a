/*
 * Runs one of four server-side image operations on a chosen picture and then lets the user save or
 * share the result; the "title" extra picks the operation. initData reads the path, measures the
 * image and may create an ImageCompressor. When that compressor finishes, an EventBus BooleanFlagC
 * event fills compressedPath, and the start button waits for it. Starting spends a locally stored
 * free count or opens a pay dialog whose success callback starts the same work. A successful
 * request stores the result URL and downloads it into the app image directory. The flags saved and
 * downloadPending then decide what save, share and leaving the screen do with that file.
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
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.bean.FreeNumberRecord;
import com.sytatec.picture.databinding.ClearComicActivityBinding;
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

public class ImageClearComicActivity extends BaseActivity<ClearComicActivityBinding, BaseViewModel> {

    /**
     * Read from the "crop" extra; in this class it is only logged.
     */
    private boolean cropEnabled;//是否裁剪

    /**
     * Chooses the API call in processImageFile, the size thresholds in prepareCompressor and the
     * file-name prefix in downloadImage; a title matching none of the four leaves all three doing
     * nothing.
     */
    private String title;//图片制作类型
    private String imagePath;//图片路径

    private int imageWidth;//图像宽
    private int imageHeight;//图像高

    /**
     * Uploaded as is when no compressor was created.
     */
    private File originalFile;//原图片路径
    /**
     * Stays null until the compressor reports completion through updateImagePath; the start button
     * refuses to run while a compressor exists and this is still null.
     */
    private String compressedPath;//压缩后图片路径



    /**
     * URL returned by the processing request; the save button needs it before it can download.
     */
    private String resultUrl;
    /**
     * Formatted size of the source file; initData checks it for the "MB" unit.
     */
    private String imageSizeText;

    private LoadingDialog loadingDialog;

    /**
     * Non-null means the upload must use compressedPath instead of originalFile.
     */
    private ImageCompressor imageCompressor;

    /**
     * True once the result file has been downloaded to savedPath; save and share both test it.
     */
    private boolean saved = false;
    /**
     * Local copy of the result under StoragePaths.imageDir; onBackPressed deletes it unless
     * downloadPending is set.
     */
    private String savedPath;
    /**
     * Also reused as the display name when the bitmap is written to the gallery.
     */
    private String savedFileName;

    /**
     * True while the download comes from the save button, and also after a gallery save, so that
     * leaving the screen keeps the local file.
     */
    private boolean downloadPending = false;//下载中

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered here so that the BooleanFlagC event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.activity_clear_comic;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    /**
     * Reads the intent extras, shows the source image, sets up compression and wires the four
     * buttons.
     */
    @Override
    public void initData() {
        super.initData();
        loadingDialog = new LoadingDialog(this,"正在制作中...");

        ImmersionBar.with(this).reset().transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(false).init();

        cropEnabled = getIntent().getBooleanExtra("crop", false);
        Log.e("aaa","是否裁剪..." + cropEnabled);

        title = getIntent().getStringExtra("title");
        imagePath = getIntent().getStringExtra("path");
        Log.e("aaa","图片路径..." + imagePath);

        // Without a path there is no preview, no originalFile and no compressor.
        if (!"".equals(imagePath) && !TextUtils.isEmpty(imagePath) && imagePath != null){
            Glide.with(mContext).load(imagePath).into(binding.imageView);
            originalFile = new File(imagePath);
            imageSizeText = MediaUtils.formatFileSize(new File(imagePath));
            Log.e("aaa","图片大小..." + imageSizeText);
            // A size text in MB forces a compressor whatever the pixel size. prepareCompressor
            // only creates one while the field is still null.
            if (imageSizeText.contains("MB")){
                Log.e("aaa","重新压缩处理...1");
                imageCompressor = new ImageCompressor(mContext, imagePath,title);
            }
            prepareCompressor();
        }

        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compressed file is not ready yet, so uploading now would have no file to
                // send.
                if (imageCompressor != null && compressedPath == null){
                    ToastUtils.show("图片压缩中，请稍等");
                    return;
                }
                Log.e("aaa","ImageEnlarge..." + BaseApplication.mNumber);
                // The free-count record is read only when BaseApplication.mNumber equals 1; any
                // other value goes straight to the pay dialog.
                if (BaseApplication.mNumber == 1){
                    String editPhone = (String) SharedPreferencesUtil.getParam("Phone","");
                    Log.e("aaa","editPhone..." + editPhone);
                    // Free uses are stored per phone number, read from the "Phone" preference.
                    FreeNumberRecord freeNumberRecord = FreeCountManager.getInstance(ImageClearComicActivity.this).findByName(editPhone);
                    int count = freeNumberRecord.getNumber();
                    Log.e("aaa","count..." + count);
                    if (count > 0){

                        processImage();

                        // The count is decremented by replacing the record: the old one is cleared
                        // and a new one is inserted with count minus one. For example, a count of
                        // 3 starts processing and leaves a record of 2.
                        FreeCountManager.getInstance(ImageClearComicActivity.this).updateOrClear(freeNumberRecord);//删除字段
                        int newCount = count - 1;
                        Log.e("aaa","newCount..." + newCount);
                        FreeNumberRecord newFreeNumberRecord = new FreeNumberRecord();
                        newFreeNumberRecord.setPhone(editPhone);
                        newFreeNumberRecord.setNumber(newCount);
                        FreeCountManager.getInstance(ImageClearComicActivity.this).insert(newFreeNumberRecord);

                    }else {
                        showPayDialog();
                    }

                }else {
                    showPayDialog();
                }

            }
        });

        binding.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the result file is local, saving copies it into the gallery and then leaves
                // the screen, unless the save fails.
                if (saved){
                    saveBitmap(savedPath);
                }else {

                    // A result URL exists only after a processing request has succeeded.
                    if (!"".equals(resultUrl) && !TextUtils.isEmpty(resultUrl) && resultUrl != null){

                        // Set before downloading so the callback toasts and leaving keeps the
                        // file.
                        downloadPending = true;
                        downloadImage(resultUrl);
                        ToastUtils.show("图片下载中...");

                    }else {
                        ToastUtils.show("图片制作中，请稍等");
                    }

                }

            }
        });
        binding.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing points at the local file, so it needs a finished download.
                if (saved){
                    new Share2.Builder(ImageClearComicActivity.this)
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(ImageClearComicActivity.this, "image/*", new File(savedPath)))
                            .build()
                            .shareBySystem();
                }else {
                    ToastUtils.show("请先保存图片");
                }

            }
        });

    }

    /**
     * Reads the pixel size and creates a compressor when the chosen operation's limits are
     * exceeded; a compressor created earlier is kept.
     */
    private void prepareCompressor() {
        Log.e("aaa","重新压缩处理...2");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 如果将inJustDecodeBounds设为true的话，就不会为其分配内存了，减少内存消耗
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        Log.e("aaa","宽1..." + imageWidth + "，高1..." + imageHeight);
        Log.e("aaa","title..." + title);
        Log.e("aaa","imageSizeUtil...1..." + imageCompressor);

        // Only for this title, either side above 2000 needs compression; for example 2001x1000
        // creates one.
        if ("图像去雾".equals(title)){
            if (imageWidth > 2000 || imageHeight > 2000){
                if (imageCompressor == null){
                    imageCompressor = new ImageCompressor(mContext, imagePath,title);
                }
            }
        }else if ("清晰度增强".equals(title)){
            int imageMultiply = imageHeight * imageWidth;
            Log.e("aaa","清晰度增强乘积..." + imageMultiply);
            // For this title the limit is the pixel count: 1280x720 gives exactly 921600 and
            // passes, while 1281x720 gives 922320 and is compressed.
            if (imageMultiply > 921600){

                if (imageCompressor == null){
                    imageCompressor = new ImageCompressor(mContext, imagePath,title);
                }

            }else {

                // Images under 64 pixels on a side also get a compressor, and so do those over
                // 4096.
                if (imageWidth >= 64 && imageHeight >= 64) {
                    if (imageWidth > 4096 || imageHeight > 4096){
                        if (imageCompressor == null){
                            imageCompressor = new ImageCompressor(mContext, imagePath,title);
                        }
                    }
                }else {
                    if (imageCompressor == null){
                        imageCompressor = new ImageCompressor(mContext, imagePath,title);
                    }
                }

            }
        }else if ("黑白图片上色".equals(title)){

            if (imageWidth >= 64 && imageHeight >= 64) {

                // The tightest limit: 900x600 is compressed because its width exceeds 800, and
                // 50x100 is compressed because it is under 64.
                if (imageWidth > 800 || imageHeight > 800){
                    if (imageCompressor == null){
                        imageCompressor = new ImageCompressor(mContext, imagePath,title);
                    }
                }

            } else {
                if (imageCompressor == null){
                    imageCompressor = new ImageCompressor(mContext, imagePath,title);
                }
            }

        }else if ("人像动漫化".equals(title)){

            if (imageWidth >= 64 && imageHeight >= 64){

                // The same 64 to 4096 range as the pixel-count branch of the earlier title.
                if (imageWidth > 4096 || imageHeight > 4096){
                    if (imageCompressor == null){
                        imageCompressor = new ImageCompressor(mContext, imagePath,title);
                    }
                }

            }else {
                if (imageCompressor == null){
                    imageCompressor = new ImageCompressor(mContext, imagePath,title);
                }
            }

        }
        Log.e("aaa","imageSizeUtil...2..." + imageCompressor);
    }

    /**
     * EventBus callback posted when compression ends; a true flag copies the compressor's output
     * path so the start button stops waiting.
     */
    @Subscribe
    public void updateImagePath(BooleanFlagC booleanFlagC){

        if (booleanFlagC != null){

            if (booleanFlagC.getFlag()){

                compressedPath = imageCompressor.outputPath;
                Log.e("aaa","图片压缩后路径..." + compressedPath);
            }
        }
    }

    /**
     * Builds a centred, wrap-content dialog; paying places a one-use order named after the title
     * at BaseApplication.payMoney.
     */
    private void showPayDialog() {

        Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_pay, null);
        TextView mCancelTv = view.findViewById(R.id.tv_cancel);
        TextView mPayTv = view.findViewById(R.id.tv_pay);

        mPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order result comes back through setAlipaySuccess, which starts processing;
                // this click only dismisses the dialog.
                UserUtil.alipayOrder(title+"购买1次", BaseApplication.payMoney,0, ImageClearComicActivity.this,null);

                dialog.dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();

        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background));
        //设置窗体的大小
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Dialog位置
        dialogWindow.setGravity(Gravity.CENTER);
        //设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * A paid start runs processImage without touching the free-count record.
     */
    @Override
    public void setAlipaySuccess(boolean payIsSucess) {
        super.setAlipaySuccess(payIsSucess);
        if(payIsSucess){
            Log.e("aaa","...支付成功");

            processImage();

        }
    }

    /**
     * Uploads the original when no compressor was needed, otherwise the compressed file.
     */
    private void processImage(){
        if (imageCompressor == null){
            Log.e("aaa","图片制作...1");
            processImageFile(originalFile);
        }else {
            Log.e("aaa","图片制作...2");
            File compressedFile = new File(compressedPath);
            processImageFile(compressedFile);
        }
    }

    /**
     * Resets both flags so a new result starts unsaved and its automatic download marks it saved.
     * The four titles share the same success steps. A failed request or an empty result closes
     * the loading dialog with a message.
     */
    private void processImageFile(File imageFile) {
        // The dialog is closed on success or error.
        loadingDialog.show();
        downloadPending = false;
        saved = false;
        if ("清晰度增强".equals(title)){
            PictureApi.getInstance().enhanceDefinition(imageFile, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    // With an empty result none of this runs, and the loading dialog stays shown.
                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.imageView);
                        loadingDialog.dismiss();
                        resultUrl = result;
                        // downloadPending was cleared above, so this automatic download takes the
                        // branch that reloads the preview from the local file.
                        downloadImage(resultUrl);

                        // Swaps the start button for the result controls.
                        binding.startView.setVisibility(View.GONE);
                        binding.resultView.setVisibility(View.VISIBLE);

                    }

                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(String message) {
                    loadingDialog.dismiss();
                    ToastUtils.show("图片制作失败，请重试");
                }
            });
        }else if ("黑白图片上色".equals(title)){

            PictureApi.getInstance().colourize(imageFile, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.imageView);
                        loadingDialog.dismiss();
                        resultUrl = result;
                        downloadImage(resultUrl);

                        binding.startView.setVisibility(View.GONE);
                        binding.resultView.setVisibility(View.VISIBLE);

                    }

                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(String message) {
                    loadingDialog.dismiss();
                    ToastUtils.show("图片制作失败，请重试");
                }
            });

        }else if ("人像动漫化".equals(title)){

            PictureApi.getInstance().animeSelfie(imageFile, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.imageView);
                        loadingDialog.dismiss();
                        resultUrl = result;
                        downloadImage(resultUrl);

                        binding.startView.setVisibility(View.GONE);
                        binding.resultView.setVisibility(View.VISIBLE);

                    }

                }
            }, new NetworkClient.ErrorListener() {
                @Override
                public void onError(String message) {
                    loadingDialog.dismiss();
                    ToastUtils.show("图片制作失败，请重试");
                }
            });

        }else if ("图像去雾".equals(title)){

            PictureApi.getInstance().dehaze(imageFile, new NetworkClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    if (result.length() > 0) {
                        Log.e("aaa", "图片链接2..." + result);
                        Glide.with(mContext).load(result).into(binding.imageView);
                        loadingDialog.dismiss();
                        resultUrl = result;
                        downloadImage(resultUrl);

                        binding.startView.setVisibility(View.GONE);
                        binding.resultView.setVisibility(View.VISIBLE);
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

    }

    /**
     * Clears the temporary crop and upload directories, then decides whether to keep the
     * downloaded result before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //裁剪文件
        List<File> cropFileList = FileUtils.listFilesInDir(MainActivity.cropDir);
        Log.e("aaa", "裁剪文件..." + cropFileList.size());
        // Only plain files are deleted; subdirectories are left.
        if (cropFileList != null && cropFileList.size() > 0) {
            for (File f : cropFileList) {
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
            }
        }
        //上传文件
        List<File> uploadFileList = FileUtils.listFilesInDir(MainActivity.uploadDir);
        Log.e("aaa", "上传文件..." + uploadFileList.size());
        if (uploadFileList != null && uploadFileList.size() > 0) {
            for (File f : uploadFileList) {
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
            }
        }

        Log.e("aaa", "是否下载..." + downloadPending);
        // Set by the save button or by a completed gallery save, so the local copy stays.
        if (downloadPending){
            finish();
        }else{

            // Otherwise the automatically downloaded result is deleted, and both branches then
            // finish.
            if (!"".equals(savedPath) && !TextUtils.isEmpty(savedPath) && savedPath != null){
                File storageFile = new File(savedPath);
                if (storageFile.isFile() && storageFile.exists()){
                    storageFile.delete();
                }
                finish();
            }else {
                finish();
            }

        }

    }

    /**
     * Names the file as title, underscore, current milliseconds and ".jpg", for example a dehaze
     * title plus "_1700000000000.jpg", then downloads it to StoragePaths.imageDir.
     */
    private void downloadImage(String url) {

        if ("清晰度增强".equals(title)){
            savedFileName = "清晰度增强" + "_" +System.currentTimeMillis() + ".jpg";
        }else if ("黑白图片上色".equals(title)){
            savedFileName = "黑白图片上色" + "_" +System.currentTimeMillis() + ".jpg";
        }else if ("人像动漫化".equals(title)){
            savedFileName = "人像动漫化" + "_" +System.currentTimeMillis() + ".jpg";
        }else if ("图像去雾".equals(title)){
            savedFileName = "图像去雾" + "_" +System.currentTimeMillis() + ".jpg";
        }

        // If the title matched none of the four, the name from the last call is reused, and it may
        // still be null.
        savedPath = StoragePaths.imageDir + "/" + savedFileName;

        // The download callbacks decide what happens to the saved flag and the preview.
        PictureApi.getInstance().downloadImage(url, savedFileName, savedPath, new NetworkClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // downloadPending separates a download started by the save button, which keeps
                // the flag so leaving keeps the file, from the automatic one after processing.
                // Both set saved; only the automatic one reloads the preview from disk.
                if (downloadPending){
                    ToastUtils.show("图片下载成功");
                    saved = true;
                    Log.e("aaa","图片下载成功...2");
                }else {
                    saved = true;
                    Log.e("aaa","图片下载成功...3");
                    Glide.with(mContext).load(savedPath).into(binding.imageView);
                }

            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(String message) {
                // Also closes the loading dialog, which the success path dismissed before the
                // download began.
                loadingDialog.dismiss();
                ToastUtils.show("图片下载失败");
            }
        });

    }

    /**
     * Loads the downloaded result as a bitmap and hands it to saveBitmapPhoto; the bitmap is also
     * returned, though the save button ignores it.
     */
    public Bitmap saveBitmap(String path) {//保存图片（进行获取时根据版本不同做改变）

        Bitmap bitmapShow = null;

        // Up to API 28 the file is decoded straight from its path; later versions read it through
        // a MediaStore content Uri.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            Log.e("aaa","图片路径...28" + path);
            bitmapShow = BitmapFactory.decodeFile(path);
            Log.e("aaa","bitmap...28..." + bitmapShow);
            saveBitmapPhoto(bitmapShow,savedFileName);
        }else {
            Log.e("aaa","图片路径...29版本" + path);
            bitmapShow = getBitmapFromUri(this,getImageContentUri(this,path));//获取图片
            Log.e("aaa","bitmap...29..." + bitmapShow);
            saveBitmapPhoto(bitmapShow,savedFileName);
        }

        return bitmapShow;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and builds its content Uri
     * from the _ID.
     */
    public Uri getImageContentUri(Context context, String path) {//获取某图片的Uri

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no row, an existing file is registered by inserting a DATA-only row; a missing
            // file yields null.
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Opens the Uri read-only and decodes it; any exception, including one from a null Uri, ends
     * in null.
     */
    public Bitmap getBitmapFromUri(Context context, Uri uri) {//获取图片

        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under DCIM and adds it to the system gallery, then
     * closes the screen. A null bitmap or a failed write shows a failure toast and returns,
     * leaving the screen open.
     */
    public void saveBitmapPhoto(Bitmap bitmapShow,String fileName){//保存图片到相册

        String galleryPath ="";
        if (bitmapShow == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        // 首先保存图片
        Log.e("aaa","Build.BRAND......" + Build.BRAND);

        // Two brand strings use the DCIM/Camera folder, every other brand uses the DCIM root, and
        // the match is case-sensitive.
        if (Build.BRAND.equals("xiaomi")){//小米手机
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        }else if (Build.BRAND.equals("Huawei")){//华为手机
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        }else {//其他手机
            galleryPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }

        File file = new File(galleryPath);
        // An earlier file with the same name is replaced.
        if (file.exists()) {
            file.delete();//刷新每次覆盖
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The file is only flushed and inserted into the gallery when compression succeeds;
            // otherwise the save fails.
            if (bitmapShow.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                // 把文件插入到系统图库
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

        // Removes any file with this name under Pictures after the gallery insert.
        String picturesPath = Environment.getExternalStorageDirectory() + "/Pictures/" + fileName;
        File picturesFile = new File(picturesPath);
        if (picturesFile.isFile() && picturesFile.exists()){
            Log.e("aaa","delete...1");
            picturesFile.delete();
        }
        Log.e("aaa","delete...2");

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + galleryPath));
        // Asks the media scanner to index the file at the DCIM path.
        sendBroadcast(intent);
        ToastUtils.show("图片下载成功");

        // Two true-flag events are posted for subscribers elsewhere once the save succeeds.
        BooleanFlagD booleanFlagD = new BooleanFlagD();
        booleanFlagD.setFlag(true);
        EventBus.getDefault().post(booleanFlagD);

        BooleanFlagE booleanFlagE = new BooleanFlagE();
        booleanFlagE.setFlag(true);
        EventBus.getDefault().post(booleanFlagE);

        // Set before leaving so that onBackPressed keeps the downloaded copy.
        downloadPending = true;
        onBackPressed();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContentView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Banner, native and vertical ads are all turned off here, and the two ad callbacks below do
     * nothing.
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
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }
}
