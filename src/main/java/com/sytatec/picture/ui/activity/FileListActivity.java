/*
 * Shows one category of files chosen by intent extras: images, video, audio, documents, archives,
 * APKs, the contents of an extracted folder, or a browsable tree of external storage. The user can
 * then tick files and pass them on. initParam reads the extras, and initData sets up the views and
 * calls loadFiles. loadFiles queries on an io thread and posts a code from 0 to 7 to uiHandler,
 * which builds the matching adapter, attaches it and only then calls bindListeners. Folder
 * browsing keeps depth, pathSegments and fileCacheByDepth in step through item taps, backButton
 * and onBackPressed. Typed text goes through KeywordSearcher back to onKeyword, which filters by
 * name.
 */
package com.sytatec.picture.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.adapter.FileDetailAdapter;
import com.sytatec.picture.adapter.ImageAdapter;
import com.sytatec.picture.bean.BooleanFlagA;
import com.sytatec.picture.databinding.FileListBinding;
import com.sytatec.picture.global.BaseApplication;
import com.sytatec.picture.presenter.KeywordSearcher;
import com.sytatec.picture.util.FileOpenUtils;
import com.sytatec.picture.util.MediaFileQuery;
import com.xinqidian.adcommon.bus.LiveDataBus;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.util.KLog;
import com.xinqidian.adcommon.util.MyStatusBarUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用以展示各种类型的文件
 */
public class FileListActivity extends BaseActivity<FileListBinding, BaseViewModel> implements KeywordSearcher.KeywordListener {

