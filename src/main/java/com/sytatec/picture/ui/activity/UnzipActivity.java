/*
 * Lists an archive's contents after extraction. initData records the path and the breadcrumb, then
 * either lists the path directly or, after a 200 ms delay, extracts it into MainActivity.unzipDir
 * under the part of the name before the first dot. Listing runs on an RxJava io thread through
 * loadFiles, which builds the adapter on its first call and swaps the adapter's data on later
 * calls. pathLevel, pathSegments and fileListByLevel change together: tapping a folder pushes a
 * segment and a list, and back pops them. onDestroy posts the extraction folder on the
 * "deleteFile" LiveDataBus channel, while the noDelete back path deletes the matching folder
 * itself on a worker thread.
 */
package com.sytatec.picture.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.ActivityUnzipBinding;
import com.sytatec.picture.adapter.FileDetailAdapter;
import com.sytatec.picture.util.FileUtils;
import com.xinqidian.adcommon.bus.LiveDataBus;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.util.KLog;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows an archive's contents as a browsable folder list, extracting it first unless
 * alreadyUnzipped is set.
 * A back press moves up one folder level before it closes the screen.
 */
public class UnzipActivity extends BaseActivity<ActivityUnzipBinding, BaseViewModel> {

    /**
     * Archive or folder path from the "path" extra; it also supplies the second breadcrumb segment
     * and the title.
     */
    private String path;
    /**
     * From the "isUip" extra; when true the path is listed directly and unzipTargetPath is never
     * assigned.
     */
    private boolean alreadyUnzipped;
    /**
     * Extraction folder: MainActivity.unzipDir plus the archive name up to its first dot.
     * onDestroy posts it for deletion.
     */
    private String unzipTargetPath;
    private File currentFile;
    /**
     * Subscription of the most recent loadFiles call; each call replaces it, and onDestroy
     * disposes it.
     */
    private Disposable disposable;

