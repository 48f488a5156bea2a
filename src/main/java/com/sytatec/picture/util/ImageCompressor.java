/*
 * Picks a target width and height for one image from its decoded bounds and a style name. It then
 * compresses the image on a worker thread with CompressHelper and writes the result as a JPEG
 * under StoragePaths.uploadDir. Constructing the object is enough to start all of this: the
 * constructor calls computeTargetSize, which ends by starting CompressTask. Results come back
 * through the outputPath and compressedSize fields, which the worker thread fills in before
 * posting its success event.
 */
package com.sytatec.picture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.nanchen.compresshelper.CompressHelper;
import com.sytatec.picture.bean.BooleanFlagC;
import com.sytatec.picture.global.StoragePaths;

import org.greenrobot.eventbus.EventBus;

/**
 * Chooses a target size from the image bounds and the style, then compresses on a background
 * thread into StoragePaths.uploadDir. Completion is posted on EventBus as a BooleanFlagC, false
 * when the compressed file could not be written.
 */
public class ImageCompressor {

    public Context context;
    public String sourcePath;
    public int targetWidth;
    public int targetHeight;
    /**
     * Used only for the final JPEG write in saveBitmap, not passed to CompressHelper. The worker
     * started from the constructor reads it, so this initializer is the reliable way to set it.
     */
    public int quality = 50;
    public BitmapFactory.Options decodeOptions;
    /**
     * Human-readable size of the written file, set on the worker thread just before the true flag
     * is posted; it stays null on failure.
     */
    public String compressedSize;
    /**
     * Set by compressImage to uploadDir/<millis>.<format>.
     */
    public String outputPath;
    /**
     * Compared against the Chinese style names in computeTargetSize; any other value leaves
     * targetWidth and targetHeight at 0.
     */
    public String style;

    /**
     * context, sourcePath and style must be assigned before computeTargetSize runs, because that
     * call decodes the file and starts the background work.
     */
    public ImageCompressor(Context context,String filePath,String style) {
        this.context=context;
        this.sourcePath=filePath;
        this.style=style;
        computeTargetSize();
    }