    /**
     * initParam presets "image" and then overwrites it with the "type" extra, so the preset only
     * survives when getIntent() returns null.
     */
    private String fileType;//用以区分文件类型
    /**
     * The "path" extra. It is listed non-recursively in "unzip" mode and stored in pathValues in
     * "allPath" mode.
     */
    private String rootPath;
    /**
     * The full result of the last query, searched when showSearch is false. Media loads set it to
     * the same list object as currentFiles. For other types, scanFilesByType assigns the raw
     * listing, which can include directories and hidden entries that currentFiles omits.
     */
    private List<File> allFiles;
    /**
     * The list handed to the adapter when uiHandler builds it, and the search source when
     * showSearch is true.
     */
    private List<File> currentFiles;
    /**
     * When true, tapping an item re-sends launchIntent with that file's path, the unzip button is
     * shown, and the flag is passed to FileDetailAdapter.
     */
    private boolean fromUnzip;
    private boolean showSearch;
    /**
     * When true, the compress button returns the selection over LiveDataBus instead of opening
     * ZipFileActivity.
     */
    private boolean selectMode;
    /**
     * Files the user has ticked. Moving to another directory level clears it, so a selection never
     * spans two folders.
     */
    private ArrayList<File> selectedFiles;
    private KeywordSearcher presenter;
    /**
     * Stays null until uiHandler handles the first load message. bindListeners, onKeyword and back
     * navigation below depth 0 all dereference it.
     */
    private BaseQuickAdapter adapter = null;
    /**
     * The intent this activity was started with. openFileAt reuses it, changing only its "path"
     * extra.
     */
    private Intent launchIntent;
    /**
     * Holds only the most recent subscription, which is the one onDestroy disposes.
     */
    private Disposable loadDisposable;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so toFileUI can close this screen from
        // elsewhere while it exists.
        EventBus.getDefault().register(this);
        return R.layout.activity_file_detail;
    }

    @Override
    public int initVariableId() {
        return 8;
    }

    @Subscribe
    public void toFileUI(BooleanFlagA message){
        // Finishes only on a non-null event whose flag is true; false or null events are ignored.
        if (message!=null&&message.getFlag()){
            finish();
        }
    }

    @Override
    public void initParam() {
        super.initParam();
        fileType = "image";
        if (getIntent()!=null){
            launchIntent = getIntent();
            // Extra keys read here: "showSer", "type", "path", "fromUnzipFragment" and "add".
            // Missing boolean extras default to false.
            showSearch = getIntent().getBooleanExtra("showSer",false);
            fileType = getIntent().getStringExtra("type");
            rootPath = getIntent().getStringExtra("path");
            fromUnzip = getIntent().getBooleanExtra("fromUnzipFragment",false);
            selectMode = getIntent().getBooleanExtra("add", false);
        }

        // Created empty here so that the size() checks in the click handlers never meet null, even
        // before a load finishes.
        selectedFiles = new ArrayList<>();//被操作的文件
        allFiles = new ArrayList<>();//所有文件
        currentFiles = new ArrayList<>();//当前展示的文件

        MyStatusBarUtil.setColor(this, getResources().getColor(R.color.color_FAFAFA), 0);
        MyStatusBarUtil.StatusBarLightMode(this);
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

        // Outside unzip mode, any scroll state change forces the unzip button to stay gone.
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KLog.e("newState--->",newState);
                if (fromUnzip){
                    // The unzip button hides while the user drags and reappears once scrolling
                    // stops. The settling state leaves it as it is.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        mBinding.unzipButton.setVisibility(View.GONE);
                    }else if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        mBinding.unzipButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    mBinding.unzipButton.setVisibility(View.GONE);
                }
            }
        });
        //压缩解压
        mBinding.unzipButton.setVisibility(fromUnzip?View.VISIBLE:View.GONE);
        //是否显示搜索按钮
        mBinding.searchLayout.setVisibility(showSearch?View.VISIBLE:View.GONE);
        // The title and the search layout are shown as alternatives, and the clear button follows
        // the title.
        mBinding.titleText.setVisibility(showSearch?View.GONE:View.VISIBLE );
        mBinding.clearSearchButton.setVisibility(showSearch?View.GONE:View.VISIBLE);

        //所有文件
        if (fileType.contains("allPath")) {
            mBinding.pathBar.setVisibility(View.VISIBLE);
            pathValues.put(pathKey,rootPath);
            pathSegments.add(Environment.getExternalStorageDirectory().toString() + "/");
            mBinding.pathText.setText(buildPathText());
            // Overrides the showSearch visibility set just above, so the file tree never opens
            // with the search bar.
            mBinding.searchLayout.setVisibility(View.GONE);
            mBinding.titleText.setVisibility(View.VISIBLE);
        } else {
            mBinding.pathBar.setVisibility(View.GONE);
        }

        //listener
        presenter = new KeywordSearcher(Looper.myLooper());
        presenter.setListener(this);

        // The watcher calls presenter.search, so presenter must already be assigned on the line
        // above before any text can change.
        mBinding.searchEdit.addTextChangedListener(searchWatcher);

        //开始加载文件
        loadFiles();

        //压缩
         mBinding.compressButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // With nothing selected, the button only shows a toast.
                 if (selectedFiles.size()>0){
                    if (selectMode){

                        // Posts the selection list itself under the key "selectedFile", then
                        // closes this screen.
                        LiveDataBus.get().with("selectedFile",ArrayList.class).postValue(selectedFiles);
                        finish();

                    }else {
         //压缩多文件时以第一个文件名为压缩包名
                        String[] strings = selectedFiles.get(0).getName().split("\\.");
                        Intent intent = new Intent(FileListActivity.this, ZipFileActivity.class);
                        // The ArrayList of File objects travels as a Serializable extra.
                        intent.putExtra("data", selectedFiles);
                        intent.putExtra("file_name",strings[0]);
                        startActivity(intent);
                        finish();
                    }
                 }else ToastUtils.show("请先选择要压缩的文件");
             }
         });

        //解压
        mBinding.unzipButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
           });

        mBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as onBackPressed, and they must stay in step with it. Segments are
                // removed at the old depth before decrementing, any selection is dropped, and the
                // cached listing for the parent depth is handed to setNewData.
                if (depth == 0) {
                    finish();
                } else {
                    if (selectedFiles.size() > 0) selectedFiles.clear();
                    // depth is an int, so this removes by index, taking off the last breadcrumb
                    // segment.
                    pathSegments.remove(depth);
                    mBinding.pathText.setText(buildPathText());
                    depth -= 1;
                    // The parent listing comes from the cache filled by loadFiles at depth 0 or by
                    // loadDirectory, so no rescan is needed.
                    adapter.setNewData(fileCacheByDepth.get(depth));
                }
            }
        });

    }

    @Override
    public boolean isShowBannerAd() {
        // Only the banner ad is enabled for this screen; the native and vertical/stimulate ads are
        // off, and their callbacks do nothing.
        return true;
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

    /**
     * 加载手机存储 设备上的分类文件
     */
    private void loadFiles() {

        // All four branches share one shape. A Single runs the query on an io thread and is
        // observed on the main thread. doFinally hides the loading view after either outcome.
        // Success stores the list and posts a code to uiHandler, and failure shows a toast. The
        // codes are 0 image, 1 video, 2 music, 3 text, 4 zip, 5 apk, 6 unzip and 7 allPath.
        if ("image".equals(fileType)){//图片

            // Only the image mode sets a title here.
            mBinding.titleText.setText("选择照片");
            loadDisposable = Single.create(new SingleOnSubscribe<List<File>>() {
                @Override
                public void subscribe(SingleEmitter<List<File>> emitter) {
                    emitter.onSuccess(MediaFileQuery.queryImageFiles(FileListActivity.this));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            // observeOn comes before doFinally, so this runs on the main thread,
                            // where touching the view is allowed.
                            mBinding.loadingView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files) {
                            currentFiles = files;
                            allFiles = files;
                            // The adapter is not built inline. The message is queued on uiHandler
                            // and handled on a later pass of the main loop, which reads fileType
                            // and currentFiles at that point.
                            Message msg = new Message();
                            msg.what = 0;
                            uiHandler.sendMessage(msg);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.show("未知错误，请稍后重试");
                        }
                    });
        } else if ("video".equals(fileType)) {//视频

            loadDisposable = Single.create(new SingleOnSubscribe<List<File>>() {
                @Override
                public void subscribe(SingleEmitter<List<File>> emitter) {
                    emitter.onSuccess(MediaFileQuery.queryVideoFiles(FileListActivity.this));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            mBinding.loadingView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files) {
                            currentFiles = files;
                            allFiles = files;
                            Message msg = new Message();
                            msg.what = 1;
                            uiHandler.sendMessage(msg);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.show("未知错误，请稍后重试");
                        }
                    });

        } else if ("music".equals(fileType)) {//音频

            loadDisposable = Single.create(new SingleOnSubscribe<List<File>>() {
                @Override
                public void subscribe(SingleEmitter<List<File>> emitter) {
                    emitter.onSuccess(MediaFileQuery.queryAudioFiles(FileListActivity.this));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            mBinding.loadingView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files)
                        {
                            currentFiles = files;
                            allFiles = files;
                            Message msg = new Message();
                            msg.what = 2;
                            uiHandler.sendMessage(msg);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.show("未知错误，请稍后重试");
                        }
                    });
        } else {//其它文件类型
            // scanFilesByType runs on the io thread and also reassigns allFiles from there.
            loadDisposable = Single.create(new SingleOnSubscribe<List<File>>() {
                @Override
                public void subscribe(SingleEmitter<List<File>> emitter) {
                    emitter.onSuccess(scanFilesByType());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() {
                            mBinding.loadingView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(List<File> files) {

                            // Only currentFiles is set here, because allFiles was already assigned
                            // inside scanFilesByType.
                            currentFiles = files;
                            // These are separate ifs, but fileType equals at most one of the
                            // strings, so at most one message is sent. A type matching none sends
                            // nothing, leaving adapter null; only doFinally hides the spinner.
                            if ("text".equals(fileType)) {//文档
                                Message msg = new Message();
                                msg.what = 3;
                                uiHandler.sendMessage(msg);

                            }
                            if ("zip".equals(fileType)) {//压缩包
                                Message msg = new Message();
                                msg.what = 4;
                                uiHandler.sendMessage(msg);
                            }
                            if ("apk".equals(fileType)) {//Apk
                                Message msg = new Message();
                                msg.what = 5;
                                uiHandler.sendMessage(msg);
                            }
                            if ("unzip".equals(fileType)) {//解压缩后
                                Message msg = new Message();
                                msg.what = 6;
                                uiHandler.sendMessage(msg);
                            }
                            if ("allPath".equals(fileType)) {//所有的本地文件

                               // Caches the root listing under depth 0 before the adapter exists,
                               // so returning to the root later reads this list.
                               fileCacheByDepth.put(depth, currentFiles);

                                Message msg = new Message();
                                msg.what = 7;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.show("未知错误，请稍后重试");
                        }
                    });
        }
    }

    /**
     * 按文件类型扫描文件
     */
    private List<File> scanFilesByType() {

        // Each branch is guarded by an equality check on fileType. Text, zip and apk scan external
        // storage recursively with a name filter and drop directories. Unzip lists rootPath one
        // level deep. allPath lists the storage root one level deep without hidden names. Any
        // other type returns an empty list.
        List<File> filesByType = new ArrayList<>();
        if ("text".equals(fileType)) {
            allFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), new DocumentFilter(), true);
            for (File file : allFiles) {
                // Entries for which FileUtils.isDir returns true are left out of the result.
                if (!FileUtils.isDir(file)) {
                    filesByType.add(file);
                }
            }
        }

        if ("zip".equals(fileType)) {
            allFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), new ArchiveFilter(), true);
            for (File file : allFiles) {
                if (!FileUtils.isDir(file)) {
                    filesByType.add(file);
                }
            }
        }

        if ("apk".equals(fileType)) {
            allFiles = FileUtils.listFilesInDirWithFilter(Environment.getExternalStorageDirectory(), new ApkFilter(), true);
            for (File file : allFiles) {
                if (!FileUtils.isDir(file)) {
                    filesByType.add(file);
                }
            }
        }

        if ("unzip".equals(fileType)) {
            // A non-recursive listing in which directories are kept, unlike the filtered branches
            // above.
            allFiles = FileUtils.listFilesInDir(rootPath, false);
            for (File file : allFiles) {
                filesByType.add(file);
            }
        }

        if ("allPath".equals(fileType)) {
            // Only the top level is listed. Deeper levels are loaded on demand by loadDirectory as
            // the user taps folders.
            allFiles = FileUtils.listFilesInDir(Environment.getExternalStorageDirectory().toString());
            for (File file : allFiles) {
                if (file!=null&&file.getName()!=null&&!file.getName().startsWith(".")) {
                    filesByType.add(file);
                }
            }
        }


        return filesByType;

    }

    class DocumentFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // The match is by case-sensitive suffix only. "A.PDF" is rejected, and "x.docx" is
            // rejected because it does not end with ".doc".
            return pathname.getName().endsWith(".txt") || pathname.getName().endsWith(".doc") ||
                    pathname.getName().endsWith(".ppt") || pathname.getName().endsWith(".xls") ||
                    pathname.getName().endsWith(".pdf") || pathname.getName().endsWith(".html");
        }
    }

    class ArchiveFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Also a case-sensitive suffix check. ".zipx" matches through its own entry, because
            // "a.zipx" does not end with ".zip".
            return pathname.getName().endsWith(".jar") || pathname.getName().endsWith(".zip") ||
                    pathname.getName().endsWith(".rar") || pathname.getName().endsWith(".7z") ||
                    pathname.getName().endsWith(".tar") || pathname.getName().endsWith(".wim") ||
                    pathname.getName().endsWith(".swm") || pathname.getName().endsWith(".zipx") ||
                    pathname.getName().endsWith(".xpi") || pathname.getName().endsWith(".odt") ||
                    pathname.getName().endsWith(".ods") || pathname.getName().endsWith(".epub");
        }
    }

    class ApkFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Accepts names ending exactly in lowercase ".apk".
            return pathname.getName().endsWith(".apk");
        }
    }

    /**
     * 选择文件监听器
     */
    private void bindListeners() {

        // Runs each time uiHandler builds an adapter, so listeners are rebound to the newest
        // adapter. Item taps have three behaviours: re-sending the launch intent, opening an
        // extracted file, or browsing and ticking files.
        if (fromUnzip) {//解压模式：携带所选文件路径启动传入的Intent
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openFileAt(position);
                }
            });

        } else {
            if ("unzip".equals(fileType)){
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The extension is passed with a leading dot; for example, "notes.txt" is
                        // passed as ".txt".
                        File file = (File) adapter.getData().get(position);
                        FileOpenUtils.openFile(BaseApplication.getContext(),file.getPath(),"." + FileUtils.getFileExtension(file));
                    }
                });
            }else {
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        List list = adapter.getData();
                        File file = (File) list.get(position);
                        //如果是文件夹 则加载其目录下的所有文件
                        String filePath = file.getPath();

                        // depth and the breadcrumb advance before the asynchronous listing starts.
                        // loadDirectory caches its result under this new depth when it arrives.
                        if (FileUtils.isDir(filePath)){
                            depth += 1;
                            //路径标题
                            pathSegments.add(file.getName()+"/");
                            mBinding.pathText.setText(buildPathText());
                            loadDirectory(filePath);
                        }else {
                            KLog.e("da-->",filePath + "--->" + ImageAdapter.checkedItems.get(filePath));
                            // Paths with no entry in ImageAdapter.checkedItems are ignored. For a
                            // present entry, the flag flips, the row is redrawn, and selectedFiles
                            // gains or loses the file to match.
                            if (ImageAdapter.checkedItems.get(filePath) != null) {
                                if (!ImageAdapter.checkedItems.get(filePath)) {
                                    ImageAdapter.checkedItems.put(filePath, true);
                                    adapter.notifyItemChanged(position);
                                    selectedFiles.add(file);
                                } else {
                                    ImageAdapter.checkedItems.put(filePath, false);
                                    adapter.notifyItemChanged(position);
                                    selectedFiles.remove(file);
                                }
                            }
                        }

                    }
                });
            }
        }

        //搜索
        mBinding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // searchVisible being true means the search bar is currently hidden. It starts
                // true, so the first tap shows the bar and sets it to false, and the next tap
                // hides the bar again.
                if (searchVisible) {

                    mBinding.searchLayout.setVisibility(View.VISIBLE);
                    mBinding.titleText.setVisibility(View.GONE);
                    searchVisible = false;
                } else {
                    mBinding.searchLayout.setVisibility(View.GONE);
                    mBinding.titleText.setVisibility(View.VISIBLE);
                    searchVisible = true;
                }
            }
        });


        ///清空文本输入框
        mBinding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires searchWatcher, so the list is filtered again with an
                // empty keyword before the bar is hidden.
                mBinding.searchEdit.setText("");

                if (mBinding.searchLayout.getVisibility() == View.VISIBLE) {

                    mBinding.searchLayout.setVisibility(View.GONE);
                }
                if (mBinding.titleText.getVisibility() == View.GONE) {

                    mBinding.titleText.setVisibility(View.VISIBLE);
                }
            }
        });

        //文本框失去焦点 键盘收起
        mBinding.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when focus is lost, and only if the input service is
                // available.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }


    /**
     * Re-sends the intent this activity was started with, carrying the tapped file's absolute path
     * in its "path" extra. Any exception in this step, including a failed start, ends as a toast
     * rather than a crash.
     */
    private void openFileAt(int position) {
        List list = adapter.getData();

        try {

            launchIntent.putExtra("path", ((File) list.get(position)).getAbsolutePath());
            startActivity(launchIntent);
        } catch (Exception e) {
            ToastUtils.show("文件已损坏,无法解压");
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyword(String keyword) {
        List filterArrayList;

        if (showSearch){
            filterArrayList = search(keyword, currentFiles);
            adapter.setNewData(filterArrayList);
        }else {
            filterArrayList = search(keyword, allFiles);
            adapter.setNewData(filterArrayList);
        }
    }
    /**
     * Keeps each file whose name contains the keyword anywhere, ignoring case. Pattern.quote makes
     * characters such as "." literal. For example, "IMG" matches "img_01.jpg", and "a.b" matches
     * "xa.bz" but not "axbz".
     */
    public List search(String search, List list) {

        List newList = new ArrayList();
        // 按字面匹配关键字，避免特殊字符被当作正则解析
        Pattern pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < list.size(); i++) {
            Matcher matcher = pattern.matcher(((File) list.get(i)).getName());
            if (matcher.find()) {
                newList.add(list.get(i));
            }
        }
        KLog.e("file--->",newList.size());
        return newList;
    }


    ////////////////////////////////////////////////////Handler/////////////////////////////////
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code creates a fresh adapter over currentFiles. Image and video use
            // ImageAdapter; the other codes use FileDetailAdapter with a mode string.
            switch (msg.what) {
                //photo
                case 0:
                    adapter = new ImageAdapter(FileListActivity.this, R.layout.layout_item_image, currentFiles);
                    break;
                //video
                case 1:
                    adapter = new ImageAdapter(FileListActivity.this, R.layout.layout_item_image, currentFiles);
                    break;
                //music
                case 2:
                    adapter = new FileDetailAdapter(FileListActivity.this,"music",fromUnzip,R.layout.layout_item_file_detail, currentFiles);
                    break;
                // text
                case 3:
                    adapter = new FileDetailAdapter(FileListActivity.this,"text",fromUnzip,R.layout.layout_item_file_detail, currentFiles);
                    break;
                //zip
                case 4:
                    adapter = new FileDetailAdapter(FileListActivity.this,"zip",fromUnzip,R.layout.layout_item_file_detail, currentFiles);
                    // For archives, compress is offered only outside unzip mode and search only
                    // inside it.
                    mBinding.compressButton.setVisibility(fromUnzip ? View.GONE : View.VISIBLE);
                    mBinding.searchButton.setVisibility(fromUnzip ? View.VISIBLE : View.GONE);
                    break;
                //apk
                case 5:
                    adapter = new FileDetailAdapter(FileListActivity.this,"apk",fromUnzip,R.layout.layout_item_file_detail, currentFiles);
                    break;
                //unzip
                case 6:
                    // The extracted-folder view always passes true as the unzip flag, whatever
                    // fromUnzip holds.
                    adapter = new FileDetailAdapter(FileListActivity.this,"unzip",true,R.layout.layout_item_file_detail, currentFiles);
                    mBinding.compressButton.setVisibility(View.GONE);
                    mBinding.searchButton.setVisibility(View.VISIBLE);
                    break;
                //allPath
                case 7:
                    adapter = new FileDetailAdapter(FileListActivity.this,"apk",fromUnzip,R.layout.layout_item_file_detail, currentFiles);
                    break;
                default:
                    break;
            }

            //配置适配器

            if ("image".equals(fileType)||"video".equals(fileType)){
                mBinding.recyclerView.setLayoutManager(new GridLayoutManager(FileListActivity.this,4));
            }else mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(FileListActivity.this));

            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.recyclerView.setAdapter(adapter);

            //空布局
            View empty = LayoutInflater.from(FileListActivity.this).inflate(R.layout.layout_empty_view, null, false);
            // The empty view is shown by the adapter when the list has no items.
            adapter.setEmptyView(empty);
            // bindListeners must come after setAdapter, because it dereferences adapter.
            bindListeners();
        }
    };


    /////////////////////////////////////////////////////所有文件//////////////////////////////////////////////////////////////////////////////////////////////////////
    private int depth = 0;
    private String pathKey="pathUpdate";
    /**
     * Written once in initData under pathKey; no other code in this class reads it.
     */
    private HashMap<String,String> pathValues = new HashMap<>();
    /**
     * The listing for each depth. Descending overwrites the entry for the new depth, and going
     * back reads the parent's entry without rescanning.
     */
    private HashMap<Integer, List<File>> fileCacheByDepth = new HashMap<>();
    /**
     * Breadcrumb parts, each ending in "/", with index i matching depth i.
     */
    private List<String> pathSegments = new ArrayList<>();

    //搜索按钮是否点击过
    private boolean searchVisible = true;
    /**
     * Sends the trimmed text to the presenter after each edit; for example, "  cat " becomes
     * "cat".
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.search(s.toString().trim());
        }
    };

    /**
     * 加载子目录
     */
    private void loadDirectory(final String path) {
        // Lists the folder on an io thread and applies it on the main thread. A listing error
        // leaves the old list on screen.
        loadDisposable = Single.create(new SingleOnSubscribe<List<File>>() {
            @Override
            public void subscribe(SingleEmitter<List<File>> emitter) {
                emitter.onSuccess(listDirectory(path));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {

                    }
                })
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) {

                        if (selectedFiles.size()>0){
                            selectedFiles.clear();
                        }
                        // depth is read when the result arrives, which is after the click has
                        // already incremented it.
                        fileCacheByDepth.put(depth, files);
                        ((FileDetailAdapter) adapter).updateFiles(files);
                        adapter.setNewData(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }


    /**
     * 获取path下的文件列表
     */
    private List<File> listDirectory(String path) {


        // Non-recursive: only the direct children of path are returned.
        List<File> directories = FileUtils.listFilesInDir(path,false);

        KLog.e("success---->",rootPath+"--->"+directories.size());

        List<File> directoriesByType = new ArrayList<>();

        if (directories != null && directories.size() > 0) {
            for (File file : directories) {
                // Hidden entries, whose names begin with ".", are skipped, matching the root
                // listing in scanFilesByType.
                if (file!=null&&file.getName()!=null&&!file.getName().startsWith(".")){
                    directoriesByType.add(file);
                }
            }
        }

        KLog.e("success---->",directoriesByType.size());

        return directoriesByType;
    }


    /**
     * 创建路径面包屑标题
     */
    private String buildPathText() {
        // Concatenates the segments in order. Each already ends in "/", so no separator is added
        // here.
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < pathSegments.size(); i++) {
            path.append(pathSegments.get(i));
        }

        return path.toString();
    }

    /**
     * The result depends only on whether the first file is a directory: -1 if it is, otherwise 1.
     * The second file's kind is never examined, and 0 is never returned.
     */
    Comparator<File> fileComparator = new Comparator<File>() {

        @Override
        public int compare(File o1, File o2) {
            return compareFiles(o1, o2);
        }

        public int compareFiles(File file1, File file2) {
            return FileUtils.isDir(file1) ? -1 : 1;
        }
    };


    @Override
    public void onBackPressed() {
        // Mirrors backButton's steps. At the root it closes the screen; deeper, it drops the
        // selection and the last breadcrumb, then shows the cached parent listing.
        if (depth == 0) {
            finish();
        } else {
            if (selectedFiles.size()>0) selectedFiles.clear();
            // Index removal of the segment at the current depth, done before depth is decremented.
            pathSegments.remove(depth);
            mBinding.pathText.setText(buildPathText());
            depth -= 1;
            adapter.setNewData(fileCacheByDepth.get(depth));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContentView, and disposes the last load so its
        // callbacks do not touch views after destruction.
        EventBus.getDefault().unregister(this);
        if (loadDisposable!=null&&!loadDisposable.isDisposed())loadDisposable.dispose();
    }
}
