/*
 * Builds one zip archive from a list of files. initParam reads the files from the "data" extra
 * along with the target name, and initData fills the name box and keeps zipPath and zipFileName in
 * step with its text. More files can arrive later on the "selectedFile" LiveDataBus channel and
 * are appended to the same list. The zip button runs zipSelectedFiles, while onStimulateFallCall
 * picks the password or plain variant. Both variants show progress through ProgressDialogHelper,
 * and on success they post flag events on EventBus and close the screen.
 */
package com.sytatec.picture.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.sytatec.picture.R;
import com.sytatec.picture.databinding.ActivityZipFileBinding;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.bean.BooleanFlagF;
import com.sytatec.picture.bean.BooleanFlagA;
import com.sytatec.picture.util.ProgressDialogHelper;
import com.xinqidian.adcommon.bus.LiveDataBus;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseViewModel;
import com.xinqidian.adcommon.util.KLog;
import com.xinqidian.adcommon.util.MyStatusBarUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Packs the files passed in as "data" into one zip under MainActivity.zipDir, named from the
 * edit box.
 */
public class ZipFileActivity extends BaseActivity<ActivityZipFileBinding, BaseViewModel> {

    /**
     * Appended to the typed name to form both zipPath and zipFileName.
     */
    private String zipSuffix = ".zip";
    private String zipFileName;
    private String zipPath;
    /**
     * Files to pack; the list starts as the "data" extra and grows with each "selectedFile" post.
     */
    private ArrayList<File> selectedFiles;
    /**
     * Decides the variant in onStimulateFallCall: zipSelectedFilesWithPassword runs only when this
     * holds text that is not all whitespace.
     */
    private String password;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_zip_file;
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
        if (getIntent()!=null){
            // Fills the name box from "file_name"; the TextWatcher is added later, so it does not
            // see this text.
            binding.fileNameEdit.setText(getIntent().getStringExtra("file_name"));
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.formatText.setText("zip");
        // The path is folder + name + ".zip", so "photos" gives MainActivity.zipDir +
        // "photos.zip". initParam has already set the same values.
        zipPath = MainActivity.zipDir + getIntent().getStringExtra("file_name") + zipSuffix;
        zipFileName = getIntent().getStringExtra("file_name") + zipSuffix;
        binding.zipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button zips without a password. Only onStimulateFallCall can choose
                // zipSelectedFilesWithPassword.
                zipSelectedFiles();
            }
        });
        binding.fileNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the last non-empty name in place; typing "trip" sets zipPath
                // to MainActivity.zipDir + "trip.zip".
                if (s!= null && !"".equals(s.toString())){
                    zipPath = MainActivity.zipDir + s.toString() + zipSuffix;
                    zipFileName = s.toString() + zipSuffix;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int initVariableId() {
        return 0;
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
    public void onStimulateSuccessDissmissCall() {

    }

    @Override
    public void initParam() {
        super.initParam();


        MyStatusBarUtil.setColor(this, getResources().getColor(R.color.color_FAFAFA), 0);
        MyStatusBarUtil.StatusBarLightMode(this);


        if (getIntent() != null) {
            // Cast to ArrayList<File>; addSelectedFiles appends to this same list object.
            selectedFiles = (ArrayList<File>) getIntent().getSerializableExtra("data");
            // If the "file_name" extra is missing, string concatenation gives the name "null.zip".
            zipPath = MainActivity.zipDir + getIntent().getStringExtra("file_name") + zipSuffix;
            zipFileName = getIntent().getStringExtra("file_name") + zipSuffix;
        }
    }

    private void zipSelectedFiles() {
        com.leo618.zip.ZipManager.zip(selectedFiles, zipPath, new com.leo618.zip.IZipCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percentDone) {
                // Each progress callback updates the shared dialog with the new percentage.
                ProgressDialogHelper.getInstance().showProgress(percentDone, ZipFileActivity.this);
            }

            @Override
            public void onFinish(boolean success) {
                ProgressDialogHelper.getInstance().dismissProgress();
                ToastUtils.showShort(success ? "压缩成功" : "压缩失败");
                if (success) {
                    BooleanFlagE booleanFlagE = new BooleanFlagE();
                    booleanFlagE.setFlag(true);
                    EventBus.getDefault().post(booleanFlagE);


                    BooleanFlagF booleanFlagF = new BooleanFlagF();
                    booleanFlagF.setFlag(true);
                    EventBus.getDefault().post(booleanFlagF);


                    BooleanFlagA booleanFlagA = new BooleanFlagA();
                    booleanFlagA.setFlag(true);
                    EventBus.getDefault().post(booleanFlagA);

                    finish();
                }
            }
        });
    }

    private void zipSelectedFilesWithPassword() {
        // Same flow as zipSelectedFiles, with the password passed to ZipManager.zip, but success
        // posts only BooleanFlagE and BooleanFlagF.
        com.leo618.zip.ZipManager.zip(selectedFiles, zipPath, password, new com.leo618.zip.IZipCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percentDone) {
                ProgressDialogHelper.getInstance().showProgress(percentDone, ZipFileActivity.this);
            }

            @Override
            public void onFinish(boolean success) {
                ProgressDialogHelper.getInstance().dismissProgress();
                ToastUtils.showShort(success ? "压缩成功" : "压缩失败");
                if (success) {
                    BooleanFlagE booleanFlagE = new BooleanFlagE();
                    booleanFlagE.setFlag(true);
                    EventBus.getDefault().post(booleanFlagE);

                    BooleanFlagF booleanFlagF = new BooleanFlagF();
                    booleanFlagF.setFlag(true);
                    EventBus.getDefault().post(booleanFlagF);

                    finish();
                }
            }
        });
    }

    /**
     * Cleared when onStimulateFallCall runs.
     */
    private boolean adPending = true;

    @Override
    public void onStimulateFallCall() {
        super.onStimulateFallCall();
        adPending = false;
        // The password variant is used only when StringUtils.isSpace(password) is false.
        if (StringUtils.isSpace(password)) {
            zipSelectedFiles();
        } else {
            zipSelectedFilesWithPassword();
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        LiveDataBus.get()
                .with("selectedFile", ArrayList.class)
                .observe(this, new Observer<ArrayList>() {
                    @Override
                    public void onChanged(@Nullable ArrayList newFiles) {
                        addSelectedFiles(newFiles);
                    }

                    public void addSelectedFiles(@Nullable ArrayList newFiles) {
                        // Null or empty posts are ignored, and files already in the list are
                        // appended again.
                        if (newFiles != null && newFiles.size() > 0) {
                            KLog.e("size--->", newFiles.size());
                            selectedFiles.addAll(newFiles);
                        }
                    }
                });
    }
}