    private FileDetailAdapter adapter = null;
    /**
     * Depth of the folder shown: 1 for the archive root after initData, plus one for each folder
     * opened. It is also the index of the last entry in pathSegments, which holds pathLevel + 1
     * items.
     */
    private int pathLevel = 0;
    private String pathKey = "pathUpdate";
    /**
     * Holds a single entry under pathKey, overwritten with the path of each tapped item, whether
     * file or folder.
     */
    private HashMap<String, String> pathMap = new HashMap<>();
    /**
     * List shown at each depth, keyed by pathLevel, so back can restore the parent list without
     * listing the disk again. Opening a folder overwrites the entry for its depth.
     */
    private HashMap<Integer, List<File>> fileListByLevel = new HashMap<>();
    /**
     * Breadcrumb parts joined by getPathText: a storage label, then one "name/" per level.
     */
    private List<String> pathSegments = new ArrayList<>();
    private List<File> fileList;
    private Handler handler = new Handler();
    /**
     * Receives message 0 after deleteInBackground finishes; it adds nothing to the default
     * handling.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set just before ZipManager.unzip starts, so onDestroy knows this screen began the
     * extraction.
     */
    private boolean unzipStarted;
    private boolean keepUnzipped;
    private String password;
    private boolean noDelete;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_unzip;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void initParam() {
        super.initParam();
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
            password = getIntent().getStringExtra("password");
            alreadyUnzipped = getIntent().getBooleanExtra("isUip", false);
            // noDelete changes back handling: instead of moving up a level, back removes the
            // matching extracted folder and closes the screen.
            noDelete = getIntent().getBooleanExtra("noDelete",false);
        }
        fileList = new ArrayList<>();
    }

    /**
     * 生成文件路径文本
     */
    private String getPathText() {
        // Concatenates the parts with no separator; each part already ends in ": " or "/", so
        // ["手机存储: ", "a/", "b/"] gives "手机存储: a/b/".
        StringBuffer strs = new StringBuffer();
        for (int i = 0; i < pathSegments.size(); i++) {
            strs.append(pathSegments.get(i));
        }
        return strs.toString();
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        KLog.e("path--->", path);
        binding.adLayout.setVisibility(SharedPreferencesUtil.isVip() ? View.GONE : View.VISIBLE);
        // A non-empty path sets pathLevel to 1 and adds the first two breadcrumb parts.
        if (path != null && !TextUtils.isEmpty(path) && !"".equals(path)) {
            currentFile = new File(path);
            pathMap.put(pathKey, path);
            pathSegments.add("手机存储: ");
            pathLevel++;
            if (currentFile != null) {
                pathSegments.add(currentFile.getName() + "/");
            }
        }

        binding.hintText.setVisibility(View.GONE);
        binding.pathText.setText(getPathText());
        binding.titleText.setText(currentFile.getName());
        // With alreadyUnzipped the path is listed as it is; otherwise it is extracted first.
        if (alreadyUnzipped) {
            loadFiles(path, true);
        } else {
            // Extraction starts 200 ms later; onDestroy removes this callback if the screen closes
            // first. Exceptions thrown by unzipFile show the damaged-file toast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        unzipFile(path);
                    } catch (Exception e) {
                        ToastUtils.show("文件已损坏,无法解压");
                        e.printStackTrace();
                    }

                }
            }, 200);
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    /**
     * 解压文件
     */
    private void unzipFile(String path) {
        File file = new File(path);
        String fileName = file.getName();
        // Splits on literal dots and keeps the first part, so "album.tar.gz" extracts to
        // MainActivity.unzipDir + "album".
        String[] split = fileName.split("\\.");
        unzipTargetPath = MainActivity.unzipDir + split[0];
        KLog.e("deletPath-->", unzipTargetPath);
        // An existing folder with that name is listed as it is and unzipStarted stays false, so
        // the archive is not extracted again.
        if (FileUtils.isFileExists(unzipTargetPath)) {
            loadUnzipTarget();
        } else {
            unzipStarted = true;
            com.leo618.zip.ZipManager.unzip(path, unzipTargetPath, new com.leo618.zip.IZipCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int percentDone) {
                    KLog.e("percentDone---->", percentDone);
                    // Progress is sent as text on the "time" channel, so 45 becomes "45".
                    LiveDataBus.get()
                            .with("time", String.class)
                            .postValue(percentDone+"");
                }

                @Override
                public void onFinish(boolean success) {
                    // Only a successful result loads the list; a failure is shown in a toast.
                    if (success) {
                        KLog.e("success---->", unzipTargetPath);
                        loadUnzipTarget();

                    } else {
                        ToastUtils.show("文件已损坏,无法解压");
                    }
                }
            });
        }


    }

    /**
     * 加载解压目录下的文件
     */
    private void loadUnzipTarget() {
        // Lists with initAdapter true, so a new adapter is built at the current pathLevel.
        loadFiles(unzipTargetPath, true);
    }

    /**
     * 加载文件,最开始解压的一级目录文件，所以是需要初始化adapter
     */
    private void loadFiles(String path, boolean initAdapter) {
        // listUnzippedFiles runs on an io thread, and the result is applied on the main thread,
        // where views can be touched.
        disposable = Single.create(new SingleOnSubscribe<List<File>>() {
            @Override
            public void subscribe(SingleEmitter<List<File>> emitter) throws Exception {
                emitter.onSuccess(listUnzippedFiles(path));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }).subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> list) throws Exception {
                        // The first load creates the adapter and stores the list at the current
                        // level; later loads reuse that adapter.
                        if (initAdapter) {
                            fileList = list;
                            fileListByLevel.put(pathLevel, fileList);
                            adapter = new FileDetailAdapter(UnzipActivity.this, "unzip", false, alreadyUnzipped, R.layout.layout_item_file_detail, fileList);
                            binding.recyclerView.setLayoutManager(new LinearLayoutManager(UnzipActivity.this));
                            binding.recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    File file = (File) adapter.getData().get(position);
                                    String path = file.getPath();
                                    pathMap.put(pathKey, path);
                                    // Only folders descend: the level rises, a breadcrumb part is
                                    // added, and the folder is listed into the same adapter. A tap
                                    // on a file only updates pathMap.
                                    if (com.blankj.utilcode.util.FileUtils.isDir(path)) {
                                        pathLevel = pathLevel + 1;
                                        pathSegments.add(file.getName() + "/");
                                        binding.pathText.setText(getPathText());
                                        loadFiles(path, false);
                                    }
                                }
                            });


                            adapter.setOnFileActionListener(new FileDetailAdapter.OnFileActionListener() {
                                @Override
                                public void onFileAction(File file) {


                                }
                            });
                        } else {
                            // Storing the list before showing it lets onBackPressed restore it
                            // when stepping back from a deeper level.
                            fileListByLevel.put(pathLevel, list);
                            adapter.setNewData(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show("未知错误，请稍后重试");
                    }
                });
    }

    /**
     * 获取文件格式名
     */
    public String getFileSuffix(String fileName) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot or an
        // empty name gives "".
        String type = "";
        if (TextUtils.isEmpty(fileName)) {
            type = "";
        } else {
            int point = fileName.lastIndexOf(".");
            if (point != -1) {
                type = fileName.substring(point + 1);
            }
        }
        return type;
    }

    /**
     * 判断文件编码
     *
     * @param fileName 文件路径
     * @return 获取与判断文件编码
     * @throws Exception
     */
    public String detectEncoding(String fileName) throws Exception {
        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));

        int p;
        // Combines the first two bytes big-endian: bytes 0xFE then 0xFF give 0xFEFF, which maps to
        // "UTF-16BE". Any value not listed maps to "GBK".
        p = (bin.read() << 8);
        p += bin.read();

        String code;

        switch (p) {

            case 0xefbb:
                code = "UTF-8";
                break;

            case 0xfffe:
                code = "Unicode";
                break;

            case 0xfeff:
                code = "UTF-16BE";
                break;

            default:
                code = "GBK";
        }
        bin.close();
        return code;
    }

    public String guessEncoding(byte[] bytes) {
        // Feeds the whole array to the detector and signals the end of data before reading the
        // result; a null result falls back to "UTF-8".
        org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);
        detector.handleData(bytes, 0, bytes.length);
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        detector.reset();
        return encoding != null ? encoding : "UTF-8";
    }

    /**
     * 获取解压完成后的文件列表
     */
    private List<File> listUnzippedFiles(String path) {
        // Called on the io thread from loadFiles. Entries whose names contain "._" anywhere are
        // dropped, so both "._cover.jpg" and "a._b" are left out; null entries are skipped too.
        List<File> files = FileUtils.listFiles(path, false);
        KLog.e("success---->", this.path + "--->" + files.size());
        List<File> newFiles = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (File file : files) {
                if (file != null && file.getName() != null && !file.getName().contains("._")) {
                    newFiles.add(file);
                }
            }
        }
        KLog.e("success---->", newFiles.size());
        return newFiles;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If unzipStarted is set, the extraction folder is posted for deletion on "deleteFile".
        // Otherwise it is posted only when nothing exists at that path, so a folder that was
        // already in place is kept.
        if (!keepUnzipped) {
            if (unzipStarted) {
                LiveDataBus.get()
                        .with("deleteFile", String.class)
                        .postValue(unzipTargetPath);
            } else {
                if (!FileUtils.isFileExists(unzipTargetPath)) {
                    LiveDataBus.get()
                            .with("deleteFile", String.class)
                            .postValue(unzipTargetPath);
                }

            }
        }

        // Removes the pending delayed extraction so it cannot start after the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Disposing stops the latest listing from touching the views of a destroyed screen.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public boolean isShowBannerAd() {
        return true;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return true;
    }

    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateFallCall() {
        super.onStimulateFallCall();
        // Posts "unzip_success" on EventBus, shows the success toast and closes the screen.
        EventBus.getDefault().post("unzip_success");
        ToastUtils.show("解压成功");
        finish();
    }

    @Override
    public void onBackPressed() {
        if (noDelete){
            String zipName = currentFile.getName();//z.png...7z...zip...
            // The name up to its first dot ("trip.zip" gives "trip") is matched exactly against
            // the entries in MainActivity.unzipDir. Each match is deleted off the main thread, and
            // the screen then closes.
            String zipTargetName = zipName.substring(0,zipName.indexOf(".") );
            Log.e("aaa","压缩文件文件名..."+zipName);
            Log.e("aaa","解压文件文件名..."+zipTargetName);
            List<File> list = com.blankj.utilcode.util.FileUtils.listFilesInDir(MainActivity.unzipDir);
            if (list == null || list.size() <= 0){

            }else {
                for (File file : list){
                    if (file.getName().equals(zipTargetName)){
                        deleteInBackground(file);
                    }
                }
            }
            finish();
        }else if (pathLevel <= 1) {
            // 已在最上层目录，直接退出
            finish();
        }else {
            // At level 2, pathSegments holds three parts, so removing index 2 drops the last
            // folder. The level then falls to 1, and the stored root list is shown again.
            pathSegments.remove(pathLevel);
            binding.pathText.setText(getPathText());
            pathLevel--;
            adapter.setNewData(fileListByLevel.get(pathLevel));
        }

    }
    private void deleteInBackground(final File f) {
        new Thread("Zip4j") {
            @Override
            public void run() {
                try {
                    // A folder's contents are deleted before the folder itself, and then message 0
                    // goes to deleteHandler.
                    if (com.blankj.utilcode.util.FileUtils.isDir(f)) {
                        com.blankj.utilcode.util.FileUtils.deleteAllInDir(f);
                    }
                    com.blankj.utilcode.util.FileUtils.delete(f);
                    deleteHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