    /**
     * 计算压缩目标宽高
     */
    private void computeTargetSize() {

        //只解析得到宽和高
        decodeOptions = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are allocated. If decoding fails,
        // both are set to -1.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, decodeOptions);
        int width = decodeOptions.outWidth;
        int height = decodeOptions.outHeight;
        Log.e("aaa","宽..."+width+"，高..."+height);
        //根据不同的功能，目标宽高不同
        //风格转换
        if("风格转换".equals(style)){
            // "风格转换" rule. More than 4,000,000 pixels halves both sides, so 3000×2000 (6,000,000)
            // becomes 1500×1000. Otherwise, both sides within 50–4096 keep their size, and any
            // side under 50 doubles both, so 40×300 becomes 80×600. The inner halving applies to a
            // narrow long image such as 5000×100, which becomes 2500×50. Halving truncates, so an
            // odd side of 1001 becomes 500.
            int mul = width * height;
            Log.e("aaa","风格转换乘积..."+mul);
            //如果乘积过大
            if(mul>4000000){
                //缩放一半
                targetWidth= (int) (width*0.5);
                targetHeight= (int) (height*0.5);
            }else{
                if(width>=50&&height>=50){
                    //在此范围内不压缩
                    if(width<=4096&&height<=4096){
                        targetWidth=width;
                        targetHeight=height;
                    }
                    //超过此范围，压缩一半
                    else{
                        targetWidth= (int) (width*0.5);
                        targetHeight= (int) (height*0.5);
                    }
                }else{
                    targetWidth=2*width;
                    targetHeight=2*height;
                }
            }
            Log.e("aaa","风格转换,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //图片放大
        else if("图片放大".equals(style)){
            // "图片放大" rule. More than 2,560,000 pixels halves both sides, so 2000×1600 (3,200,000)
            // becomes 1000×800. There is no lower bound here, so small images keep their size.
            int mul = width * height;
            Log.e("aaa","图片放大乘积..."+mul);
            //如果乘积过大
            if(mul>2560000){
                //缩放一半
                targetWidth= (int) (width*0.5);
                targetHeight= (int) (height*0.5);
            }else{
                targetWidth=width;
                targetHeight=height;
            }
            Log.e("aaa","图片放大,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //对比度增强
        else if("对比度增强".equals(style)||"拉伸恢复".equals(style)||"图像去雾".equals(style)){
            //在此范围内不压缩
            if(width<=2000&&height<=2000){
                targetWidth=width;
                targetHeight=height;
            }else{
                //超过此范围，压缩一半
                targetWidth= (int) (width*0.5);
                targetHeight= (int) (height*0.5);
            }
            Log.e("aaa","对比拉伸,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //清晰度增强
        else if("清晰度增强".equals(style)){
            // "清晰度增强" rule. 1280×720 is exactly 921,600 pixels, which is not over the limit, so it
            // keeps its size. 1281×720 is 922,320 pixels and halves to 640×360. Under the limit, a
            // side below 64 doubles both sides.
            int mul = width * height;
            Log.e("aaa","清晰度增强乘积..."+mul);
            //如果乘积过大
            if(mul>921600){
                //缩放一半
                targetWidth= (int) (width*0.5);
                targetHeight= (int) (height*0.5);
            }else{
                //在此范围内不压缩
                if(width>=64&&height>=64){
                    if(width<=4096&&height<=4096){
                        targetWidth=width;
                        targetHeight=height;
                    }else{
                        targetWidth= (int) (width*0.5);
                        targetHeight= (int) (height*0.5);
                    }
                }else{
                    targetWidth=2*width;
                    targetHeight=2*height;
                }
            }
            Log.e("aaa","清晰度增强,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //黑白图片上色
        else if("黑白图片上色".equals(style)){
            //在此范围内不压缩
            if(width>=64&&height>=64){
                if(width<=800&&height<=800){
                    targetWidth=width;
                    targetHeight=height;
                }
                //超过此范围，压缩一半
                else{
                    targetWidth= (int) (width*0.5);
                    targetHeight= (int) (height*0.5);
                }
            }else{
                targetWidth=2*width;
                targetHeight=2*height;
            }
            Log.e("aaa","黑白图片上色,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //人像动漫化
        else if("人像动漫化".equals(style)){
            //在此范围内不压缩
            if(width>=64&&height>=64){
                if(width<=4096&&height<=4096){
                    targetWidth=width;
                    targetHeight=height;
                }
                //超过此范围，压缩一半
                else{
                    targetWidth= (int) (width*0.5);
                    targetHeight= (int) (height*0.5);
                }
            }else{
                targetWidth=2*width;
                targetHeight=2*height;
            }
            Log.e("aaa","人像动漫化,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //图像修复
        else if("图像修复".equals(style)){
            //在此范围内不压缩
            if(width>=100&&height>=100){
                if(width<=2000&&height<=2000){
                    targetWidth=width;
                    targetHeight=height;
                }
                //超过此范围，压缩一半
                else{
                    targetWidth= (int) (width*0.5);
                    targetHeight= (int) (height*0.5);
                }
            }else{
                targetWidth=2*width;
                targetHeight=2*height;
            }
            Log.e("aaa","图像修复,宽..."+targetWidth+"，高..."+targetHeight);
        }
        //压缩
        CompressTask compressTask=new CompressTask();
        compressTask.start();
    }

    class CompressTask extends Thread {
        @Override
        public void run() {
            // Always requests "jpg", so the switch below picks JPEG and outputPath ends in ".jpg".
            compressImage(sourcePath, quality, targetWidth, targetHeight, "jpg");
        }
    }

    /**
     * 压缩图片
     */
    public void compressImage(String sourcePath, int quality, int targetW, int targetH, String format) {


        //质量
        Log.e("aaa","质量..."+quality);
        //根据format图片的格式
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        // An unrecognised format keeps the JPEG default but still becomes outputPath's extension
        // unchanged.
        switch (format) {
            case "jpeg":
            case "jpg":
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            case "webp":
                compressFormat = Bitmap.CompressFormat.WEBP;
                break;
        }
        // The timestamped name means two compressions within the same millisecond share a path.
        outputPath = StoragePaths.uploadDir + "/" + System.currentTimeMillis() + "." + format;
        //使用压缩工具得到缩放后的图片
        Bitmap bitmap = new CompressHelper.Builder(context)
                //压缩尺寸
                .setMaxWidth(targetW)
                .setMaxHeight(targetH)
                //设置压缩格式
                .setCompressFormat(compressFormat)
                .build()
                .compressToBitmap(new File(sourcePath));
        //保存
        saveBitmap(outputPath, bitmap, quality);
    }

    /**
     * 保存图片到本地
     *
     * @param filePath 本地路径
     * @param quality  质量
     * @param bitmap   图片
     */
    public void saveBitmap(String filePath, Bitmap bitmap, int quality) {
        //文件夹
        File file = new File(StoragePaths.uploadDir);
        // mkdirs also creates missing parent directories. Its result is not checked, so a failure
        // shows up as the IOException below.
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
            // The bitmap is always encoded as JPEG at the given quality. The format chosen in
            // compressImage affects only the CompressHelper step.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure path posts a false flag and returns, so compressedSize is never set.
            BooleanFlagC failedFlag = new BooleanFlagC();
            failedFlag.setFlag(false);
            EventBus.getDefault().post(failedFlag);
            return;
        }

        // The size is measured from the outputPath field rather than from filePath; the two are
        // the same when compressImage is the caller.
        File compressedPhoto = new File(outputPath);
        compressedSize = MediaUtils.formatFileSize(compressedPhoto);
        Log.e("aaa","图片压缩后大小..."+compressedSize);
        BooleanFlagC flagC = new BooleanFlagC();
        flagC.setFlag(true);
        // The event is posted from the worker thread; each subscriber's EventBus thread mode
        // decides where it is delivered.
        EventBus.getDefault().post(flagC);
    }
}
